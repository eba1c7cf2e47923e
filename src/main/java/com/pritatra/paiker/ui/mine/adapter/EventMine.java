package com.pritatra.paiker.ui.mine.adapter;

/**
 * EventBus 事件：code 为事件类型，data 为附带的值。
 * 例如 "select"（进入多选）、"click"、"publish_my_record_video" / "delete_my_record_video"（data 为视频路径）、
 * "login"（data 为用户 id）、"manageOffice" / "roadName"（data 为路段信息）、"finish"、"finishWithParam"。
 */
public class EventMine {
    private String code;
    private String data;

    public EventMine(String code) {
        this.code = code;
    }

    public EventMine(String code, String data) {
        this.code = code;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
