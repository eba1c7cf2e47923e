/*
 * Serializable holder for one PageObj, reached through its getter and setter.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

public class InfoObj implements Serializable {

	protected PageObj page;

	public PageObj getPage() {
		return page;
	}

	public void setPage(PageObj page) {
		this.page = page;
	}

}
