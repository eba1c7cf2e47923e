package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 
 * @ClassName: ShakeObj
 * @Description: (摇奖信息)
 * 
 */
public class ShakeObj implements Serializable {

	/**
	 * result and awardname are set separately, so a result can be present while awardname is still
	 * null.
	 */
	protected String result;// "通知:结果",
	protected String awardname;// "通知:奖名",

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * @return the awardname
	 */
	public String getAwardname() {
		return awardname;
	}

	/**
	 * @param awardname
	 *            the awardname to set
	 */
	public void setAwardname(String awardname) {
		this.awardname = awardname;
	}

}
