/*
 * Holds one event as read-only values. The three constructors fill code, then also data, then also
 * the five extra values, and any field not set stays null. There are getters only and no setters.
 */
package com.pritatra.paiker.ui.h5;

/**
 * H5详情页发出的事件：评论、点赞、关闭、分享
 * code 为事件类型（"comment"、"praise"、"finish"、"share"），data 为附带的值；
 * 回复评论时 value1 到 value5 依次为被回复用户的 uid、昵称、评论 id、回复 id、回复类型。
 */
public class EventDetail {
    private String code;
    private String data;
    private String value1;
    private String value2;
    private String value3;
    private String value4;
    private String value5;

    public EventDetail(String code) {
        this.code = code;
    }

    public EventDetail(String code, String data) {
        this.code = code;
        this.data = data;
    }

    /**
     * Only this constructor sets value1 to value5, and its argument order matches the field order.
     */
    public EventDetail(String code, String data, String value1, String value2, String value3, String value4, String value5) {
        this.code = code;
        this.data = data;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }

    public String getValue4() {
        return value4;
    }

    public String getValue5() {
        return value5;
    }
}
