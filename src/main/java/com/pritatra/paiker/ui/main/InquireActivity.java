/*
 * Hosts the inquiry H5 page in a WebView and opens the share dialog when an EventInquire arrives
 * on the EventBus. onCreate registers with the bus and builds the page URL from the user's id and
 * token. onDestroy unregisters before tearing down the WebView. A progress dialog shows from setup
 * until a page finishes loading or reports an error.
 */
package com.pritatra.paiker.ui.main;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.h5.JavaScriptInterface;
import com.pritatra.paiker.utils.CommUtil;
import com.pritatra.paiker.utils.DialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 征询：H5页面，页面里请求分享时（EventInquire）弹出分享框
 */
@ContentView(R.layout.activity_base_h5)
public class InquireActivity extends BaseActivity {

    private static final String TAG = "InquireActivity";

    @ViewInject(R.id.WebView_H5)
    private WebView mWebView;

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;

    private String mUid = "";
    private String mUrl;
    /**
     * Created in initViews. It is dismissed behind null and isShowing checks because both the
     * finish and error callbacks can run, and can run more than once.
     */
    private Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life so onEventInquire receives share requests;
        // onDestroy pairs this with unregister.
        EventBus.getDefault().register(this);

        String token = "";
        // 入口都要求先登录，这里仍按未登录处理空值
        if (DataManager.getInstance().isLogin()) {
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            mUid = userInfo.getUserid();
            token = userInfo.getToken();
        }
        mUrl = HostConfig.H5 + "/activity/inquire?uid=" + mUid + "&token=" + token + "&m=1";

        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitle.setText("征询");

        dialog = DialogUtil.showProgressDialog(this, "", "正在加载...");

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The bridge is exposed to the page as window.android with the user id and an empty
        // activity id.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mUid, ""), "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The guard makes repeated finishes harmless once the dialog has been dismissed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error also closes the dialog, so a failed page doesn't leave it on
                // screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A file or http scheme, or exactly "about:blank", stays in the WebView. Any other
                // URL goes to launchBrowser, and the WebView load is cancelled.
                String schema = Uri.parse(url).getScheme();
                if (schema != null && (schema.startsWith("file") || schema.startsWith("http"))
                        || "about:blank".equals(url)) {
                    return false;
                }
                CommUtil.launchBrowser(InquireActivity.this, url);
                return true;
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history before leaving the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops share events from arriving during teardown. The dialog is
        // dismissed and the WebView destroyed before super.onDestroy runs.
        EventBus.getDefault().unregister(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * 页面通过 inquireShare 传来的分享内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInquire(EventInquire event) {
        // Any fragment already tagged "dialog" is removed so only one share dialog is shown, and
        // the transaction is added to the back stack.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ShareObj share = new ShareObj();
        // Share type 4 matches the one ActDetailActivity uses. The title, content, URL and image
        // come from the event unchanged.
        share.setShareType(4);
        share.setTitle(event.getTitle());
        share.setContent(event.getContent());
        share.setUrl(event.getUrl());
        share.setImageUrl(event.getImage());

        ShareOptionFragment.newInstance(share).show(ft, "dialog");
    }
}
