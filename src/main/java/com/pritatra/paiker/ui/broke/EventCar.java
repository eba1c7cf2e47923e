/*
 * Immutable message: only the constructors set the fields, and the one-argument form leaves data
 * null.
 */
package com.pritatra.paiker.ui.broke;

/**
 * 车牌输入相关的 EventBus 消息。code 说明消息类型，例如 "car" 表示在车牌省份/字母表格中选中了一项
 * （data 为选中的文字），"hide" 表示车牌键盘已收起。
 */
public class EventCar {
    private String code;
    private String data;

    public EventCar(String code) {
        this.code = code;
    }

    public EventCar(String code, String data) {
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
