/*
 * Exposes methods to WebView JavaScript on activity pages. It opens a user's profile or the login
 * screen, and sends complaints and join requests through HomepageApi with toast feedback. It also
 * turns share requests into an EventInquire on the default EventBus. The user id and activity id
 * given at construction go with every API call.
 */
package com.pritatra.paiker.ui.h5;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.account.LaunchLoginActivity;
import com.pritatra.paiker.ui.main.EventInquire;
import com.pritatra.paiker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class JavaScriptInterface {
    private Context mContext;
    private String userid;
    private String actId;

    public JavaScriptInterface(Context context, String userid, String actId) {
        mContext = context;
        this.userid = userid;
        this.actId = actId;
    }

    public JavaScriptInterface(Context context, String actId) {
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

    /***
     * H5提交投诉信息
     * @param content
     * @param mobile
     */
    @JavascriptInterface
    public void doComplaint(String content, String mobile) {
        // Only a successful reply produces feedback; failed replies and network errors stay
        // silent.
        HomepageApi.doComplaint(userid, actId, content, mobile, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse baseHttpResponse) {
                if (baseHttpResponse.isSuccessfull()) {
                    ToastUtil.showToast(mContext, "提交成功");
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {

            }
        });
    }

    /**
     * All four fields must be non-empty or nothing is posted. The event constructor takes them in
     * the order title, image, url, content, not the order received.
     */
    @JavascriptInterface
    public void inquireShare(String title, String content, String url, String image) {
        if (!title.equals("") && !content.equals("") && !url.equals("") && !image.equals("")) {
            EventBus.getDefault().post(new EventInquire(title, image, url, content));
        }
    }
    /**
     * actId must parse as an integer. Any reply that is not successful is reported as already
     * joined, whatever its cause, and network errors stay silent.
     */
    @JavascriptInterface
    public void participate() {
        HomepageApi.joinAct(userid, Integer.valueOf(actId),new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse baseHttpResponse) {
                if (baseHttpResponse.isSuccessfull()) {
                    ToastUtil.showToast(mContext, "参与成功");
                } else {

                    ToastUtil.showToast(mContext,"已参与活动，请勿重复参与");
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {

            }
        });
    }
    /**
     * Starts LaunchLoginActivity with the extra "from_launch" set to false.
     */
    @JavascriptInterface
    public void login() {
        Intent intent = new Intent(mContext, LaunchLoginActivity.class);
        intent.putExtra("from_launch", false);
        mContext.startActivity(intent);
    }
}
