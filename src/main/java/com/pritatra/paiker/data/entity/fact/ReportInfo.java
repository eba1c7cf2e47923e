/*
 * Holds one report record as a plain mutable bean. Each field starts as null or 0 and changes only
 * through its own setter. No method reads one field to work out another. Dates, place and the
 * counters are kept as strings, while isattention, iscollection and ispraise are ints. Two list
 * fields sit side by side, and no code keeps them in step.
 */
package com.pritatra.paiker.data.entity.fact;

import java.util.List;

public class ReportInfo {

    private String ACSKEY;
    private String USERID;
    private String content;
    private String happen_date;
    private String add_date;
    private String place;
    private String car_temp;
    private String car_type;
    private String car_direction;
    private String manager_office;
    private String file_type;
    private String is_top;
    private String prize;
    private String order_num;
    private String report_type;
    /**
     * Counters such as browsenum, replynum, praisenum and collectnum are strings, so a caller
     * doing arithmetic must parse them itself. No code here checks that they hold digits, and a
     * null comes back exactly as stored.
     */
    private String browsenum;
    private String replynum;
    private String praisenum;
    private String collectnum;
    private String NICKNAME;
    private String HEADSITE;
    private String HEADNAME;
    private String type;
    /**
     * A primitive int, so it reads 0 until setIsattention is called, unlike the String fields,
     * which read null when never set.
     */
    private int isattention;
    private String status;
    private String head_image;

    /**
     * These report_GPS accessors come before the field is declared further down. Java resolves
     * instance fields regardless of declaration order, so moving either one changes nothing.
     */
    public String getReport_GPS() {
        return report_GPS;
    }

    public void setReport_GPS(String report_GPS) {
        this.report_GPS = report_GPS;
    }

    private String car_color;

    /**
     * file_list and fileList are two separate fields with their own accessors. Setting one leaves
     * the other as it was, so a reader must use whichever one its producer filled.
     */
    private List<String> file_list;

    private String file_length;
    /**
     * Like isattention, iscollection and ispraise read 0 until their setters are called.
     */
    private int iscollection;
    private int ispraise;

    private String report_GPS;

    private List<String> fileList;

    public String getManager_office() {
        return manager_office;
    }

    public void setManager_office(String manager_office) {
        this.manager_office = manager_office;
    }

    public String getCar_direction() {
        return car_direction;
    }

    public void setCar_direction(String car_direction) {
        this.car_direction = car_direction;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getCar_color() {
        return car_color;
    }

    public void setCar_color(String car_color) {
        this.car_color = car_color;
    }

    public List<String> getFile_list() {
        return file_list;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list show
     * through getFile_list.
     */
    public void setFile_list(List<String> file_list) {
        this.file_list = file_list;
    }

    public String getACSKEY() {
        return ACSKEY;
    }

    public void setACSKEY(String ACSKEY) {
        this.ACSKEY = ACSKEY;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHappen_date() {
        return happen_date;
    }

    public void setHappen_date(String happen_date) {
        this.happen_date = happen_date;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getCar_temp() {
        return car_temp;
    }

    public void setCar_temp(String car_temp) {
        this.car_temp = car_temp;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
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

    public String getCollectnum() {
        return collectnum;
    }

    public void setCollectnum(String collectnum) {
        this.collectnum = collectnum;
    }

    public String getNICKNAME() {
        return NICKNAME;
    }

    public void setNICKNAME(String NICKNAME) {
        this.NICKNAME = NICKNAME;
    }

    public String getHEADSITE() {
        return HEADSITE;
    }

    public void setHEADSITE(String HEADSITE) {
        this.HEADSITE = HEADSITE;
    }

    public String getHEADNAME() {
        return HEADNAME;
    }

    public void setHEADNAME(String HEADNAME) {
        this.HEADNAME = HEADNAME;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFile_length() {
        return file_length;
    }

    public void setFile_length(String file_length) {
        this.file_length = file_length;
    }

    public int getIsattention() {
        return isattention;
    }

    public void setIsattention(int isattention) {
        this.isattention = isattention;
    }

    public int getIscollection() {
        return iscollection;
    }

    public void setIscollection(int iscollection) {
        this.iscollection = iscollection;
    }

    public int getIspraise() {
        return ispraise;
    }

    public void setIspraise(int ispraise) {
        this.ispraise = ispraise;
    }

    public List<String> getFileList() {
        return fileList;
    }

    /**
     * Keeps the given reference as is, independent of file_list; passing null makes getFileList
     * return null.
     */
    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }
}
