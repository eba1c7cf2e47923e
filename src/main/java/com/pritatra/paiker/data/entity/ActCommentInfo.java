/*
 * Holds one comment on an activity: who wrote it, what was written, when, and, for a reply, whom
 * it answers. Every field is a String with no checks, so ids and times reach callers as raw text.
 */
package com.pritatra.paiker.data.entity;

import java.io.Serializable;

/**
 * 活动评论
 */
public class ActCommentInfo implements Serializable {

    /**
     * A fixed serialVersionUID lets instances serialized before a compatible field change still be
     * read after it.
     */
    private static final long serialVersionUID = 1L;

    private String id;//评论id
    private String uid;
    private String nickname;
    private String headimage;
    private String content;
    private String comment_time;
    /**
     * Test for a reply with isEmpty rather than a null check alone, since a field that was never
     * set is still null.
     */
    private String to_uid;
    private String to_nickname;//被回复的用户, 不是回复时 to_uid 为空串

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public void setTo_nickname(String to_nickname) {
        this.to_nickname = to_nickname;
    }
}
