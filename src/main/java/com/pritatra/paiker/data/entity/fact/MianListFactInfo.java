/*
 * Row model for a fact in a main list: identifiers, author and avatar fields, title and content,
 * counters and a list of thumbnail strings, each exposed through a getter and setter pair. Unlike
 * FactInfo, every counter and flag here is a String, so callers parse or compare text rather than
 * ints. MainFactListResponse holds a list of these as its data.
 */
package com.pritatra.paiker.data.entity.fact;

import java.util.List;

public class MianListFactInfo {
	
	/**
	 * <p>acskey:现场id</p>
	 */
	private String acskey;
	
	/**
	 * <p>userid:</p>
	 */
	private String userid;
	
	/**
	 * <p>nickname:昵称</p>
	 */
	private String nickname;
	
	/**
	 * <p>address:现场地址</p>
	 */
	private Object address;
	
	/**
	 * <p>adddate:上传时间</p>
	 */
	private String adddate;
	
	/**
	 * <p>facttitle:标题</p>
	 */
	private String facttitle;
	
	/**
	 * <p>content:内容</p>
	 */
	private String content;
	
	/**
	 * <p>facttype:分类名字</p>
	 */
	private String facttype;
	
	/**
	 * <p>is_anonymous:是否匿名，0不匿名，1匿名</p>
	 */
	private String is_anonymous;
	
	/**
	 * <p>headsite:头像保存地址</p>
	 */
	private String headsite;
	
	/**
	 * <p>headname:头像保存名称</p>
	 */
	private String headname;
	
	/**
	 * <p>browsenum:浏览数</p>
	 */
	private String browsenum;
	
	/**
	 * <p>replynum:留言数</p>
	 */
	private String replynum;
	
	/**
	 * <p>praisenum:点赞数</p>
	 */
	private String praisenum;
	
	/**
	 * <p>collectnum:收藏数</p>
	 */
	private String collectnum;
	
	/**
	 * <p>address_show:是否显示地址信息</p>
	 */
	private String address_show;

	/**
	 * <p>distances:与地址距离</p>
	 */
	private String distances;
	
	/**
	 * <p>fileList:现场缩略图</p>
	 */
	private List<String> fileList;

	/**
	 * Identifies the fact; FactInfo keeps the same key in both its ACSKEY and acskey fields.
	 */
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

	/**
	 * Typed as Object, so the stored value is whatever the setter received; callers must check its
	 * runtime type before casting.
	 */
	public Object getAddress() {
		return address;
	}

	public void setAddress(Object address) {
		this.address = address;
	}

	public String getAdddate() {
		return adddate;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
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

	public String getFacttype() {
		return facttype;
	}

	public void setFacttype(String facttype) {
		this.facttype = facttype;
	}

	/**
	 * Returned as text, so test it with equals rather than numeric comparison; null comes back
	 * when the field was never set.
	 */
	public String getIs_anonymous() {
		return is_anonymous;
	}

	public void setIs_anonymous(String is_anonymous) {
		this.is_anonymous = is_anonymous;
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

	/**
	 * Counters are strings, so parse them before arithmetic; a null or non-numeric value surfaces
	 * as a NumberFormatException from Integer.parseInt.
	 */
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

	/**
	 * FactInfo holds the same flag as an int, so copying between the two models needs an explicit
	 * conversion.
	 */
	public String getAddress_show() {
		return address_show;
	}

	public void setAddress_show(String address_show) {
		this.address_show = address_show;
	}

	public String getDistances() {
		return distances;
	}

	public void setDistances(String distances) {
		this.distances = distances;
	}

	/**
	 * Plain strings here, where FactInfo uses FactFileInfo objects for its file list.
	 */
	public List<String> getFileList() {
		return fileList;
	}

	public void setFileList(List<String> fileList) {
		this.fileList = fileList;
	}

}
