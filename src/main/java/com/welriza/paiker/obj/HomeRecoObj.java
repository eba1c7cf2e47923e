package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 首页/广场推荐（轮播）
 */
public class HomeRecoObj implements Serializable {

	protected String recotype; // 推荐类型 1-节目 2、3-爆料 4-网页 5-摇一摇
	protected String otherkey; // 关联Id
	protected String name; // 名称
	protected String title; // 标题
	protected String bpicurl; // 图片
	protected String programtv; // 节目频道
	protected String address; // 地址
	protected String weburl; // 网页地址

	public String getRecotype() {
		return recotype;
	}

	public String getOtherkey() {
		return otherkey;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getBpicurl() {
		return bpicurl;
	}

	public String getProgramtv() {
		return programtv;
	}

	public String getAddress() {
		return address;
	}

	public String getWeburl() {
		return weburl;
	}
}
