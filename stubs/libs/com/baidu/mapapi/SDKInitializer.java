/**
 * Stand-in for Baidu's SDKInitializer (the Baidu map SDK is not served by any registry): only notes that
 * the map SDK was initialised, and with which application context (the GeoCoder stand-in looks addresses
 * up through it).
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	private SDKInitializer() {
	}

	public static synchronized void initialize(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** @return the context given to {@link #initialize}, or null before it */
	public static synchronized Context getContext() {
		return appContext;
	}
}
