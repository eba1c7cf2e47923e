package com.galderel.http;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One shared OkHttp client for the app's asynchronous requests. Every request carries a tag, so
 * cancelRequest(tag) can stop it while it is queued or running. Callbacks run on OkHttp's worker
 * threads, not the UI thread.
 */
public final class CustomHttpClient {

	private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

	private static final int CONNECT_TIMEOUT_SECONDS = 15;
	private static final int READ_TIMEOUT_SECONDS = 30;
	private static final int WRITE_TIMEOUT_SECONDS = 30;

	private static OkHttpClient sClient;

	private CustomHttpClient() {
	}

	static synchronized OkHttpClient getClient() {
		if (sClient == null) {
			sClient = new OkHttpClient();
			sClient.setConnectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
			sClient.setReadTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
			sClient.setWriteTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		}
		return sClient;
	}

	/**
	 * GET url with the given headers (may be null).
	 */
	public static void doGetAsync(String url, Map<String, String> headers, Object tag, Callback callback) {
		Request.Builder builder = newBuilder(url, headers, tag, callback);
		if (builder != null) {
			getClient().newCall(builder.get().build()).enqueue(callback);
		}
	}

	/**
	 * POST the params as an url-encoded form. Null params send an empty form; null values are sent
	 * as empty strings.
	 */
	public static void doPostAsync(String url, Map<String, String> headers, Map<String, String> params, Object tag,
			Callback callback) {
		FormEncodingBuilder formBuilder = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				formBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		Request.Builder builder = newBuilder(url, headers, tag, callback);
		if (builder != null) {
			getClient().newCall(builder.post(formBuilder.build()).build()).enqueue(callback);
		}
	}

	/**
	 * POST the string as a JSON body. A null body is sent as an empty one.
	 */
	public static void doPostAsync(String url, Map<String, String> headers, String jsonBody, Object tag,
			Callback callback) {
		RequestBody body = RequestBody.create(JSON_TYPE, jsonBody == null ? "" : jsonBody);
		Request.Builder builder = newBuilder(url, headers, tag, callback);
		if (builder != null) {
			getClient().newCall(builder.post(body).build()).enqueue(callback);
		}
	}

	/**
	 * Cancels every queued or running request with this tag. The callback of a cancelled call gets
	 * onFailure.
	 */
	public static void cancelRequest(Object tag) {
		if (tag != null) {
			getClient().cancel(tag);
		}
	}

	/**
	 * Returns null after reporting a malformed url to the callback as a failure.
	 */
	private static Request.Builder newBuilder(String url, Map<String, String> headers, Object tag, Callback callback) {
		Request.Builder builder;
		try {
			builder = new Request.Builder().url(url);
		} catch (IllegalArgumentException e) {
			callback.onFailure(null, new IOException("bad url: " + url, e));
			return null;
		}
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					builder.header(entry.getKey(), entry.getValue());
				}
			}
		}
		if (tag != null) {
			builder.tag(tag);
		}
		return builder;
	}
}
