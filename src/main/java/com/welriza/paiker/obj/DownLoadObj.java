/*
 * Holds the state of one download as a serializable bean: a display name, a source address, a
 * storage path, two status flags and a progress string, each read and written only through its own
 * getter and setter.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

public class DownLoadObj implements Serializable {

	protected String downloadName;// 载下显示名称,
	protected String downloadUrl;// 下载地址
	protected String SdPath;// SD路径/sd/(apk/...)
	/**
	 * The finish and doing flags are stored separately, and no method here keeps them from both
	 * being true or both false.
	 */
	protected boolean isFinish;// 是否完成
	protected boolean isDoing;// 是否下载中
	protected String pre;// 当前下载百分比

	public String getDownloadName() {
		return downloadName;
	}

	public void setDownloadName(String downloadName) {
		this.downloadName = downloadName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getSdPath() {
		return SdPath;
	}

	public void setSdPath(String sdPath) {
		SdPath = sdPath;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public boolean isDoing() {
		return isDoing;
	}

	public void setDoing(boolean isDoing) {
		this.isDoing = isDoing;
	}

	public String getPre() {
		return pre;
	}

	public void setPre(String pre) {
		this.pre = pre;
	}
}
