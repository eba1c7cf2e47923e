/*
 * Detail of one report. It records the author (userid, nickname, headsite, headname), type, title,
 * content, two address strings, add date, praise and collect counts, an attached file list, and
 * the int flags ispraise, iscollection and isattention. The class only stores and returns these
 * values, deriving nothing from them.
 */
package com.pritatra.paiker.data.entity.fact;

import java.util.List;

/**
 * 爆料详情
 */
public class NewFactInfo {

    private String acskey;
    private String userid;
    private String nickname;
    /**
     * headsite and headname are separate strings, and the class never joins them into one value.
     */
    private String headsite;
    private String headname;
    private String facttype;
    private String facttitle;
    private String content;
    /**
     * Two separate address strings, address and address_show. Nothing here derives one from the
     * other, so each must be set on its own.
     */
    private String address;
    private String address_show;
    private String adddate;
    /**
     * The counts are strings while the is* flags below are ints. Counts need parsing before
     * arithmetic; flags compare as numbers.
     */
    private String praisenum;
    private String collectnum;
    /**
     * Stored and returned as the same list reference, so edits through either holder are shared.
     * It is null until set.
     */
    private List<String> fileList;
    /**
     * The three is* flags read 0 when never set. A 0 from a field that was never filled therefore
     * looks the same as an explicit 0, and the class gives no meaning to any value.
     */
    private int ispraise;
    private int iscollection;
    private int isattention;

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadsite() {
        return headsite;
    }

    public void setHeadsite(String headsite) {
        this.headsite = headsite;
    }

    public String getHeadname() {
        return headname;
    }

    public void setHeadname(String headname) {
        this.headname = headname;
    }

    public String getFacttype() {
        return facttype;
    }

    public void setFacttype(String facttype) {
        this.facttype = facttype;
    }

    public String getFacttitle() {
        return facttitle;
    }

    public void setFacttitle(String facttitle) {
        this.facttitle = facttitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_show() {
        return address_show;
    }

    public void setAddress_show(String address_show) {
        this.address_show = address_show;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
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

    public List<String> getFileList() {
        return fileList;
    }

    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }

    public int getIspraise() {
        return ispraise;
    }

    public void setIspraise(int ispraise) {
        this.ispraise = ispraise;
    }

    public int getIscollection() {
        return iscollection;
    }

    public void setIscollection(int iscollection) {
        this.iscollection = iscollection;
    }

    public int getIsattention() {
        return isattention;
    }

    public void setIsattention(int isattention) {
        this.isattention = isattention;
    }
}
