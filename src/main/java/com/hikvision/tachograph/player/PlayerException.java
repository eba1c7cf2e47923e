package com.hikvision.tachograph.player;

import android.support.annotation.NonNull;

/**
 * Player exception.
 * 
 */
public class PlayerException extends RuntimeException {

    /** 未知错误。 */
    public static final int ERROR_UNKNOWN = 99;
    /** 端口号无效。 */
    public static final int ERROR_INVALID_PORT = 32;

    /** 错误码。 */
    private final int code;

    /**
     * Constructor.
     * 
     * @param detailMessage detail message
     * @param cause {@link Throwable}
     * @param code error code
     */
    public PlayerException(String detailMessage, Throwable cause, int code) {
        super(appendReasonCode(detailMessage, code), cause);
        this.code = code;
    }

    /**
     * Constructor.
     * 
     * @param code error code
     */
    public PlayerException(int code) {
        // Constructors without a message append no reason code. With only a cause, the message is
        // taken from the cause.
        this.code = code;
    }

    /**
     * Constructor.
     * 
     * @param cause {@link Throwable}
     * @param code error code
     */
    public PlayerException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    /**
     * Constructor.
     * 
     * @param msg exception message
     * @param code error code
     */
    public PlayerException(String msg, int code) {
        super(appendReasonCode(msg, code));
        this.code = code;
    }

    /**
     * Get the error code.
     * 
     * @return error code
     */
    public final int getCode() {
        return code;
    }

    /**
     * Append the reason code to the detail messages.
     * 
     * @param message origin message
     * @param code error code
     * @return message next with a error reason
     */
    @NonNull
    private static String appendReasonCode(@NonNull String message, int code) {
        // The message must be non-null and non-empty, or charAt throws. One ending in '.' gets
        // "Reason code is N" and any other gets ".Reason code is N", so "Input data fail." with
        // code 5 becomes "Input data fail.Reason code is 5".
        return '.' == message.charAt(message.length() - 1) ? message + "Reason code is " + code
                : message + ".Reason code is " + code;
    }

}
