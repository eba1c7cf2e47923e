package com.hikvision.tachograph.communication;

/**
 * 待发送的一条数据：发送的字节和其中的 msg_id。
 * <p>ClientTread 把它放进 {@link DataQueue}，发送线程按 msg_id 去掉短时间内的重复请求。</p>
 */
public class SendDataModel {

    /** 没有 msg_id 的数据（例如不是 JSON 的数据）用这个值。 */
    private int msgId = -1;

    private byte[] data;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
