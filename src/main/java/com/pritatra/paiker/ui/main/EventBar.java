/*
 * Event object carrying a code string and an int payload.
 */
package com.pritatra.paiker.ui.main;

/**
 * 首页标签栏事件：code 为 "bar" 时 data 是点中的标签序号，为 "pause" 时暂停正在播放的视频
 */
public class EventBar {
    private String code;
    /**
     * Stays 0 when the event is built with the one-argument constructor.
     */
    private int data;

    public EventBar(String code) {
        this.code = code;
    }

    public EventBar(String code, int data) {
        this.code = code;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
