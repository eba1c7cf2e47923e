package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 爆料的文件（图片、视频）
 */
public class FractRankFileObj implements Serializable {

	protected String fileurl; // 文件地址（本地文件时为SD路径）
	protected String filelength; // 视频时长
	protected boolean local; // 是否本地文件

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getFilelength() {
		return filelength;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}
}
