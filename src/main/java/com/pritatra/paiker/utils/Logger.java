/*
 * Wraps android.util.Log behind a compile-time switch.
 */
package com.pritatra.paiker.utils;

import android.util.Log;

/**
 * 日志输出，DEBUG为false时不输出
 */
public class Logger {

    private static final boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf prints the text "null" for a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
