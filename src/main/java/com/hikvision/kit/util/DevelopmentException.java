package com.hikvision.kit.util;

/**
 * 开发中发现的错误。
 * <p>不受检异常，{@link DevelopmentHelper} 的方法声明可能抛出它。</p>
 *
 */
public class DevelopmentException extends RuntimeException {

    /**
     * Constructor.
     *
     * @param message message
     */
    public DevelopmentException(String message) {
        super(message);
    }

    /**
     * Constructor.
     *
     * @param message message
     * @param cause   cause
     */
    public DevelopmentException(String message, Throwable cause) {
        super(message, cause);
    }
}
