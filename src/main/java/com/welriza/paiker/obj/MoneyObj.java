package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 
 * @ClassName: MoneyObj
 * @Description:排行帐单
 * 
 */
public class MoneyObj implements Serializable {

	/**
	 * Amounts, ids and dates are Strings; amount must be parsed before summing. "12.50" and "3"
	 * give 15.5 only after conversion, while string concatenation gives "12.503".
	 */
	protected String acskey;// 标识
	protected String amount;// 金额
	protected String factid;// 帐单Id
	protected String paymentdate;// 发生时间
	protected String paymentid;// 分类字段

	/**
	 * These four fields are private while the rest are protected, so subclasses reach them only
	 * through the accessors.
	 */
	private String playdate;// 播出时间
	private String programname;// 节目名称
	/**
	 * rank is text, so "10" sorts before "9" unless it is parsed first.
	 */
	private String rank;// 排名
	private String releasedate;// 发表时间
	protected String title;// 名称
	protected String userid;// 用户Id

	public String getPlaydate() {
		return playdate;
	}

	public void setPlaydate(String playdate) {
		this.playdate = playdate;
	}

	public String getProgramname() {
		return programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getReleasedate() {
		return releasedate;
	}

	public void setReleasedate(String releasedate) {
		this.releasedate = releasedate;
	}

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
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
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
	 * @return the paymentdate
	 */
	public String getPaymentdate() {
		return paymentdate;
	}

	/**
	 * @param paymentdate
	 *            the paymentdate to set
	 */
	public void setPaymentdate(String paymentdate) {
		this.paymentdate = paymentdate;
	}

	/**
	 * @return the paymentid
	 */
	public String getPaymentid() {
		return paymentid;
	}

	/**
	 * @param paymentid
	 *            the paymentid to set
	 */
	public void setPaymentid(String paymentid) {
		this.paymentid = paymentid;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the userid
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * @param userid
	 *            the userid to set
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

}
