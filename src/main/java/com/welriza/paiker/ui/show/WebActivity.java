/*
 * Shows a web page whose title and address arrive in a serialized HashMap extra named "data".
 * getData reads the map and findView binds the WebView. refreshView needs that view from findView:
 * it sets the title bar, turns on JavaScript, keeps followed links inside the same WebView and
 * loads the address.
 */
package com.welriza.paiker.ui.show;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.widget.RightWordTitle;

import java.util.HashMap;

/**
 * 网页：传入的 data 为 {"title": 标题, "url": 地址}。
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {

	private WebView wv_webview;
	private String title = "";
	private String url;

	public WebActivity() {
		super(R.layout.act_web_old);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getData() {
		HashMap<String, String> data = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		if (data != null) {
			title = data.get("title");
			url = data.get("url");
		}
	}

	@Override
	protected void findView() {
		wv_webview = (WebView) findViewById(R.id.wv_webview);
	}

	@Override
	protected void refreshView() {
		new RightWordTitle(this).setTitle(title);
		wv_webview.getSettings().setJavaScriptEnabled(true);
		wv_webview.getSettings().setDefaultTextEncodingName("utf-8");
		wv_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// A missing map, or a map without "url", leaves url null, so a toast is shown instead of a
		// page load.
		if (url == null || url.isEmpty()) {
			showToast("网页地址错误");
		} else {
			wv_webview.loadUrl(url);
		}
	}
}
