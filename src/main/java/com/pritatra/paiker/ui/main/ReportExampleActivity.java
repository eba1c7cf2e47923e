/*
 * Shows a web explanation page in a WebView with JavaScript and DOM storage on, and exposes a
 * ScoreJavaScriptInterface to that page under the name "android". The page closes this screen by
 * causing an EventMine with code "finish" or "finishWithParam" to be posted, which onEvent
 * receives on the main thread. Registration with the default EventBus in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.pritatra.paiker.ui.main;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.h5.ScoreJavaScriptInterface;
import com.pritatra.paiker.ui.mine.adapter.EventMine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 举报示例：首次举报前显示的H5说明页。页面里选“开始举报”时（finishWithParam）
 * 打开举报拍摄并关闭本页，传 "1" 时以后不再显示本页。
 */
@ContentView(R.layout.activity_base_h5)
public class ReportExampleActivity extends BaseActivity {

    /**
     * Built once when the class is initialized, from the HostConfig.H5 base address.
     */
    private static final String EXAMPLE_URL = HostConfig.H5 + "/activity/example?m=1";

    @ViewInject(R.id.WebView_H5)
    private WebView mWebView;

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initViews loads the page, so the page cannot post a closing event
        // before this screen is listening.
        EventBus.getDefault().register(this);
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
        mTvTitle.setText("举报示例");

        // The "android" interface added below can only be called from the page while JavaScript is
        // enabled.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new ScoreJavaScriptInterface(this), "android");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(EXAMPLE_URL);
    }

    @Override
    protected void onDestroy() {
        // Must match the register call in onCreate, so that a destroyed activity no longer
        // receives events.
        EventBus.getDefault().unregister(this);
        mWebView.destroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMine event) {
        // EventBus delivers the event to every registered EventMine subscriber, so a "finish"
        // posted while ScoreShopActivity is also alive closes both pages. Both codes are treated
        // alike here, and any data carried by the event is not read.
        if ("finish".equals(event.getCode()) || "finishWithParam".equals(event.getCode())) {
            finish();
        }
    }
}
