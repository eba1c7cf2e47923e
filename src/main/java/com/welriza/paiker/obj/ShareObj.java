/*
 * Mutable bundle describing one share: its type, target platform, title, text, link and an image
 * given either as a web address or as a local path. Every field has a setter except imagePath,
 * which has only a getter, so it can be assigned only from this package or a subclass through its
 * protected access and otherwise stays null.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareObj implements Serializable {

	protected int shareType; // 分享类型
	protected String platName; // 分享平台
	protected String title; // 标题
	protected String content; // 内容
	protected String url; // 链接
	protected String imageUrl; // 网络图片
	protected String imagePath; // 本地图片

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getPlatName() {
		return platName;
	}

	public void setPlatName(String platName) {
		this.platName = platName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImagePath() {
		return imagePath;
	}
}
