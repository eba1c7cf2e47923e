/*
 * Builds the membership page address by putting the "vip" and "vip_end_date" extras into
 * placeholders of ApiConstants.URL_MINE_VIP, then loads it in a WebView with JavaScript and DOM
 * storage on. Links that are not http-, file-like or "about:blank" leave through
 * CommUtil.launchBrowser, and the back key walks the web history before closing.
 */
package com.pritatra.paiker.ui.mine;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.utils.CommUtil;

/**
 * 我的会员（H5）：按 "vip"（是否会员）与 "vip_end_date"（到期日）打开会员页 URL_MINE_VIP。
 */
public class VipMineActivity extends BaseActivity {

    private static final String EXTRA_KEY_VIP = "vip";
    private static final String EXTRA_KEY_VIP_END_DATE = "vip_end_date";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_h5);
        String vip = getIntent().getStringExtra(EXTRA_KEY_VIP);
        String vipEndDate = getIntent().getStringExtra(EXTRA_KEY_VIP_END_DATE);
        // 取不到用户资料时按非会员处理（与“我的”页面的默认值 "0" 相同）
        if (vip == null) {
            vip = "0";
        }
        if (vipEndDate == null) {
            vipEndDate = "0";
        }
        // Each replace substitutes every occurrence and leaves the template unchanged if its
        // placeholder is absent. "{vip}" cannot match inside "{vip_end_date}" because of its
        // closing brace, so the order of the two calls does not matter. Example: with both extras
        // missing, both placeholders become "0". Values are inserted without URL encoding.
        String url = ApiConstants.URL_MINE_VIP
                .replace("{vip}", vip)
                .replace("{vip_end_date}", vipEndDate);
        initViews(url);
    }

    private void initViews(String url) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.TextView_Title);
        tvTitle.setText("我的会员");

        mWebView = (WebView) findViewById(R.id.WebView_H5);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same rule as the shop pages: a scheme starting with "http" or "file", or the
                // exact "about:blank", loads here; anything else, including a null scheme, is sent
                // out.
                String scheme = Uri.parse(url).getScheme();
                if (scheme != null && (scheme.startsWith("http") || scheme.startsWith("file"))
                        || "about:blank".equals(url)) {
                    return false;
                }
                CommUtil.launchBrowser(VipMineActivity.this, url);
                return true;
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the WebView history first and finishes only when nothing is left to go
        // back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
