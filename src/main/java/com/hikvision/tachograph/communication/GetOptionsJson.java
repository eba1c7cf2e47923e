/*
 * Plain bean for one recorder reply, with no logic of its own: parsing fills each field through
 * its setter, and callers read it back through the getters.
 */
package com.hikvision.tachograph.communication;

import java.util.List;

/**
 * 记录仪的响应JSON，例如获取参数可选值的响应：
 * {"rval":0,"msg_id":9,"param":..,"permission":..,"options":[..]}。
 * <p>AnalysicResult 用它读出每个响应的结果码 rval。</p>
 */
public class GetOptionsJson {

    /**
     * This is a primitive int, so a reply without the key leaves it at 0, the Java default.
     */
    private int rval;

    /**
     * The field keeps the underscore, and so do its accessors, so the bean names match the JSON
     * key msg_id.
     */
    private int msg_id;

    private String param;

    private String permission;

    /**
     * This stays null when the reply carries no options array.
     */
    private List<String> options;

    public int getRval() {
        return rval;
    }

    public void setRval(int rval) {
        this.rval = rval;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
