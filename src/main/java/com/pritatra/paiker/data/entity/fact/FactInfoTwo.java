/*
 * Serializable flat holder of five public string fields, read and written directly without
 * accessors.
 */
package com.pritatra.paiker.data.entity.fact;

import java.io.Serializable;

public class FactInfoTwo implements Serializable {
	private static final long serialVersionUID = -8657771153802120903L;
	public String index_image;
	public String content;
	public String acskey;
	public String file_type;
	public String browsenum;
}
