/*
 * Runs one asynchronous HTTP call through CustomHttpClient and delivers its outcome to an
 * OnResponseListener on the main thread. execute picks GET, JSON POST or form POST from the
 * request type and asks the overridable hooks for headers, body or form fields. Each OkHttp
 * callback goes to processFailure or processResponse, which wrap the outcome in an AsyncResult and
 * post it to one shared main-looper handler. A single cancelled flag is shared by the network
 * thread and the main thread. cancel and onFinish both set it and both threads check it, so a
 * listener hears at most one result per request object.
 */
package com.pritatra.paiker.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.galderel.http.CustomHttpClient;
import com.pritatra.paiker.utils.Logger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseRequest<Result> {

    private static final String TAG = "BaseRequest";

    /**
     * Message codes that tell InternalHandler whether msg.obj carries parsed data or an error to
     * report.
     */
    private static final int MSG_RESULT_OK = 1;
    private static final int MSG_RESULT_ERROR = 2;

    private ReqType mReqType;
    private String mUrl;
    private Class<Result> mClazz;
    private OnResponseListener<Result> mListener;

    /**
     * Created lazily by getHandler and shared by every request of every subclass.
     */
    private static InternalHandler sHandler;

    /**
     * Atomic because it is written and read from both the network thread and the main thread.
     */
    private AtomicBoolean mCancelled = new AtomicBoolean(false);
    private String mReqTag;


    private static Handler getHandler() {
        // Locking on the class stops two network threads that finish together from each creating a
        // handler on first use.
        synchronized (BaseRequest.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler();
            }
            return sHandler;
        }
    }

    public BaseRequest(ReqType reqType, String url, Class<Result> clazz, OnResponseListener<Result> listener) {
        this.mReqType = reqType;
        this.mClazz = clazz;
        this.mUrl = url;
        this.mListener = listener;
        // The identity hash, as a string, is the tag passed with every client call and to
        // cancelRequest, which links this object to its in-flight call.
        this.mReqTag = String.valueOf(hashCode());
    }


    /**
     * Subclass hooks: the base returns null for headers, JSON body and form fields, and the chosen
     * do method hands whatever it gets straight to CustomHttpClient.
     */
    public Map<String, String> getHeaders() {
        return null;
    }

    public String getJsonBody() {
        return null;
    }

    public Map<String, String> getFormParams() {
        return null;
    }

    public void execute() {
        // A null request type is treated as GET.
        if (mReqType == null || mReqType == ReqType.REQ_GET) {
            doGet();
        } else if (mReqType == ReqType.REQ_POST_JSON) {
            doPostJson(getJsonBody());
        } else if (mReqType == ReqType.REQ_POST_FORM) {
            doPostForm(getFormParams());
        }

    }

    public void cancel() {
        // The flag is set before the client is asked to drop the call, so a callback already
        // running on the network thread is discarded in processFailure or processResponse, or at
        // the handler if it was already posted.
        mCancelled.set(true);
        CustomHttpClient.cancelRequest(mReqTag);
    }

    public void onFinish() {
        // Called by the handler after delivery. Reusing the cancel flag means any later result for
        // this request, including one from a repeated execute, reaches no listener.
        mCancelled.set(true);
    }

    public boolean isCancelled() {
        return mCancelled.get();
    }

    private void doGet() {
        Logger.d(TAG, String.format("request info:\nurl : %s", mUrl));
        CustomHttpClient.doGetAsync(mUrl, getHeaders(), mReqTag, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                processFailure(request, e);
            }

            @Override
            public void onResponse(Response response) {
                processResponse(response);
            }
        });
    }

    private void doPostForm(Map<String, String> params) {
        Logger.d(TAG, String.format("request info:\nurl : %s\nform params:%s", mUrl, JSON.toJSONString(params)));
        CustomHttpClient.doPostAsync(mUrl, getHeaders(), params, mReqTag, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                processFailure(request, e);
            }

            @Override
            public void onResponse(Response response) {
                processResponse(response);
            }
        });
    }

    private void doPostJson(String jsonStr) {
        Logger.e(TAG, String.format("request info:\nurl : %s\nrequestBody:%s", mUrl, jsonStr));
        CustomHttpClient.doPostAsync(mUrl, getHeaders(), jsonStr, mReqTag, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                processFailure(request, e);
            }

            @Override
            public void onResponse(Response response) {
                processResponse(response);
            }
        });
    }

    private void processFailure(Request request, IOException e) {
        // A cancelled request's network error is dropped here, before anything is posted.
        if (!isCancelled()) {
            AsyncResult result = new AsyncResult(this
                    , null, ErrorType.ERROR_NETWORK, e.getMessage());
            Message message = getHandler().obtainMessage(MSG_RESULT_ERROR);
            message.obj = result;
            message.sendToTarget();
        }
    }

    private void processResponse(Response response) {
        if (!isCancelled()) {
            String respStr = null;
            // If reading the body throws, the error is only printed and respStr stays null, which
            // then flows into parsing or the error message.
            try {
                if (response.body() != null) {
                    respStr = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Logger.d(TAG, mUrl + "\nResponse info:\nStatus code :" + response.code() + "\nResult :\n" + respStr);
            // isSuccessful is OkHttp's 200–299 check. For example, a 404 with body "not found"
            // becomes onError(ERROR_HTTP_STATUS_FAIL, "not found").
            if (response.isSuccessful()) {
                AsyncResult result;
                // Asking for String.class skips JSON parsing and passes the raw body through.
                if (mClazz == String.class) {
                    result = new AsyncResult(this
                            , respStr, null, null);
                } else {
                    Result data = JSON.parseObject(respStr, mClazz);
                    result = new AsyncResult(this
                            , data, null, null);
                }
                Message message = getHandler().obtainMessage(MSG_RESULT_OK);
                message.obj = result;
                message.sendToTarget();

            } else {
                AsyncResult result = new AsyncResult(this
                        , null, ErrorType.ERROR_HTTP_STATUS_FAIL, respStr);
                Message message = getHandler().obtainMessage(MSG_RESULT_ERROR);
                message.obj = result;
                message.sendToTarget();

            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class InternalHandler extends Handler {


        public InternalHandler() {
            // Bound to the main looper so listener callbacks run on the UI thread, whichever
            // thread posts the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RESULT_OK) {
                AsyncResult result = (AsyncResult) msg.obj;
                BaseRequest task = result.task;
                // Checked again here because cancel may be called after the message was posted but
                // before it runs.
                if (task.mListener != null && !task.isCancelled()) {
                    task.mListener.onSuccess(result.data);
                }
                task.onFinish();

            } else if (msg.what == MSG_RESULT_ERROR) {
                AsyncResult result = (AsyncResult) msg.obj;
                BaseRequest task = result.task;
                if (task.mListener != null && !task.isCancelled()) {
                    task.mListener.onError(result.errorType, result.errorMessage);
                }
                task.onFinish();
            }
        }
    }

    /**
     * Carries the originating request so the single static handler can reach its listener and
     * cancel state.
     */
    private static class AsyncResult<Result> {
        final BaseRequest task;
        final Result data;
        ErrorType errorType;
        String errorMessage;

        public AsyncResult(BaseRequest task, Result data, ErrorType errorType, String errorMessage) {
            this.task = task;
            this.data = data;
            this.errorType = errorType;
            this.errorMessage = errorMessage;
        }
    }

    public enum ReqType {
        REQ_GET, REQ_POST_JSON, REQ_POST_FORM
    }

}
