/*
 * Event carrying the five values of the comment being replied to; all are set in the constructor
 * and only read through getters.
 */
package com.pritatra.paiker.ui.service;

/**
 * 评论消息列表中点击“回复”时发出的事件，携带被回复的评论信息。
 * reply_type 为 "top" 时回复的是评论本身，否则是回复下的回复。
 */
public class EventMessageComment {
    private String reply_type;
    private String reply_id;
    private String to_uid;
    private String comment_id;
    private String to_nickname;

    /**
     * All five parameters are Strings, so arguments passed in the wrong order still compile;
     * callers must keep this exact order.
     */
    public EventMessageComment(String reply_type, String reply_id, String to_uid, String comment_id, String to_nickname) {
        this.reply_type = reply_type;
        this.reply_id = reply_id;
        this.to_uid = to_uid;
        this.comment_id = comment_id;
        this.to_nickname = to_nickname;
    }

    public String getReply_type() {
        return reply_type;
    }

    public String getReply_id() {
        return reply_id;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getTo_nickname() {
        return to_nickname;
    }
}
