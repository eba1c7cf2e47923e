/*
 * Describes one row of an activity list: title, type, place, date, cover image, participant count
 * and status. All values, numbers included, are kept as Strings.
 */
package com.pritatra.paiker.data.entity;

/**
 * 活动列表条目
 */
public class ActListEntity {

    private String id;
    private String title;
    private String type;
    private String place;
    private String activity_date;
    private String cover_url;
    /**
     * A String, so it must be parsed before any arithmetic; Integer.parseInt throws on null or
     * non-digit text.
     */
    private String count;//参与人数
    /**
     * Compare status as text, for example "2".equals(status) for ended, a form that also copes
     * with a null status.
     */
    private String status;//1 进行中 2 已结束 3 未开始

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getActivity_date() {
        return activity_date;
    }

    public void setActivity_date(String activity_date) {
        this.activity_date = activity_date;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
