/*
 * One user found by a search: acskey, nickname, head_image and the is_follow text. It is
 * Serializable with a fixed serialVersionUID, so it can go through Java serialization.
 */
package com.pritatra.paiker.data.entity.search;

import java.io.Serializable;

/**
 * 搜索到的用户
 */
public class SearchUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String acskey;
    private String nickname;
    private String head_image;
    /**
     * A String, not a boolean, so a follow check compares text, and a null value must be handled
     * first.
     */
    private String is_follow;

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }
}
