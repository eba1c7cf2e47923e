package com.hikvision.tachograph.communication;

/**
 * 监听 message_id type param 的回复信息
 *
 * 接收回复信息
 */
interface AmbaListener {

    /**
     * Receives a reply's id followed by its raw text.
     */
    void receiverMessage(int id,String text);
}
