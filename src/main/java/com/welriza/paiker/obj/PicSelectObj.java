/*
 * Carries one picked image or video: a path, a second image path, a long size value and a
 * selection flag, all serializable and read through plain accessors.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

public class PicSelectObj implements Serializable{

	protected String path;// 视频或图片路径
	protected String Img_path;// 当视频时第一帧
	protected long video_size;// 视频大小
	/**
	 * Starts false, and only setSelect changes it.
	 */
	protected boolean isSelect;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getImg_path() {
		return Img_path;
	}

	/**
	 * The parameter img_path differs in case from the field Img_path, so the bare assignment
	 * writes the field.
	 */
	public void setImg_path(String img_path) {
		Img_path = img_path;
	}

	public long getVideo_size() {
		return video_size;
	}

	public void setVideo_size(long video_size) {
		this.video_size = video_size;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
