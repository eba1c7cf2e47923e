/*
 * Shows one web page in a WebView under a toolbar title, with the title and URL taken from the
 * launching intent. When the intent carries no URL, they are restored from saved state instead. A
 * JavaScript interface named "android" holding the access key is attached before loading, and a
 * progress dialog shown during setup is dismissed when the page finishes or fails. Links with file
 * or http(s) schemes and about:blank stay in the WebView; other schemes and every download go to
 * CommUtil.launchBrowser. Back walks the WebView history before closing.
 */
package com.pritatra.paiker.ui.h5;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.utils.CommUtil;
import com.pritatra.paiker.utils.DialogUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * H5网页：标题栏显示传入的标题，WebView 打开传入的网址（如举报须知）
 */
@ContentView(R.layout.activity_base_h5)
public class BaseH5Activity extends BaseActivity {

    private static final String TAG = "BaseH5Activity";

    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_URL = "url";
    public static final String EXTRA_KEY_ACSKEY = "acskey";

    @ViewInject(R.id.WebView_H5)
    private WebView mWebView;

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;

    /**
     * All three values are written into the saved state, so they survive recreation of the
     * activity.
     */
    protected String mTitle;
    protected String mUrl;
    protected String mAcsKey;

    /**
     * Created in initViews and dismissed by the first page finish or error, or in onDestroy.
     */
    private Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        mTitle = data.getStringExtra(EXTRA_KEY_TITLE);
        mUrl = data.getStringExtra(EXTRA_KEY_URL);
        mAcsKey = data.getStringExtra(EXTRA_KEY_ACSKEY);

        // The intent normally wins; the saved bundle is read only when the intent carries no URL.
        if (savedInstanceState != null && mUrl == null) {
            mTitle = savedInstanceState.getString(EXTRA_KEY_TITLE);
            mUrl = savedInstanceState.getString(EXTRA_KEY_URL);
            mAcsKey = savedInstanceState.getString(EXTRA_KEY_ACSKEY);
        }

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

        // A null or empty title falls back to R.string.detail.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        } else {
            mTvTitle.setText(R.string.detail);
        }

        // Shown before loadUrl so that it covers the first load.
        dialog = DialogUtil.showProgressDialog(this, "", "正在加载...");
        initWebview();
    }

    private void initWebview() {
        // Scripts, DOM storage and the "android" interface are all set before loadUrl, because an
        // interface added later only reaches pages loaded after it.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mAcsKey), "android");

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Every download request leaves the WebView; only its URL is used, and the MIME
                // type and length are ignored.
                CommUtil.launchBrowser(BaseH5Activity.this, url);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG, "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
                // Dismissed here as well as in onPageFinished. The isShowing check makes a second
                // dismissal do nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            // 网页内的链接在本页打开，其他协议交给系统处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String schema = Uri.parse(url).getScheme();
                if (schema != null && (schema.startsWith("file") || schema.startsWith("http"))
                        || "about:blank".equals(url)) {
                    return false;
                }
                CommUtil.launchBrowser(BaseH5Activity.this, url);
                return true;
            }
        });

        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_TITLE, mTitle);
        outState.putString(EXTRA_KEY_URL, mUrl);
        outState.putString(EXTRA_KEY_ACSKEY, mAcsKey);
    }

    @Override
    public void onBackPressed() {
        // Pages opened inside the WebView are stepped back through one at a time before the
        // activity closes.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the window still exists, and the WebView is destroyed
        // before super.onDestroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        mWebView.destroy();
        super.onDestroy();
    }
}
