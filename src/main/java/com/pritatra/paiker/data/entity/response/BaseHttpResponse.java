/*
 * Base for reply types: holds the status code, message and an untyped data field, plus code and
 * content for the version check. Subclasses declare their own data field and override getData with
 * a narrower return type. Several of them also override isSuccessfull to require non-null data.
 */
package com.pritatra.paiker.data.entity.response;

/**
 * 接口返回的公共部分: {"status_code":"200","msg":"...","data":...}。
 * 子类把 data 声明成具体类型并覆盖 getData。版本检查接口另带 code 和 content。
 */
public class BaseHttpResponse {

    /**
     * 接口成功时的状态码
     */
    private static final String STATUS_OK = "200";

    private String status_code;
    private String msg;
    private Object data;
    private String code;//版本检查: 更新方式
    private String content;//版本检查: 更新说明

    public String getStatus_code() {
        return status_code;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 状态码为 200 时成功。子类一般还要求 data 不为空。
     */
    public boolean isSuccessfull() {
        // Calling equals on the constant makes a null status_code give false rather than throw.
        // "200" gives true, while "201" or " 200" give false.
        return STATUS_OK.equals(status_code);
    }
}
