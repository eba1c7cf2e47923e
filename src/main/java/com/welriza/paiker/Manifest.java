/*
 * Holds the custom push-message permission name as a constant string.
 */
package com.welriza.paiker;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.welriza.paiker.permission.JPUSH_MESSAGE";
  }
}
