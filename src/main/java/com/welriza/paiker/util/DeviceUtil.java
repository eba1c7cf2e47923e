/*
 * Wraps Android system services to read the device ID, report the OS release string and hide the
 * soft keyboard.
 */
package com.welriza.paiker.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DeviceUtil {

	public static String getIMEI(Context ctx) {

		// A null context returns "" instead of querying the telephony service.
		if (ctx != null) {
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			return telephonyManager.getDeviceId();

		} else {
			return "";
		}
	}

	/**
	 * 获取系统版本号
	 */
	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 隐藏输入法键盘
	 */
	public static void hideKeyboard(Context ctx, EditText et) {

		// Does nothing when et is null. Otherwise ctx must be non-null to reach the input method
		// service.
		if (et != null) {
			InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}

}
