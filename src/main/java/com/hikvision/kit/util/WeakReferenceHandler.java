/*
 * Passes messages from the Android Handler loop to an IHandler callback held only through a weak
 * reference, so this handler does not keep the callback reachable. Once the callback is collected,
 * each message is logged as a warning and dropped.
 */
package com.hikvision.kit.util;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler extends Handler {

  public static final String TAG = WeakReferenceHandler.class.getSimpleName();

  /**
   * 用于返回弱引用的目标对象进行消息处理。
   */
  private final WeakReference<IHandler> mWeakReference;

  public WeakReferenceHandler(@NonNull IHandler callback) {
    mWeakReference = new WeakReference<>(callback);
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    // The callback may already be collected, so it is read once into a local and checked for null.
    IHandler callback = mWeakReference.get();
    if (callback != null) {
      callback.handleMessage(msg);
    } else {
      HikLog.w(TAG, "The reference of " + mWeakReference
          + " is null or has been recycled by GC.");
    }
  }

  public interface IHandler {
    void handleMessage(@NonNull Message msg);
  }
}
