/*
 * Holds one system message; every field is read-only except isread, which setIsread can change on
 * an existing instance, for example to "1" once the message is read.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 系统消息
 */
public class MsgSystemObj implements Serializable {

	protected String messageid; // 消息Id
	protected String title; // 标题
	protected String content; // 内容
	protected String isread; // 是否已读 1-已读

	public String getMessageid() {
		return messageid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}
}
