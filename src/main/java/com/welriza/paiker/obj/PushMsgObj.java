/*
 * Read-only extra data carried by a push: the report it points to and that report's media type.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 推送的附加内容
 */
public class PushMsgObj implements Serializable {

	protected String factid; // 爆料Id
	protected String type; // 1-图片 2-视频

	public String getFactid() {
		return factid;
	}

	public String getType() {
		return type;
	}
}
