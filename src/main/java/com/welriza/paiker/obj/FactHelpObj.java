package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 举报须知页面
 */
public class FactHelpObj implements Serializable {

	protected String title; // 标题
	protected String url; // 须知页面地址
	protected boolean isNext; // 看完后是否进入举报
	protected int type; // 1-线索举报 2-证据举报

	public FactHelpObj(String title, String url, boolean isNext, int type) {
		this.title = title;
		this.url = url;
		this.isNext = isNext;
		this.type = type;
	}

	public boolean isNext() {
		return isNext;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}
}
