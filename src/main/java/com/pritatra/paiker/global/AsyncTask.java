package com.pritatra.paiker.global;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务（用法同系统 AsyncTask）：execute 在调用线程（主线程）上先运行 onPreExecute，
 * doInBackground 在线程池中运行，结果交给主线程上的 onPostExecute。
 * Unlike the platform class since 3.0, tasks run in parallel, so one long upload does not hold
 * back another. A task runs once; a second execute throws IllegalStateException.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final AtomicInteger sThreadCount = new AtomicInteger(1);

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncTask #" + sThreadCount.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Handler sHandler;

    private final AtomicBoolean mExecuted = new AtomicBoolean(false);

    private static Handler getHandler() {
        synchronized (AsyncTask.class) {
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper());
            }
            return sHandler;
        }
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    /**
     * Runs on the main thread with the value doInBackground returned, null included. It is not
     * called when doInBackground throws.
     */
    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        if (!mExecuted.compareAndSet(false, true)) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        onPreExecute();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
