/*
 * One banner entry: an acskey, a title, and the bpicurl and weburl strings. Each is set and read
 * back unchanged, with no check.
 */
package com.pritatra.paiker.data.entity.fact;

/**
 * 轮播图
 */
public class BannerInfo {

    private String acskey;
    private String title;
    private String bpicurl;
    private String weburl;

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
