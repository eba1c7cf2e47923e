/*
 * Holds the sign-in page data: a two-level list of sign-in entries and a list of recommended
 * goods. Each is filled through plain setters and read back through getters, with no check or
 * copy. SignListBean pairs a status text with a points value, both kept as strings.
 * GoodRecommendListBean carries an id, a name and a cover address.
 */
package com.pritatra.paiker.data.entity;

import java.util.List;

/**
 * 签到页
 */
public class SignPageEntity {

    /**
     * Nested list in which the outer list holds inner lists of SignListBean. The class puts no
     * limit on either size, and the field stays null until setSign_list is called.
     */
    private List<List<SignListBean>> sign_list;
    private List<GoodRecommendListBean> good_recommend_list;

    public List<List<SignListBean>> getSign_list() {
        return sign_list;
    }

    public void setSign_list(List<List<SignListBean>> sign_list) {
        this.sign_list = sign_list;
    }

    public List<GoodRecommendListBean> getGood_recommend_list() {
        return good_recommend_list;
    }

    public void setGood_recommend_list(List<GoodRecommendListBean> good_recommend_list) {
        this.good_recommend_list = good_recommend_list;
    }

    public static class SignListBean {
        private String status;//已签 待签
        private String integral;//积分

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }
    }

    public static class GoodRecommendListBean {
        private String id;
        private String name;
        private String cover_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }
    }
}
