/*
 * Parses strings into numbers and booleans, and compares strings without ever throwing on empty or
 * malformed input. Each parser starts from a default of 0 or false and only overwrites it when
 * parsing succeeds.
 */
package com.welriza.paiker.util;

import android.text.TextUtils;

public class StrParseUtil {

	public static float parseFloat(String string) {
		float i = 0;
		// Empty input and NumberFormatException both leave the default 0, so "0" and "abc" give
		// the same result.
		if (!TextUtils.isEmpty(string)) {
			try {
				i = Float.parseFloat(string);
			} catch (NumberFormatException e) {
			}
		}
		return i;
	}

	public static int parseInt(String string) {
		int i = 0;
		if (!TextUtils.isEmpty(string)) {
			try {
				i = Integer.parseInt(string);
			} catch (NumberFormatException e) {
			}
		}
		return i;
	}

	public static double parseDouble(String string) {
		double i = 0;
		if (!TextUtils.isEmpty(string)) {
			try {
				i = Double.parseDouble(string);
			} catch (NumberFormatException e) {
			}
		}
		return i;
	}

	public static long parseLong(String string) {
		long i = 0;
		if (!TextUtils.isEmpty(string)) {
			try {
				i = Long.parseLong(string);
			} catch (NumberFormatException e) {
			}
		}
		return i;
	}

	public static boolean parseBoolean(String string) {
		boolean i = false;
		if (!TextUtils.isEmpty(string)) {
			try {
				// Boolean.parseBoolean returns true only for "true", ignoring case. Any other text
				// gives false.
				i = Boolean.parseBoolean(string);
			} catch (NumberFormatException e) {
			}
		}
		return i;
	}

	public static boolean equal(String string, String compareStr) {
		boolean result = false;

		// An empty string is never equal, even to another empty string, and a null compareStr
		// gives false.
		if (!TextUtils.isEmpty(string)) {
			result = string.equals(compareStr);
		}

		return result;
	}

}
