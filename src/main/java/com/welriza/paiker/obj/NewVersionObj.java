package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 
 * @ClassName: NewVersionObj
 * @Description: (新版本信息)
 * 
 */
public class NewVersionObj implements Serializable {

	/**
	 * versioncode is text, and "10" compares below "9" as strings; parse it before any numeric
	 * comparison.
	 */
	protected String versioncode;// "通知:版本编号",
	protected String descr;// "通知:版本信息",
	protected String updateurl;// "通知:版本地址",
	/**
	 * isupdate and qzupdate are separate text flags with no rule between them here; either may be
	 * null.
	 */
	protected String isupdate; // "更新标识",
	protected String qzupdate;// "更新标识",
	/**
	 * @return the versioncode
	 */
	public String getVersioncode() {
		return versioncode;
	}
	/**
	 * @param versioncode the versioncode to set
	 */
	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}
	/**
	 * @return the descr
	 */
	public String getDescr() {
		return descr;
	}
	/**
	 * @param descr the descr to set
	 */
	public void setDescr(String descr) {
		this.descr = descr;
	}
	/**
	 * @return the updateurl
	 */
	public String getUpdateurl() {
		return updateurl;
	}
	/**
	 * @param updateurl the updateurl to set
	 */
	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}
	/**
	 * @return the isupdate
	 */
	public String getIsupdate() {
		return isupdate;
	}
	/**
	 * @param isupdate the isupdate to set
	 */
	public void setIsupdate(String isupdate) {
		this.isupdate = isupdate;
	}
	/**
	 * @return the qzupdate
	 */
	public String getQzupdate() {
		return qzupdate;
	}
	/**
	 * @param qzupdate the qzupdate to set
	 */
	public void setQzupdate(String qzupdate) {
		this.qzupdate = qzupdate;
	}
	
	

}
