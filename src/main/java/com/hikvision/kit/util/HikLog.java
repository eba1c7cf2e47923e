package com.hikvision.kit.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * 日志工具。该类用以替换{@link Log}类，主要用以区分研发、测试和发布版本的日志输出。
 *
 */
public final class HikLog {

    public static final String TAG = HikLog.class.getSimpleName();

    /**
     * 调试模式，开启时会打印Verbose、Debug和Info日志
     */
    private static final boolean DEBUG = false;

    /**
     * Constructor will always throws a {@link UnsupportedOperationException}.
     */
    private HikLog() {
        throw new UnsupportedOperationException("Cannot be instantiated");
    }

    /**
     * 打印Verbose日志。
     *
     * @param tag   TAG
     * @param msg   msg
     */
    public static void v(@NonNull String tag, @Nullable String msg) {
        if (DEBUG) {
            // android.util.Log throws on a null message, so null is logged as an empty string.
            Log.v(tag, msg == null ? "" : msg);
        }
    }

    /**
     * 打印Verbose日志。
     *
     * @param tag   TAG
     * @param msg   msg
     * @param tr    throwable
     */
    public static void v(@NonNull String tag, @Nullable String msg, @NonNull Throwable tr) {
        if (DEBUG) {
            Log.v(tag, msg == null ? "" : msg, tr);
        }
    }

    /**
     * 打印Debug日志。
     *
     * @param tag   TAG
     * @param msg   msg
     */
    public static void d(@NonNull String tag, @Nullable String msg) {
        if (DEBUG) {
            Log.d(tag, msg == null ? "" : msg);
        }
    }

    /**
     * 打印Debug日志。
     *
     * @param tag   TAG
     * @param msg   msg
     * @param tr    throwable
     */
    public static void d(@NonNull String tag, @Nullable String msg, @NonNull Throwable tr) {
        if (DEBUG) {
            Log.d(tag, msg == null ? "" : msg, tr);
        }
    }

    /**
     * 打印Info日志。
     *
     * @param tag   TAG
     * @param msg   msg
     */
    public static void i(@NonNull String tag, @Nullable String msg) {
        if (DEBUG) {
            Log.i(tag, msg == null ? "" : msg);
        }
    }

    /**
     * 打印Info日志。
     *
     * @param tag   TAG
     * @param msg   msg
     * @param tr    throwable
     */
    public static void i(@NonNull String tag, @Nullable String msg, @NonNull Throwable tr) {
        if (DEBUG) {
            Log.i(tag, msg == null ? "" : msg, tr);
        }
    }

    /**
     * 打印Warn日志。
     *
     * @param tag   TAG
     * @param msg   msg
     */
    public static void w(@NonNull String tag, @Nullable String msg) {
        // Warn and error levels ignore DEBUG and always log.
        Log.w(tag, msg == null ? "" : msg);
    }

    /**
     * 打印Warn日志。
     *
     * @param tag   TAG
     * @param msg   msg
     * @param tr    throwable
     */
    public static void w(@NonNull String tag, @Nullable String msg, @NonNull Throwable tr) {
        Log.w(tag, msg == null ? "" : msg, tr);
    }

    /**
     * 打印Error日志。
     *
     * @param tag   TAG
     * @param msg   msg
     */
    public static void e(@NonNull String tag, @Nullable String msg) {
        Log.e(tag, msg == null ? "" : msg);
    }

    /**
     * 打印Error日志。
     *
     * @param tag   TAG
     * @param msg   msg
     * @param tr    throwable
     */
    public static void e(@NonNull String tag, @Nullable String msg, @NonNull Throwable tr) {
        Log.e(tag, msg == null ? "" : msg, tr);
    }
}
