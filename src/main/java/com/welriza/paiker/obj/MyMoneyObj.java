/*
 * Read-only summary of the user's red packets: the total as a string, the newest packet's id and a
 * new-packet flag.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 我的红包
 */
public class MyMoneyObj implements Serializable {

	protected String total; // 红包总额
	protected String paymentid; // 最新红包Id
	protected String hasnew; // 是否有新红包 1-有

	public String getTotal() {
		return total;
	}

	public String getPaymentid() {
		return paymentid;
	}

	public String getHasnew() {
		return hasnew;
	}
}
