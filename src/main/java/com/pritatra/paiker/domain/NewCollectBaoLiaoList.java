/*
 * Plain holder for one page of results: a public status_code string and a list of DataBean
 * entries, each with an id, a date text, body text, a cover image address and a publisher avatar
 * address. No method checks or converts anything, so data stays null until setData is called and
 * each getter returns exactly what was set.
 */
package com.pritatra.paiker.domain;

import java.util.List;

/**
 * 收藏的爆料（分页）
 */
public class NewCollectBaoLiaoList {
    /**
     * Public field with no accessor, read and written directly.
     */
    public String status_code;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be created without an outer NewCollectBaoLiaoList instance.
     */
    public static class DataBean {
        private String acskey;      //爆料ID
        /**
         * Date text that starts with yyyy-MM-dd; the list shows its first 10 characters.
         */
        private String factdate;
        private String content;
        private String fileurl;     //封面图片地址
        private String header_image;//发布人头像

        public String getAcskey() {
            return acskey;
        }

        public void setAcskey(String acskey) {
            this.acskey = acskey;
        }

        public String getFactdate() {
            return factdate;
        }

        public void setFactdate(String factdate) {
            this.factdate = factdate;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }

        public String getHeader_image() {
            return header_image;
        }

        public void setHeader_image(String header_image) {
            this.header_image = header_image;
        }
    }
}
