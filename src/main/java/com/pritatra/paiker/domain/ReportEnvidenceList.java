/*
 * Plain holder for one page of collected reports: a public status_code and a list of DataBean
 * entries, each with an id, a date text, body text and a cover image address. Getters return
 * exactly what the setters stored, with no checks, so data is null until setData runs.
 */
package com.pritatra.paiker.domain;

import java.util.List;

/**
 * 收藏的举报（分页），举报真相和举报线索共用
 */
public class ReportEnvidenceList {
    public String status_code;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Same shape as the collected-post entry, but it has no publisher avatar field.
     */
    public static class DataBean {
        private String acskey;      //举报ID
        /**
         * 违章时间, text that starts with yyyy-MM-dd; the list shows its first 10 characters.
         */
        private String happen_date;
        private String content;
        private String fileurl;     //封面图片地址

        public String getAcskey() {
            return acskey;
        }

        public void setAcskey(String acskey) {
            this.acskey = acskey;
        }

        public String getHappen_date() {
            return happen_date;
        }

        public void setHappen_date(String happen_date) {
            this.happen_date = happen_date;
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
    }
}
