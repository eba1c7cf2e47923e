/*
 * Holds a user's profile header: nickname, header image, counts of attention, fans and posts, user
 * type, vip level and the is_signed flag. The counts are Strings while vip and is_signed are ints.
 */
package com.pritatra.paiker.data.entity;

/**
 * 用户主页信息
 */
public class NewUserInfo {

    private String nickname;
    private String header_image;
    private String attentionnum;
    /**
     * Kept as text, so showing it needs no conversion but comparing or adding does.
     */
    private String fansnum;
    private String paikenum;
    private String usertype;
    private int vip;
    /**
     * An int flag, so an absent value reads as 0, the same as an explicit 0, and code testing it
     * cannot tell the two apart.
     */
    private int is_signed;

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

    public String getAttentionnum() {
        return attentionnum;
    }

    public void setAttentionnum(String attentionnum) {
        this.attentionnum = attentionnum;
    }

    public String getFansnum() {
        return fansnum;
    }

    public void setFansnum(String fansnum) {
        this.fansnum = fansnum;
    }

    public String getPaikenum() {
        return paikenum;
    }

    public void setPaikenum(String paikenum) {
        this.paikenum = paikenum;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getIs_signed() {
        return is_signed;
    }

    public void setIs_signed(int is_signed) {
        this.is_signed = is_signed;
    }
}
