package com.hikvision.tachograph.player;

/**
 * 时长无效：无法统计视频时长。
 * 
 */
public final class InvalidDurationException extends PlayerException {

    /**
     * Constructor.
     * 
     * @param detailMessage 详情
     */
    public InvalidDurationException(String detailMessage) {
        // The code is always ERROR_UNKNOWN, appended to the message by PlayerException.
        super(detailMessage, ERROR_UNKNOWN);
    }

}
