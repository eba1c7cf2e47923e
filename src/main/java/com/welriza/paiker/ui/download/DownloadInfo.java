/*
 * Holds one download's total size, bytes done and address, set once in the constructor with no
 * setters.
 */
package com.welriza.paiker.ui.download;

/**
 * 一个下载任务的进度：文件总大小、已完成大小和下载地址。
 */
public class DownloadInfo {

	private int fileSize;// 文件总大小
	private int completeSize;// 已完成大小
	private String urlString;// 下载地址

	public DownloadInfo(int fileSize, int completeSize, String urlString) {
		this.fileSize = fileSize;
		this.completeSize = completeSize;
		this.urlString = urlString;
	}
}
