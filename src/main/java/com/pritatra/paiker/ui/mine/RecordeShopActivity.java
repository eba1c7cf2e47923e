/*
 * Opens a shop page in a WebView. It loads the "url" extra when one is given and otherwise a shop
 * home address built by getShopUrl, and picks the title from whether a "type" extra is present.
 * Links with http- or file-like schemes, and "about:blank", stay in the WebView; every other link
 * is handed to CommUtil.launchBrowser. The back key walks the page history before closing the
 * activity.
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
import com.pritatra.paiker.utils.CommUtil;

/**
 * 记录仪商城（H5）。从“我的”进入时打开商城首页；带 "type" 与 "url" 进入时（战绩兑换）打开给定页面。
 */
public class RecordeShopActivity extends BaseActivity {

    private static final String EXTRA_KEY_TYPE = "type";
    private static final String EXTRA_KEY_URL = "url";

    private WebView mWebView;
    private String mUrl;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_h5);
        mType = getIntent().getStringExtra(EXTRA_KEY_TYPE);
        mUrl = getIntent().getStringExtra(EXTRA_KEY_URL);
        if (TextUtils.isEmpty(mUrl)) {
            // An absent extra and an empty string both fall back to the home page.
            mUrl = getShopUrl();
        }
        initViews();
    }

    /**
     * 商城首页，已登录时带上用户 id 与 token
     */
    private String getShopUrl() {
        // The address already opens its query with "?m=1", so the login parameters are appended
        // with "&". Example when logged in: SHOP + "/recorder?m=1&uid=" + user id + "&token=" +
        // token. When logged out, the address ends after m=1. The values are joined without URL
        // encoding.
        String url = HostConfig.SHOP + "/recorder?m=1";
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
        // 带 type 进入的是战绩兑换页面
        tvTitle.setText(TextUtils.isEmpty(mType) ? "记录仪商城" : "战绩兑换");

        mWebView = (WebView) findViewById(R.id.WebView_H5);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 网页链接留在本页打开，其他协议（电话、支付等应用跳转）交给系统
                String scheme = Uri.parse(url).getScheme();
                // && binds tighter than ||, so "about:blank", whose scheme is "about", is kept
                // only by the separate equality check. An "https" link passes because it starts
                // with "http", while a "tel:" link falls through to launchBrowser. Returning false
                // lets the WebView load the address itself.
                if (scheme != null && (scheme.startsWith("http") || scheme.startsWith("file"))
                        || "about:blank".equals(url)) {
                    return false;
                }
                CommUtil.launchBrowser(RecordeShopActivity.this, url);
                return true;
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited inside the WebView; the activity closes only
        // when no history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown in super.onDestroy.
        mWebView.destroy();
        super.onDestroy();
    }
}
