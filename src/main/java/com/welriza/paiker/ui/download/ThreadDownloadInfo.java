/*
 * Read-only record of one thread's byte range of a download and its progress. DownloadSetting
 * builds these from table rows and reads them back through the getters when saving.
 */
package com.welriza.paiker.ui.download;

/**
 * 一个下载线程负责的区段：[startPos, endPos]，已下载 completeSize 字节。
 */
public class ThreadDownloadInfo {

	private int threadId;// 线程Id
	private int startPos;// 开始位置
	private int endPos;// 结束位置
	private int completeSize;// 已完成大小
	private String urlString;// 下载地址

	/**
	 * The parameter order matches getInfos' column order: thread_id, start_pos, end_pos,
	 * complete_size, url.
	 */
	public ThreadDownloadInfo(int threadId, int startPos, int endPos, int completeSize, String urlString) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.urlString = urlString;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public String getUrlString() {
		return urlString;
	}
}
