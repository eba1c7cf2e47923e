package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 粉丝/关注的人
 */
public class FansObj implements Serializable {

	protected String userid; // 用户Id
	protected String nickname; // 昵称
	protected String headimg; // 头像
	protected String title; // 最新拍客标题

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getTitle() {
		return title;
	}
}
