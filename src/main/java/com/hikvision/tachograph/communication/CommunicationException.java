package com.hikvision.tachograph.communication;

/**
 * 与记录仪通信时发生的异常，例如请求发送失败。
 * <p>通过回调交给监听者而不是抛出；CommunicationService 把它作为 Serializable 放进广播。</p>
 *
 * @see com.hikvision.tachograph.api.SignallingListener
 */
public class CommunicationException extends Exception {

    /**
     * Constructor.
     *
     * @param detailMessage detail message
     */
    public CommunicationException(String detailMessage) {
        super(detailMessage);
    }
}
