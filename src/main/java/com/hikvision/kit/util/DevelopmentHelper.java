package com.hikvision.kit.util;

import android.support.annotation.NonNull;

/**
 * 开发辅助工具类。
 * <p>用以记录开发中捕获的异常、警告和错误。
 *
 */
public class DevelopmentHelper {

    public static final String TAG = DevelopmentHelper.class.getSimpleName();

    /**
     * Constructor will always throws a {@link UnsupportedOperationException}.
     */
    protected DevelopmentHelper() {
        throw new UnsupportedOperationException("Cannot be instantiated");
    }

    /**
     * Catch exception.
     *
     * @param e exception
     */
    public static void catchException(@NonNull Exception e) throws RuntimeException {
        // Logs at error level and returns. Nothing is rethrown despite the throws clause.
        HikLog.e(TAG, "Catch exception.", e);
    }

    /**
     * Catch exception with information.
     *
     * @param information information
     * @param e           exception
     */
    public static void catchException(@NonNull String information, @NonNull Exception e) throws DevelopmentException {
        HikLog.e(TAG, "Catch exception.", e);
    }

    /**
     * Warning a message.
     *
     * @param message message
     */
    public static void warning(@NonNull String message) throws DevelopmentException {
        // The default tag is this class's TAG.
        warning(TAG, message);
    }

    /**
     * Warning a message.
     *
     * @param tag TAG
     * @param message message
     */
    public static void warning(@NonNull String tag, @NonNull String message) throws DevelopmentException {
        // Warnings always reach logcat, because HikLog.w is not gated by DEBUG.
        HikLog.w(tag, message);
    }

    /**
     * Warning an exception.
     *
     * @param e exception
     */
    public static void warning(@NonNull Exception e) throws RuntimeException {
        // getMessage() may be null. HikLog logs it as an empty string.
        HikLog.w(TAG, e.getMessage(), e);
    }

    /**
     * Warning a message and exception.
     *
     * @param message message
     * @param e       exception
     */
    public static void warning(@NonNull String message, @NonNull Exception e) throws DevelopmentException {
        HikLog.w(TAG, message, e);
    }

    /**
     * Reminder develop error.
     *
     * @param message message
     */
    public static void error(@NonNull String message) throws DevelopmentException {
        // The default tag is this class's TAG.
        error(TAG, message);
    }

    /**
     * Reminder develop error with tag.
     *
     * @param tag     tag for log
     * @param message message
     */
    public static void error(@NonNull String tag, @NonNull String message) throws DevelopmentException {
        // The error variants log at warn level, unlike catchException, which uses error level.
        HikLog.w(tag, message);
    }

    /**
     * Reminder develop error.
     *
     * @param e exception
     */
    public static void error(@NonNull Exception e) throws RuntimeException {
        HikLog.w(TAG, e.getMessage(), e);
    }

    /**
     * Reminder develop error.
     *
     * @param message message
     * @param e       exception
     */
    public static void error(@NonNull String message, @NonNull Exception e) throws DevelopmentException {
        HikLog.w(TAG, message, e);
    }
}
