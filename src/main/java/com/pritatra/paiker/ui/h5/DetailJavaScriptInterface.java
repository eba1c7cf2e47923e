/*
 * Exposes methods to JavaScript running in a WebView detail page. Most calls either open a screen
 * through UiHelper or post an EventDetail on the default EventBus, whose first argument names the
 * action (comment, praise, finish, share) for a subscriber to handle. participate calls the
 * join-activity API and shows the reply message as a toast. getUserId hands the stored user id
 * back to the page. The context, user id and activity id are fixed at construction and shared by
 * every method.
 */
package com.pritatra.paiker.ui.h5;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class DetailJavaScriptInterface {
    private Context mContext;
    private String userid;
    private String actId;

    public DetailJavaScriptInterface(Context context, String userid, String actId) {
        mContext = context;
        this.userid = userid;
        this.actId = actId;
    }

    /**
     * Leaves userid unset, so it stays null for instances built this way.
     */
    public DetailJavaScriptInterface(Context context, String actId) {
        mContext = context;
        this.actId = actId;
    }

    /***
     * H5跳转个人主页
     * @param H5uid
     */
    @JavascriptInterface
    public void toUserPage(String H5uid) {
        UiHelper.toUserInfoActivity(mContext, H5uid);
    }

    /**
     * Login state is read at call time. When logged in, all five reply targets travel in the
     * event; otherwise the event carries only the action and "no_login".
     */
    @JavascriptInterface
    public void doComment(String to_user_uid, String to_user_name, String to_comment_id, String to_reply_id, String to_reply_type) {
        //需要登录的情况
        if (DataManager.getInstance().isLogin()) {
            EventBus.getDefault().post(new EventDetail("comment", "is_login", to_user_uid, to_user_name, to_comment_id, to_reply_id, to_reply_type));
        } else {
            EventBus.getDefault().post(new EventDetail("comment", "no_login"));
        }
    }

    @JavascriptInterface
    public void doPraise(String to_commentId) {
        EventBus.getDefault().post(new EventDetail("praise", to_commentId));
    }

    /**
     * actId must parse as an integer, or Integer.valueOf throws NumberFormatException. The
     * server's message is shown whether or not the reply reports success.
     */
    @JavascriptInterface
    public void participate() {
        HomepageApi.joinAct(userid, Integer.valueOf(actId),new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse baseHttpResponse) {
                if (baseHttpResponse.isSuccessfull()) {
                    ToastUtil.showToast(mContext, baseHttpResponse.getMsg());
                } else {
                    ToastUtil.showToast(mContext,baseHttpResponse.getMsg());
                }
            }

            // Network or parse failures show the error text supplied by the listener.
            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                ToastUtil.showToast(mContext, errorMessage);
            }
        });
    }

    @JavascriptInterface
    public void dismiss() {
        EventBus.getDefault().post(new EventDetail("finish"));
    }


    /**
     * An empty user id counts as logged out: the login screen opens, a not-logged-in toast appears
     * and JavaScript receives null. Otherwise the stored id is returned.
     */
    @JavascriptInterface
    public String getUserId() {
        String result = null;

        if (this.userid.equals("")) {
            UiHelper.toLoginActivity(mContext);
            ToastUtil.showToast(mContext, "尚未登录，请登录后重试");
        } else {
            result = this.userid;
        }
        return result;
    }

    @JavascriptInterface
    public void doShare() {
        EventBus.getDefault().post(new EventDetail("share"));
    }
}
