/**
 * Stand-in for xUtils 2's HttpUtils (xUtils 2 is not served by any registry): file downloads over HTTP on
 * a shared pool of background threads; see {@link HttpHandler}.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

	private static final int DEFAULT_POOL_SIZE = 3;
	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(DEFAULT_POOL_SIZE,
			DEFAULT_POOL_SIZE, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	static {
		EXECUTOR.allowCoreThreadTimeOut(true);
	}

	public HttpUtils() {
	}

	/** Sets how many requests of all HttpUtils run at once. */
	public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
		if (threadPoolSize > 0) {
			synchronized (EXECUTOR) {
				if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
					EXECUTOR.setMaximumPoolSize(threadPoolSize);
					EXECUTOR.setCorePoolSize(threadPoolSize);
				} else {
					EXECUTOR.setCorePoolSize(threadPoolSize);
					EXECUTOR.setMaximumPoolSize(threadPoolSize);
				}
			}
		}
		return this;
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
		return download(url, target, false, false, callback);
	}

	/**
	 * Downloads url into target.
	 *
	 * @param autoResume continue an existing target file where it ends
	 * @param autoRename accepted for the callers; the file always keeps the name given as target
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, callback);
		EXECUTOR.execute(handler);
		return handler;
	}
}
