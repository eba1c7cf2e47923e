package com.hikvision.tachograph.player;

/**
 * 码流读取异常：码流读取器初始化、创建会话、解析地址失败或已关闭。
 * 
 */
public final class StreamReaderException extends PlayerException {

    /**
     * Constructor.
     * 
     * @param detailMessage 详情
     */
    public StreamReaderException(String detailMessage) {
        // The code is always ERROR_UNKNOWN, appended to the message by PlayerException.
        super(detailMessage, ERROR_UNKNOWN);
    }

    /**
     * Constructor.
     * 
     * @param detailMessage 详情
     * @param cause {@link Throwable}
     */
    public StreamReaderException(String detailMessage, Throwable cause) {
        super(detailMessage, cause, ERROR_UNKNOWN);
    }

}
