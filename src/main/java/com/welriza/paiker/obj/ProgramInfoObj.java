/*
 * Bundles the data of one program item: counters, file and picture details, flags and two lists of
 * comment objects. Every field except the two lists is a String, so numbers such as praisenum or
 * replynum must be parsed by callers before any arithmetic. The class implements Serializable, so
 * Java serialization writes it whole, walking both lists; that only succeeds if each element's
 * class is Serializable too.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgramInfoObj implements Serializable {

	protected String acskey;// 通知:节目Id",
	/**
	 * Counts are kept as text. A value like "12" parses to 12 with Integer.parseInt, while
	 * non-numeric text or null makes it throw NumberFormatException.
	 */
	protected String browsenum;// 通知:播放次数",
	protected String collectnum;// 通知:收藏次数",
	protected String descr;// 通知:前头内容",
	protected String fileext;// 通知:节目文件扩展名",
	protected String filelength;// 通知:节目时长",
	protected String filename;// 通知:节目文件名称",
	protected String filesite;// 通知:节目文件存放地址",
	protected String filesize;// 通知:节目文件大小",
	protected String filetitle;// 通知:节目标题内容",
	protected String fileurl;// 通知:节目地址",
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only that class; the field
	 * stays null until it is set.
	 */
	protected ArrayList<FractRankHotCommentObj> hotCommentList;// 通知:热门评论",
																		// list结构",
	protected String iscollection;// 通知:是否收藏",
	/**
	 * Flag-like but held as a String, so callers must compare text instead of testing a boolean,
	 * and an unset value reads as null.
	 */
	protected String ispraise;// 通知:是否赞",
	/**
	 * Shares its element type with hotCommentList, so one item class serves both comment lists.
	 */
	protected ArrayList<FractRankHotCommentObj> latestCommentList;// 通知:最新评论结构",
																			// list结构",
	protected String praisenum;// 通知:赞次数",
	protected String programdate;// 通知:播出时间",
	protected String programdetailid;// 通知:节目明细Id",
	/**
	 * Stored beside acskey and programdetailid as a separate String id; nothing here links them or
	 * checks them against each other.
	 */
	protected String programid;// 通知:节目Id",
	protected String programname;// 通知:节目名称",
	protected String replynum;// 通知:评论次数",
	protected String videtype; // 通知:类型",

	/**
	 * The spic fields describe a picture. Width, height and size are text, so any sizing code must
	 * parse them before use.
	 */
	protected String spicurl;// 通知:图片地址",
	protected String spicext;// 通知:图片扩展名",
	protected String spicheight;// 通知:图片高",
	protected String spicname;// 通知:图片名",
	protected String spicsite;// 通知:图片存放地址",
	protected String spicsize;// 通知:图片大小",
	protected String spictitle;// 通知:图片标题",
	protected String spicwidth;// 通知:图片宽",

	public String getAcskey() {
		return acskey;
	}

	public void setAcskey(String acskey) {
		this.acskey = acskey;
	}

	public String getBrowsenum() {
		return browsenum;
	}

	public void setBrowsenum(String browsenum) {
		this.browsenum = browsenum;
	}

	public String getCollectnum() {
		return collectnum;
	}

	public void setCollectnum(String collectnum) {
		this.collectnum = collectnum;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}


	public String getFileext() {
		return fileext;
	}

	public void setFileext(String fileext) {
		this.fileext = fileext;
	}

	public String getFilelength() {
		return filelength;
	}

	public void setFilelength(String filelength) {
		this.filelength = filelength;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilesite() {
		return filesite;
	}

	public void setFilesite(String filesite) {
		this.filesite = filesite;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getFiletitle() {
		return filetitle;
	}

	public void setFiletitle(String filetitle) {
		this.filetitle = filetitle;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes show up in this
	 * object.
	 */
	public ArrayList<FractRankHotCommentObj> getHotCommentList() {
		return hotCommentList;
	}

	public void setHotCommentList(
			ArrayList<FractRankHotCommentObj> hotCommentList) {
		// Keeps the caller's list by reference, so later edits to that list are seen here; passing
		// null clears the field.
		this.hotCommentList = hotCommentList;
	}

	public String getIscollection() {
		return iscollection;
	}

	public void setIscollection(String iscollection) {
		this.iscollection = iscollection;
	}

	public String getIspraise() {
		return ispraise;
	}

	public void setIspraise(String ispraise) {
		this.ispraise = ispraise;
	}

	/**
	 * Like getHotCommentList, this hands back the live list. Callers that iterate must handle null
	 * when the list was never set.
	 */
	public ArrayList<FractRankHotCommentObj> getLatestCommentList() {
		return latestCommentList;
	}

	public void setLatestCommentList(
			ArrayList<FractRankHotCommentObj> latestCommentList) {
		this.latestCommentList = latestCommentList;
	}

	public String getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}

	public String getProgramdate() {
		return programdate;
	}

	public void setProgramdate(String programdate) {
		this.programdate = programdate;
	}

	public String getProgramdetailid() {
		return programdetailid;
	}

	public void setProgramdetailid(String programdetailid) {
		this.programdetailid = programdetailid;
	}

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public String getProgramname() {
		return programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}

	public String getReplynum() {
		return replynum;
	}

	public void setReplynum(String replynum) {
		this.replynum = replynum;
	}

	public String getVidetype() {
		return videtype;
	}

	public void setVidetype(String videtype) {
		this.videtype = videtype;
	}

	public String getSpicurl() {
		return spicurl;
	}

	public void setSpicurl(String spicurl) {
		this.spicurl = spicurl;
	}

	public String getSpicext() {
		return spicext;
	}

	public void setSpicext(String spicext) {
		this.spicext = spicext;
	}

	public String getSpicheight() {
		return spicheight;
	}

	public void setSpicheight(String spicheight) {
		this.spicheight = spicheight;
	}

	public String getSpicname() {
		return spicname;
	}

	public void setSpicname(String spicname) {
		this.spicname = spicname;
	}

	public String getSpicsite() {
		return spicsite;
	}

	public void setSpicsite(String spicsite) {
		this.spicsite = spicsite;
	}

	public String getSpicsize() {
		return spicsize;
	}

	public void setSpicsize(String spicsize) {
		this.spicsize = spicsize;
	}

	public String getSpictitle() {
		return spictitle;
	}

	public void setSpictitle(String spictitle) {
		this.spictitle = spictitle;
	}

	public String getSpicwidth() {
		return spicwidth;
	}

	public void setSpicwidth(String spicwidth) {
		this.spicwidth = spicwidth;
	}

}
