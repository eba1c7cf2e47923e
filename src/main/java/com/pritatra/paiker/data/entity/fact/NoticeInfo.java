/*
 * Wraps the notice list. notice_list holds NoticeItemInfo entries, each with an acskey, content
 * text and a url.
 */
package com.pritatra.paiker.data.entity.fact;

import java.util.ArrayList;

/**
 * 公告
 */
public class NoticeInfo {

    /**
     * Declared as ArrayList rather than List, so a caller of the setter must pass that concrete
     * type. The field stays null until set.
     */
    private ArrayList<NoticeItemInfo> notice_list;

    public ArrayList<NoticeItemInfo> getNotice_list() {
        return notice_list;
    }

    public void setNotice_list(ArrayList<NoticeItemInfo> notice_list) {
        this.notice_list = notice_list;
    }

    public static class NoticeItemInfo {
        private String acskey;
        private String content;
        private String url;

        public String getAcskey() {
            return acskey;
        }

        public void setAcskey(String acskey) {
            this.acskey = acskey;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
