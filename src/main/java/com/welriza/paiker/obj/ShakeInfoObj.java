/*
 * Read-only holder for the shake-activity description text.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 摇一摇活动说明
 */
public class ShakeInfoObj implements Serializable {

	protected String descr; // 说明

	public String getDescr() {
		return descr;
	}
}
