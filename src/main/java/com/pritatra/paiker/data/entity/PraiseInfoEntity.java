/*
 * Describes one like notification: who liked, their avatar, when, and the liked item through
 * content, cover, source_type and source_id. Unlike the reply message bean it has no uid, so the
 * liker is known only by nickname and avatar.
 */
package com.pritatra.paiker.data.entity;

/**
 * 点赞消息
 */
public class PraiseInfoEntity {

    private String nickname;
    private String avatar;
    private String send_time;
    private String content;
    private String cover;
    /**
     * Shares the 1 to 3 value set with the reply message bean, so both can route to the liked item
     * the same way.
     */
    private String source_type;//1 爆料 2 举报 3 活动
    private String source_id;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }
}
