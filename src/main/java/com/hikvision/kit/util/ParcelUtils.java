/*
 * Holds only a log tag, and its protected constructor throws, so it cannot be instantiated.
 */
package com.hikvision.kit.util;

/**
 * Utils For Parcelable.
 */
public class ParcelUtils {

  public static final String TAG = ParcelUtils.class.getSimpleName();

  protected ParcelUtils() {
    throw new UnsupportedOperationException("Cannot be instantiated");
  }
}
