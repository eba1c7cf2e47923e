/*
 * Holds the user data that login and registration return: uid, token, nickname, avatar,
 * verification flag, province and city ids and user type. All are strings and set without checks.
 */
package com.pritatra.paiker.data.entity.account;

/**
 * 登录/注册返回的用户信息
 */
public class UserIdInfo {

    private String uid;
    private String token;
    private String nickname;
    private String header_image;
    /**
     * A String, not a boolean, so a check compares text values. This class does not fix the set of
     * allowed values, and a null must be handled.
     */
    private String is_authenticated;
    private String provinceid;
    private String cityid;
    /**
     * Also free text, so any comparison against a user type is a string comparison that this class
     * does not constrain.
     */
    private String usertype;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeader_image() {
        return header_image;
    }

    public void setHeader_image(String header_image) {
        this.header_image = header_image;
    }

    public String getIs_authenticated() {
        return is_authenticated;
    }

    public void setIs_authenticated(String is_authenticated) {
        this.is_authenticated = is_authenticated;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
}
