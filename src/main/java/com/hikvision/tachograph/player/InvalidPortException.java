package com.hikvision.tachograph.player;

/**
 * 端口异常。
 * 
 */
public final class InvalidPortException extends PlayerException {

    /** 端口号。 */
    private final int mPort;

    /**
     * Constructor.
     * 
     * @param cause {@link Throwable}
     * @param port 端口号
     */
    public InvalidPortException(Throwable cause, int port) {
        // Every constructor fixes the code to ERROR_INVALID_PORT (32) and keeps the port
        // separately. Constructors taking a message get the reason code appended by
        // PlayerException.
        super(cause, ERROR_INVALID_PORT);
        mPort = port;
    }

    /**
     * Constructor.
     * 
     * @param port 端口号
     */
    public InvalidPortException(int port) {
        super(ERROR_INVALID_PORT);
        mPort = port;
    }

    /**
     * Constructor.
     * 
     * @param detailMessage 详情
     * @param cause {@link Throwable}
     * @param port 端口号
     */
    public InvalidPortException(String detailMessage, Throwable cause, int port) {
        super(detailMessage, cause, ERROR_INVALID_PORT);
        mPort = port;
    }

    /**
     * Constructor.
     * 
     * @param detailMessage 详情
     * @param port 端口号
     */
    public InvalidPortException(String detailMessage, int port) {
        super(detailMessage, ERROR_INVALID_PORT);
        mPort = port;
    }

    /**
     * 获取端口。
     * 
     * @return 端口号
     */
    public int getPort() {
        return mPort;
    }

}
