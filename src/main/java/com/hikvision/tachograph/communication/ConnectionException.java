package com.hikvision.tachograph.communication;

/**
 * 与记录仪建立连接失败时的异常。
 *
 * @see com.hikvision.tachograph.api.ConnectListener#onConnectException(Exception)
 */
public class ConnectionException extends CommunicationException {

    /**
     * Constructor.
     *
     * @param detailMessage detail message
     */
    public ConnectionException(String detailMessage) {
        super(detailMessage);
    }
}
