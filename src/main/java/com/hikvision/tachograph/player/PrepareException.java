package com.hikvision.tachograph.player;

/**
 * 准备播放失败。
 * 
 */
public final class PrepareException extends PlayerException {

    /**
     * Constructor.
     * 
     * @param detailMessage 详情
     */
    public PrepareException(String detailMessage) {
        // The code is always ERROR_UNKNOWN, appended to the message by PlayerException.
        super(detailMessage, ERROR_UNKNOWN);
    }

}
