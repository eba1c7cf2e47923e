/*
 * Copies the three known keys out of the map returned by the payment call into fields. Other keys
 * are ignored, and a null map leaves every field null.
 */
package com.pritatra.paiker.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果: resultStatus, result, memo。
 * resultStatus 为 9000 表示支付成功。
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		// Keys are matched with equals, so a key in a different case is not picked up.
		for (Map.Entry<String, String> entry : rawResult.entrySet()) {
			String key = entry.getKey();
			if ("resultStatus".equals(key)) {
				resultStatus = entry.getValue();
			} else if ("result".equals(key)) {
				result = entry.getValue();
			} else if ("memo".equals(key)) {
				memo = entry.getValue();
			}
		}
	}

	@Override
	public String toString() {
		// memo has no getter, so toString is the only place it is exposed.
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
