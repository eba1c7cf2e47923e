package com.welriza.paiker.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 爆料/节目（排行、推荐、搜索、收藏、详情共用）
 */
public class FractRankObj implements Serializable {

	protected String factid; // 爆料Id
	protected String acskey; // 收藏记录Id
	protected String userid; // 发布人Id
	protected String nickname; // 发布人昵称
	protected String headimg; // 发布人头像
	protected String facttitle; // 标题
	protected String content; // 内容
	protected String address; // 地址
	protected String adddate; // 发布时间
	protected String facttype; // 1-图片 2-视频
	protected String videtype; // 1-节目 2-爆料
	protected String type; // 收藏类型 1-节目 2-爆料
	protected String ranktype; // 排行类型 1-日 2-周 3-月 4-推荐
	protected String browsenum; // 浏览数
	protected String replynum; // 评论数
	protected String praisenum; // 赞数
	protected String collectnum; // 收藏数
	protected String ispraise; // 是否已赞 1-是
	protected String iscollection; // 是否已收藏 1-是
	protected String isattention; // 是否已关注发布人 1-是
	protected String ishavepast; // 是否有往期 1-有
	protected String programname; // 节目名称
	protected String spicurl; // 节目封面
	protected ArrayList<FractRankFileObj> fileList; // 文件（视频时第一个为封面，第二个为视频）
	protected ArrayList<FractRankHotCommentObj> hotCommentList; // 热门评论
	protected ArrayList<FractRankHotCommentObj> latestCommentList; // 最新评论
	protected boolean edit; // 收藏列表是否处于编辑状态

	public String getFactid() {
		return factid;
	}

	public void setFactid(String factid) {
		this.factid = factid;
	}

	public String getAcskey() {
		return acskey;
	}

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimg() {
		return headimg;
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

	public String getAddress() {
		return address;
	}

	public String getAdddate() {
		return adddate;
	}

	public String getFacttype() {
		return facttype;
	}

	public String getVidetype() {
		return videtype;
	}

	public void setVidetype(String videtype) {
		this.videtype = videtype;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRanktype() {
		return ranktype;
	}

	public void setRanktype(String ranktype) {
		this.ranktype = ranktype;
	}

	public String getBrowsenum() {
		return browsenum;
	}

	public String getReplynum() {
		return replynum;
	}

	public String getPraisenum() {
		return praisenum;
	}

	public String getCollectnum() {
		return collectnum;
	}

	public String getIspraise() {
		return ispraise;
	}

	public void setIspraise(String ispraise) {
		this.ispraise = ispraise;
	}

	public String getIscollection() {
		return iscollection;
	}

	public void setIscollection(String iscollection) {
		this.iscollection = iscollection;
	}

	public String getIsattention() {
		return isattention;
	}

	public String getIshavepast() {
		return ishavepast;
	}

	public void setIshavepast(String ishavepast) {
		this.ishavepast = ishavepast;
	}

	public String getProgramname() {
		return programname;
	}

	public String getSpicurl() {
		return spicurl;
	}

	public ArrayList<FractRankFileObj> getFileList() {
		return fileList;
	}

	public ArrayList<FractRankHotCommentObj> getHotCommentList() {
		return hotCommentList;
	}

	public ArrayList<FractRankHotCommentObj> getLatestCommentList() {
		return latestCommentList;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}
}
