package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 
 * @ClassName: PageObj
 * @Description:(Page对象)
 * 
 */
public class PageObj implements Serializable {

	/**
	 * checked_at is stored as raw text; nothing here parses it or checks its format.
	 */
	protected String checked_at;// 通知:最后检测时间",

	/**
	 * @return the checked_at
	 */
	public String getChecked_at() {
		return checked_at;
	}

	/**
	 * @param checked_at the checked_at to set
	 */
	public void setChecked_at(String checked_at) {
		this.checked_at = checked_at;
	}
}
