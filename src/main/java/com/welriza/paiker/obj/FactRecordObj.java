package com.welriza.paiker.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 举报记录（线索/证据）
 */
public class FactRecordObj implements Serializable {

	protected String content; // 举报内容
	protected String place; // 地点
	protected String addDate; // 上传时间
	protected String status; // 0-审核中 1-审核不通过 2-审核已通过
	protected String fileType; // 1-图片 2-视频
	protected ArrayList<String> fileUrl; // 文件地址
	protected String thumbnail; // 视频缩略图

	public String getContent() {
		return content;
	}

	public String getPlace() {
		return place;
	}

	public String getAddDate() {
		return addDate;
	}

	public String getStatus() {
		return status;
	}

	public String getFileType() {
		return fileType;
	}

	public ArrayList<String> getFileUrl() {
		return fileUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
