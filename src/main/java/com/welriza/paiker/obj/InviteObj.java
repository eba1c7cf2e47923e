/*
 * Read-only holder for the invite share text, link and QR code image address; the class offers
 * getters only.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 邀请好友的分享内容
 */
public class InviteObj implements Serializable {

	protected String content; // 分享内容
	protected String url; // 分享地址
	protected String spicurl; // 二维码图片

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getSpicurl() {
		return spicurl;
	}
}
