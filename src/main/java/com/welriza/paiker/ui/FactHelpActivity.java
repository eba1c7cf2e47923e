/*
 * Shows a notice page described by a FactHelpObj passed in the intent extra "data". getData reads
 * the extra, findView wires the next button, and refreshView fills the title and loads the page,
 * so refreshView needs both to have run first.
 */
package com.welriza.paiker.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.FactHelpObj;
import com.welriza.paiker.widget.RightWordTitle;

/**
 * 举报须知：显示须知页面；从首页第一次进入举报时（isNext）下方有按钮，看完后进入
 * 线索举报（type 1）或证据举报（type 2）。
 */
@SuppressLint("SetJavaScriptEnabled")
public class FactHelpActivity extends BaseActivity {

	private FactHelpObj helpObj;
	private WebView wv_webview;
	private TextView tv_next;

	public FactHelpActivity() {
		super(R.layout.act_fact_help_old);
	}

	@Override
	protected void getData() {
		helpObj = (FactHelpObj) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void findView() {
		wv_webview = (WebView) findViewById(R.id.wv_webview);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 2 opens FactProofActivity; any other type, including 1, opens
				// FactSubmitActivity.
				if (helpObj.getType() == 2) {
					startActivity(FactProofActivity.class);
				} else {
					startActivity(FactSubmitActivity.class);
				}
				// Finishing removes this notice from the back stack, so Back from the report
				// screen does not return to it.
				finish();
			}
		});
	}

	@Override
	protected void refreshView() {
		RightWordTitle title = new RightWordTitle(this);
		// With no extra, only a default title shows, the button is hidden and the web view loads
		// nothing.
		if (helpObj == null) {
			title.setTitle("举报须知");
			tv_next.setVisibility(View.GONE);
			return;
		}
		title.setTitle(helpObj.getTitle());
		tv_next.setVisibility(helpObj.isNext() ? View.VISIBLE : View.GONE);
		wv_webview.getSettings().setJavaScriptEnabled(true);
		wv_webview.getSettings().setDefaultTextEncodingName("utf-8");
		wv_webview.setWebViewClient(new WebViewClient());
		wv_webview.loadUrl(helpObj.getUrl());
	}
}
