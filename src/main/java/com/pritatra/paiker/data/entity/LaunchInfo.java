/*
 * Extends BaseHttpResponse with a data list of launch entries, each naming an image, a web address
 * and an order_num. The list stays null until set, so callers must test it before iterating.
 */
package com.pritatra.paiker.data.entity;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

import java.util.List;

/**
 * 启动广告
 */
public class LaunchInfo extends BaseHttpResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String img_url;
        private String web_url;
        /**
         * A String, so sorting entries by it needs parsing: compared as text, "10" sorts before
         * "2".
         */
        private String order_num;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getWeb_url() {
            return web_url;
        }

        public void setWeb_url(String web_url) {
            this.web_url = web_url;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }
    }
}
