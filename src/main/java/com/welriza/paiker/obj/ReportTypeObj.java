package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * Both fields are Strings that start null; reporttypeid is text, so compare ids with equals, not
 * ==.
 */
public class ReportTypeObj implements Serializable {

	protected String reporttypeid;// 举报类别Id
	protected String typename;// 类别名称

	/**
	 * @return the reporttypeid
	 */
	public String getReporttypeid() {
		return reporttypeid;
	}

	/**
	 * @param reporttypeid
	 *            the reporttypeid to set
	 */
	public void setReporttypeid(String reporttypeid) {
		this.reporttypeid = reporttypeid;
	}

	/**
	 * @return the typename
	 */
	public String getTypename() {
		return typename;
	}

	/**
	 * @param typename
	 *            the typename to set
	 */
	public void setTypename(String typename) {
		this.typename = typename;
	}

}
