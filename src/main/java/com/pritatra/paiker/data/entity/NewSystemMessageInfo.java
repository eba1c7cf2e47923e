/*
 * Holds one system message as its send time and text, both raw Strings with no parsing or checks.
 */
package com.pritatra.paiker.data.entity;

/**
 * 系统消息
 */
public class NewSystemMessageInfo {

    private String send_time;
    private String message;

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
