package com.pritatra.paiker.ui.hikvision;

/**
 * HIKTCPControl 收到记录仪回复后通过 EventBus 发出的消息。msg_id 为事件编号（多数与回复的 msg_id
 * 相同，见 HIKTCPCommandConstant），msg_data 为回复的完整 JSON 字符串。
 */
public class HIKEvent {
    private int msg_id;
    private String msg_data;

    public HIKEvent(int msg_id, String msg_data) {
        this.msg_id = msg_id;
        this.msg_data = msg_data;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public String getMsg_data() {
        return msg_data;
    }
}
