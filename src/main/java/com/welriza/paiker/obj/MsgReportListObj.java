package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * Every field is a String that starts null; status is compared as text, and adddate is not parsed
 * here.
 */
public class MsgReportListObj implements Serializable {

	protected String acskey;// 举报记录Id
	protected String adddate;// 时间
	/**
	 * factid and facttitle are set separately, so a title can be present while the id is null.
	 */
	protected String factid;// 节目Id
	protected String facttitle;// 节目标题
	protected String nickname;// 昵称
	protected String status;// 状态

	/**
	 * @return the acskey
	 */
	public String getAcskey() {
		return acskey;
	}

	/**
	 * @param acskey
	 *            the acskey to set
	 */
	public void setAcskey(String acskey) {
		this.acskey = acskey;
	}

	/**
	 * @return the adddate
	 */
	public String getAdddate() {
		return adddate;
	}

	/**
	 * @param adddate
	 *            the adddate to set
	 */
	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	/**
	 * @return the factid
	 */
	public String getFactid() {
		return factid;
	}

	/**
	 * @param factid
	 *            the factid to set
	 */
	public void setFactid(String factid) {
		this.factid = factid;
	}

	/**
	 * @return the facttitle
	 */
	public String getFacttitle() {
		return facttitle;
	}

	/**
	 * @param facttitle
	 *            the facttitle to set
	 */
	public void setFacttitle(String facttitle) {
		this.facttitle = facttitle;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

}
