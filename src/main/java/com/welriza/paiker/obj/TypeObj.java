/*
 * Read-only pair of a feedback type's id and its display name.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 反馈类型
 */
public class TypeObj implements Serializable {

	protected String typeid; // 类型Id
	protected String typename; // 类型名称

	public String getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}
}
