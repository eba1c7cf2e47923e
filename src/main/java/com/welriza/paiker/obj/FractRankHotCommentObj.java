package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 评论
 */
public class FractRankHotCommentObj implements Serializable {

	protected String commentid; // 评论Id
	protected String userid; // 用户Id
	protected String nickname; // 昵称
	protected String headimg; // 头像
	protected String content; // 内容
	protected String adddate; // 时间
	protected String praisenum; // 赞数
	protected String ispraise; // 是否已赞 1-是

	public String getCommentid() {
		return commentid;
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

	public String getContent() {
		return content;
	}

	public String getAdddate() {
		return adddate;
	}

	public String getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}

	public String getIspraise() {
		return ispraise;
	}

	public void setIspraise(String ispraise) {
		this.ispraise = ispraise;
	}
}
