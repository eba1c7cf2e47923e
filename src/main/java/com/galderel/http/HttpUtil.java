package com.galderel.http;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Blocking HTTP helpers. Call them off the UI thread.
 */
public final class HttpUtil {

	private HttpUtil() {
	}

	/**
	 * GETs url and returns the body text, or null when the request fails or the status is not
	 * 2xx.
	 */
	public static String get(String url) {
		Request request = new Request.Builder().url(url).get().build();
		Response response = null;
		try {
			response = CustomHttpClient.getClient().newCall(request).execute();
			if (!response.isSuccessful()) {
				return null;
			}
			return response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			// A malformed url.
			e.printStackTrace();
			return null;
		} finally {
			if (response != null && response.body() != null) {
				try {
					response.body().close();
				} catch (IOException e) {
					// already read or closed
				}
			}
		}
	}
}
