/*
 * Carries the two lists shown at the top of the home page. Banners each have an acskey, an image
 * address, a web address and a url_type. Notices each have an id, text and an address. Either list
 * stays null until set, so an empty header must be handled both as null and as an empty list.
 */
package com.pritatra.paiker.data.entity;

import java.util.List;

/**
 * 首页头部: 轮播图和公告
 */
public class NewMainHeadEntity {

    private List<BannerListBean> banner_list;
    private List<NoticeListBean> notice_list;

    public List<BannerListBean> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<BannerListBean> banner_list) {
        this.banner_list = banner_list;
    }

    public List<NoticeListBean> getNotice_list() {
        return notice_list;
    }

    public void setNotice_list(List<NoticeListBean> notice_list) {
        this.notice_list = notice_list;
    }

    public static class BannerListBean {
        private String acskey;
        private String bpicurl;
        private String weburl;
        /**
         * Kept as a raw String, with nothing here limiting its values, so how it routes the banner
         * is left to the caller.
         */
        private String url_type;//链接类型

        public String getAcskey() {
            return acskey;
        }

        public void setAcskey(String acskey) {
            this.acskey = acskey;
        }

        public String getBpicurl() {
            return bpicurl;
        }

        public void setBpicurl(String bpicurl) {
            this.bpicurl = bpicurl;
        }

        public String getWeburl() {
            return weburl;
        }

        public void setWeburl(String weburl) {
            this.weburl = weburl;
        }

        public String getUrl_type() {
            return url_type;
        }

        public void setUrl_type(String url_type) {
            this.url_type = url_type;
        }
    }

    /**
     * Notices carry their own url, separate from the banner's weburl, so entries of the two lists
     * are not interchangeable.
     */
    public static class NoticeListBean {
        private String id;
        private String content;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
