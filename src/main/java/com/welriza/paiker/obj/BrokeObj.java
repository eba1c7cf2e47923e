package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 拍摄的图片或视频
 */
public class BrokeObj implements Serializable {

	protected String photopath; // 图片路径（视频时为第一帧）
	protected String videoPath; // 视频路径
	protected long time; // 视频时长（毫秒）
	protected boolean isPhoto; // 是否图片

	public boolean isPhoto() {
		return isPhoto;
	}

	public String getPhotopath() {
		return photopath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public long getTime() {
		return time;
	}
}
