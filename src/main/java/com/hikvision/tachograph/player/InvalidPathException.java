package com.hikvision.tachograph.player;

/**
 * 路径无效：路径为空、不支持或文件不存在。
 * 
 */
public final class InvalidPathException extends PlayerException {

    /**
     * Constructor.
     * 
     * @param detailMessage 详情
     */
    public InvalidPathException(String detailMessage) {
        // The code is always ERROR_UNKNOWN, appended to the message by PlayerException.
        super(detailMessage, ERROR_UNKNOWN);
    }

}
