/*
 * Declares no fields of its own and serves only as the enclosing class for DataBean. Each DataBean
 * is one received reply: who replied and when, the reply text, and the source it was left on,
 * described by type, source_id, source_content, source_image and source_url.
 */
package com.pritatra.paiker.data.entity;

/**
 * 我收到的评论回复, 条目见 DataBean
 */
public class ReplyInfo {


    public static class DataBean {
        private String uid;
        private String nickname;
        private String head_image;
        private String comment_time;
        private String content;
        /**
         * This type uses its own codes. Here 3 means a banner, whereas source_type 3 in the feed
         * and message beans means an activity, so a mapping written for one set does not fit the
         * other.
         */
        private String type;//1 爆料 2 举报 3 轮播图 4 公告
        private String source_id;
        private String source_content;
        private String source_image;
        /**
         * source_url and source_id are both kept, so a caller can open the source either by
         * address or by id, whichever is present.
         */
        private String source_url;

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

        public String getHead_image() {
            return head_image;
        }

        public void setHead_image(String head_image) {
            this.head_image = head_image;
        }

        public String getComment_time() {
            return comment_time;
        }

        public void setComment_time(String comment_time) {
            this.comment_time = comment_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSource_id() {
            return source_id;
        }

        public void setSource_id(String source_id) {
            this.source_id = source_id;
        }

        public String getSource_content() {
            return source_content;
        }

        public void setSource_content(String source_content) {
            this.source_content = source_content;
        }

        public String getSource_image() {
            return source_image;
        }

        public void setSource_image(String source_image) {
            this.source_image = source_image;
        }

        public String getSource_url() {
            return source_url;
        }

        public void setSource_url(String source_url) {
            this.source_url = source_url;
        }
    }
}
