/**
 * Stand-in for xUtils 2's HttpHandler (xUtils 2 is not served by any registry): one file download over
 * HTTP (HttpURLConnection), run on a background thread by HttpUtils, with its callbacks posted to the main
 * looper. {@link #cancel()} and {@link #pause()} stop the transfer; the partly written file stays and no
 * further callbacks are made.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final long LOADING_INTERVAL = 300;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String url;
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack<T> callBack;

	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	/**
	 * @param autoResume continue an existing file with a Range request
	 */
	public HttpHandler(String url, String target, boolean autoResume, RequestCallBack<T> callBack) {
		this.url = url;
		this.target = new File(target);
		this.autoResume = autoResume;
		this.callBack = callBack;
		post(new Runnable() {
			@Override
			public void run() {
				HttpHandler.this.callBack.onStart();
			}
		});
	}

	public void cancel() {
		stopped = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	/** Stops the download like {@link #cancel()}; a later download with autoResume continues the file. */
	public void pause() {
		cancel();
	}

	@Override
	public void run() {
		if (stopped) {
			return;
		}
		HttpURLConnection conn = null;
		try {
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			long have = autoResume && target.isFile() ? target.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && have > 0) {
				// The file is already complete.
				succeed();
				return;
			}
			if (code < 200 || code >= 300) {
				fail(new HttpException(code, conn.getResponseMessage()), "HTTP " + code);
				return;
			}
			boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? have : 0;
			long length = conn.getContentLength();
			long total = length < 0 ? -1 : current + length;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target, append);
			try {
				byte[] buf = new byte[8192];
				long lastReport = 0;
				int n;
				while (!stopped && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = SystemClock.uptimeMillis();
					if (now - lastReport >= LOADING_INTERVAL) {
						lastReport = now;
						loading(total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (stopped) {
				return;
			}
			loading(total < 0 ? current : total, current);
			succeed();
		} catch (Exception e) {
			fail(new HttpException(e), e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			connection = null;
		}
	}

	private void loading(final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void succeed() {
		final ResponseInfo<T> info = new ResponseInfo<T>((T) target);
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	/** Posts to the main looper; nothing is delivered once the handler is stopped. */
	private void post(final Runnable r) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					r.run();
				}
			}
		});
	}
}
