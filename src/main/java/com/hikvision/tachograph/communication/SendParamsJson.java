/*
 * Bean used in both directions: filled and serialized to build a request, or filled from a reply
 * to read its fields. It holds no logic.
 */
package com.hikvision.tachograph.communication;

/**
 * 发给记录仪的请求JSON：{"token":..,"msg_id":..,"type":..,"param":..}；
 * 也用来从响应里读出 msg_id、type 和 param。
 * <p>fastjson 按 getter/setter 名称映射字段，所以 msg_id 的存取方法保留下划线。
 * 为 null 的 type/param 不会写进请求。</p>
 */
public class SendParamsJson {

    /**
     * The token is a primitive int, so an unset token is written as 0 rather than left out. Only
     * the String fields can be dropped as null.
     */
    private int token;

    private int msg_id;

    private String type;

    private String param;

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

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
