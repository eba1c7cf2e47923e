/*
 * Read-only snapshot of the user's counters and status flags; the counts are ints, which stay 0
 * when never set, while issignin is a String and stays null.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 用户最新数据（数量、新消息、签到、认证）
 */
public class NewNumObj implements Serializable {

	protected int paikenum; // 拍客数
	protected int attentionnum; // 关注数
	protected int fansnum; // 粉丝数
	protected int newmessagenum; // 新消息数
	protected int newfansnum; // 新粉丝数
	protected int newpaikenum; // 新拍客数
	/**
	 * The codes do not follow progress order: 0 sits between 1 and 2, so a larger value does not
	 * mean further along.
	 */
	protected int isAuthenticated; // 1:未认证 0:已认证未审核 2:审核通过
	protected String issignin; // 今日是否已签到 1-是

	public int getPaikenum() {
		return paikenum;
	}

	public int getAttentionnum() {
		return attentionnum;
	}

	public int getFansnum() {
		return fansnum;
	}

	public int getNewmessagenum() {
		return newmessagenum;
	}

	public int getNewfansnum() {
		return newfansnum;
	}

	public int getNewpaikenum() {
		return newpaikenum;
	}

	public int getIsAuthenticated() {
		return isAuthenticated;
	}

	public String getIssignin() {
		return issignin;
	}
}
