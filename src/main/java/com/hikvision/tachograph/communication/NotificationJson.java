/*
 * Bean for a recorder push notification. Parsing sets its fields through the setters, and nothing
 * here checks them.
 */
package com.hikvision.tachograph.communication;

/**
 * 记录仪主动推送的通知JSON（msg_id 为 7）：{"msg_id":7,"type":..,"param":..}。
 * <p>type 是事件名，param 是事件的附加值。</p>
 *
 * @see com.hikvision.tachograph.signalling.NotificationEventBO
 */
public class NotificationJson {

    /**
     * This is a primitive int, so a message without the key leaves 0 here rather than 7.
     */
    private int msg_id;

    /**
     * This stays null when the message has no type key.
     */
    private String type;

    private String param;

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
