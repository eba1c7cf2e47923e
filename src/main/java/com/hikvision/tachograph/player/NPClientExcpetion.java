package com.hikvision.tachograph.player;

/**
 * {@link org.hik.np.NPClient}异常。
 * 
 */
public class NPClientExcpetion extends RuntimeException {

    /** 成功状态码。 */
    static final int CODE_SUCCESS = 0;
    /** 相应码。 */
    private final int mCode;

    /**
     * Constructor.
     * 
     * @param code 异常的状态码，一般来此请求的返回值
     */
    public NPClientExcpetion(int code) {
        // This constructor sets no message, so getMessage returns null.
        mCode = code;
    }

    /**
     * Constructor.
     * 
     * @param throwable {@link Throwable}
     * @param code 异常的状态码，一般来此请求的返回值
     */
    public NPClientExcpetion(Throwable throwable, int code) {
        super(throwable);
        mCode = code;
    }

    /**
     * Constructor.
     * 
     * @param message 异常详细说明
     * @param code 异常的状态码，一般来此请求的返回值
     */
    public NPClientExcpetion(String message, int code) {
        super(message);
        mCode = code;
    }

    /**
     * Constructor.
     * 
     * @param message 异常详细说明
     * @param throwable {@link Throwable}
     * @param code 异常的状态码，一般来此请求的返回值
     */
    public NPClientExcpetion(String message, Throwable throwable, int code) {
        super(message, throwable);
        mCode = code;
    }

    /**
     * 操作是否成功。
     * 
     * @param resultCode 状态码{@link #CODE_SUCCESS}
     * @return <tt>true</tt>成功，<tt>false</tt>不成功
     */
    static boolean isOperateSuccess(int resultCode) {
        // Only 0 counts as success. Any other result, positive or negative, is a failure.
        return CODE_SUCCESS == resultCode;
    }

}
