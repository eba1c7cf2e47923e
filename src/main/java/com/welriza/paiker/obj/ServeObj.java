/*
 * Read-only holder for the terms-of-service text, which is HTML.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 服务条款
 */
public class ServeObj implements Serializable {

	protected String content; // 条款内容（html）

	public String getContent() {
		return content;
	}
}
