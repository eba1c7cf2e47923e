/*
 * The logged-in user's profile. Identity and location fields are strings with getters only. The
 * authentication status, the three counters and the auto-login flag also have setters, so those
 * values can be changed on an existing instance.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 登录用户
 */
public class UserObj implements Serializable {

	protected String userid; // 用户Id
	protected String nickname; // 昵称
	protected String userrealname; // 真实姓名
	/**
	 * Stored as a string code, not an int, so compare it with "0", "1" or "2" rather than
	 * numerically.
	 */
	protected String usersex; // 性别 0-女 1-男 2-保密
	protected String headimg; // 头像
	protected String provinceid; // 省份Id
	protected String provincename; // 省份
	protected String cityid; // 城市Id
	protected String cityname; // 城市
	protected String usertype; // 用户类型
	protected String integral; // 积分
	protected String isattention; // 是否已关注
	/**
	 * Uses the same codes as NewNumObj and UserAuthObj; an unset int defaults to 0, which here
	 * reads as submitted but not reviewed, not as unauthenticated.
	 */
	protected int isAuthenticated; // 1:未认证 0:已认证未审核 2:审核通过
	protected int paikenum; // 拍客数
	protected int attentionnum; // 关注数
	protected int fansnum; // 粉丝数
	/**
	 * Defaults to false when never set.
	 */
	protected boolean auto; // 是否自动登录

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserrealname() {
		return userrealname;
	}

	public String getUsersex() {
		return usersex;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public String getProvincename() {
		return provincename;
	}

	public String getCityid() {
		return cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getIntegral() {
		return integral;
	}

	public String getIsattention() {
		return isattention;
	}

	public int getIsAuthenticated() {
		return isAuthenticated;
	}

	public void setIsAuthenticated(int isAuthenticated) {
		this.isAuthenticated = isAuthenticated;
	}

	public int getPaikenum() {
		return paikenum;
	}

	public void setPaikenum(int paikenum) {
		this.paikenum = paikenum;
	}

	public int getAttentionnum() {
		return attentionnum;
	}

	public void setAttentionnum(int attentionnum) {
		this.attentionnum = attentionnum;
	}

	public int getFansnum() {
		return fansnum;
	}

	public void setFansnum(int fansnum) {
		this.fansnum = fansnum;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}
}
