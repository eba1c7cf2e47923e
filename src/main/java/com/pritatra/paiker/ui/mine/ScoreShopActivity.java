/*
 * Displays the points shop in a WebView, loading the "url" extra if present and otherwise the home
 * address from getShopUrl. The page gets a ScoreJavaScriptInterface named "android", and EventMine
 * events handled on the main thread close the screen; EventBus registration in onCreate is undone
 * in onDestroy. Navigation to http- or file-like schemes and to "about:blank" stays in the
 * WebView, and other schemes go to CommUtil.launchBrowser. The back key walks the web history
 * first.
 */
package com.pritatra.paiker.ui.mine;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.h5.ScoreJavaScriptInterface;
import com.pritatra.paiker.ui.mine.adapter.EventMine;
import com.pritatra.paiker.utils.CommUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 积分商城（H5）。默认打开商城首页；带 "url" 时（如签到页的推荐礼品）直接打开该页面。
 * 页面通过 ScoreJavaScriptInterface（js 名 "android"）发出 EventMine "finish" / "finishWithParam" 关闭本页。
 */
public class ScoreShopActivity extends BaseActivity {

    private static final String EXTRA_KEY_URL = "url";

    private WebView mWebView;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_h5);
        // Registered before the page loads, so events raised from the page always find this
        // subscriber.
        EventBus.getDefault().register(this);
        mUrl = getIntent().getStringExtra(EXTRA_KEY_URL);
        if (TextUtils.isEmpty(mUrl)) {
            // Example: with no extra and a logged-in user, mUrl becomes SHOP +
            // "/integrals?m=1&uid=" followed by the user id, then "&token=" and the token.
            mUrl = getShopUrl();
        }
        initViews();
    }

    /**
     * 商城首页，已登录时带上用户 id 与 token，与签到页礼品链接的参数一致
     */
    private String getShopUrl() {
        // "&" is used because "?m=1" already opens the query. A logged-out user gets only m=1, and
        // the values are not URL-encoded.
        String url = HostConfig.SHOP + "/integrals?m=1";
        if (DataManager.getInstance().isLogin()) {
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            url += "&uid=" + userInfo.getUserid() + "&token=" + userInfo.getToken();
        }
        return url;
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.TextView_Title);
        tvTitle.setText("积分商城");

        mWebView = (WebView) findViewById(R.id.WebView_H5);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Works only because JavaScript is enabled above; the page reaches this object through the
        // global name "android".
        mWebView.addJavascriptInterface(new ScoreJavaScriptInterface(this), "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 网页链接留在本页打开，其他协议（电话、应用跳转等）交给系统
                String scheme = Uri.parse(url).getScheme();
                // Because && is evaluated before ||, "about:blank" stays in the WebView whatever
                // the scheme check gives. Returning true after launchBrowser stops the WebView
                // from loading the link.
                if (scheme != null && (scheme.startsWith("http") || scheme.startsWith("file"))
                        || "about:blank".equals(url)) {
                    return false;
                }
                CommUtil.launchBrowser(ScoreShopActivity.this, url);
                return true;
            }
        });
        mWebView.loadUrl(mUrl);
    }

    /**
     * js 调用 finish / finishWithParam 时关闭积分商城
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMine event) {
        // Every registered EventMine subscriber receives the same event, so ReportExampleActivity,
        // if also alive, closes as well. Other codes, such as "select" or "login", are ignored
        // here.
        if ("finish".equals(event.getCode()) || "finishWithParam".equals(event.getCode())) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            // Pages opened inside the shop are left one by one before the activity itself closes.
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no event can reach onEvent after the WebView is destroyed.
        EventBus.getDefault().unregister(this);
        mWebView.destroy();
        super.onDestroy();
    }
}
