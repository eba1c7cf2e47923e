/*
 * Describes one comment-reply message: the sender's uid, nickname and avatar, when it was sent,
 * the message text, and the item it concerns through content, cover, source_type and source_id.
 * comment_id and reply_id identify the comment and the reply involved, and reply_type is kept as a
 * raw String. No field is checked or converted.
 */
package com.pritatra.paiker.data.entity;

/**
 * 评论回复消息
 */
public class MessageReplyInfoEntity {

    private String uid;
    private String nickname;
    private String avatar;
    private String send_time;
    private String message;
    private String content;
    private String cover;
    /**
     * Read it together with source_id, because the id alone does not say which of the three kinds
     * of item it refers to.
     */
    private String source_type;//1 爆料 2 举报 3 活动
    private String source_id;
    private String reply_type;
    /**
     * comment_id and reply_id are separate fields, so one message can point at a comment and at a
     * reply under it at the same time.
     */
    private String comment_id;
    private String reply_id;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public String getReply_type() {
        return reply_type;
    }

    public void setReply_type(String reply_type) {
        this.reply_type = reply_type;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }
}
