/*
 * One entry in a report list, recording the poster (nickname, head_image), timing (add_date,
 * happen_date) and place. It also holds what was reported (type, report_type, content, file_type
 * and a fileList of file strings), three counters, a review status and a prize. Every field is
 * plain storage: nothing is parsed, counted or checked here.
 */
package com.pritatra.paiker.data.entity.fact;

import java.util.List;

/**
 * 举报列表条目
 */
public class MoreReportInfo {

    private String acskey;
    private String nickname;
    private String head_image;
    private String add_date;
    private String type;
    private String report_type;
    /**
     * Kept apart from fileList, and the class does not check that the two agree.
     */
    private String file_type;
    /**
     * Stored and returned as the same list reference, so a change made through one holder shows in
     * the other. It is null until set.
     */
    private List<String> fileList;
    private String place;
    private String happen_date;
    private String content;
    /**
     * These counters are strings, so changing one on screen needs parsing first. A null or
     * non-numeric value must be handled before that.
     */
    private String browsenum;
    private String replynum;
    private String praisenum;
    private String status;//0 审核中 1 未通过 2 已通过
    private String prize;

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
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

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public List<String> getFileList() {
        return fileList;
    }

    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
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

    public String getBrowsenum() {
        return browsenum;
    }

    public void setBrowsenum(String browsenum) {
        this.browsenum = browsenum;
    }

    public String getReplynum() {
        return replynum;
    }

    public void setReplynum(String replynum) {
        this.replynum = replynum;
    }

    public String getPraisenum() {
        return praisenum;
    }

    public void setPraisenum(String praisenum) {
        this.praisenum = praisenum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }
}
