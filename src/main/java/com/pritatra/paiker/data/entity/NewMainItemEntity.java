/*
 * Represents one home feed item: the poster's uid, nickname, avatar, usertype and vip level, the
 * date, the kind of item and its file type, the text and the counts of views, likes and replies,
 * plus tabs, two file lists and a short list of comments. The counters are Strings while vip is an
 * int, so the two kinds of value need different handling. Every list may be null until set.
 */
package com.pritatra.paiker.data.entity;

import java.util.List;

/**
 * 首页列表条目(爆料、举报、活动)
 */
public class NewMainItemEntity {

    private String acskey;
    private String uid;
    private String nickname;
    private String avatar;
    private String date;
    private String usertype;
    /**
     * An int, so an unset vip reads as 0 rather than null.
     */
    private int vip;
    /**
     * Compared as text. The same 1, 2, 3 values appear as source_type in the message beans, so one
     * mapping can serve all of them.
     */
    private String sourcetype;//1 爆料 2 举报 3 活动
    private String filetype;//1 图片 2 视频
    private String is_anonymous;
    private String content;
    /**
     * browsenum, praisenum and replynum are text, so a local increment means parsing, adding one
     * and writing the result back with the setter; for example "41" becomes "42".
     */
    private String browsenum;
    private String praisenum;
    private String replynum;
    private List<String> tabList;
    /**
     * fileList and fileList_L are separate lists with no rule here tying their sizes, so check
     * both sizes before indexing one by positions taken from the other.
     */
    private List<String> fileList;
    private List<String> fileList_L;
    /**
     * Holds CommentListBean entries, not ActCommentInfo, so activity comments and feed comments
     * cannot share one list type.
     */
    private List<CommentListBean> commentList;

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBrowsenum() {
        return browsenum;
    }

    public void setBrowsenum(String browsenum) {
        this.browsenum = browsenum;
    }

    public String getPraisenum() {
        return praisenum;
    }

    public void setPraisenum(String praisenum) {
        this.praisenum = praisenum;
    }

    public String getReplynum() {
        return replynum;
    }

    public void setReplynum(String replynum) {
        this.replynum = replynum;
    }

    public List<String> getTabList() {
        return tabList;
    }

    public void setTabList(List<String> tabList) {
        this.tabList = tabList;
    }

    public List<String> getFileList() {
        return fileList;
    }

    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }

    public List<String> getFileList_L() {
        return fileList_L;
    }

    public void setFileList_L(List<String> fileList_L) {
        this.fileList_L = fileList_L;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentListBean> commentList) {
        this.commentList = commentList;
    }

    /**
     * A lighter comment form than ActCommentInfo, with no id, avatar or time, recording only who
     * wrote what to whom.
     */
    public static class CommentListBean {
        private String uid;
        private String nickname;
        private String content;
        private String to_uid;
        /**
         * A reply can be shown as nickname, then to_nickname, then content. A non-reply has an
         * empty to_uid, which should be tested with isEmpty only after a null check.
         */
        private String to_nickname;//被回复的用户, 不是回复时 to_uid 为空串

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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
}
