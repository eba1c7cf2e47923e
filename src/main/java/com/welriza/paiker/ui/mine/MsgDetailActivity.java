/*
 * Shows one system message in a WebView. getData takes the MsgSystemObj passed in the intent under
 * "data" and requests the message details using its message id. refreshView renders the object's
 * own HTML content if it has any. findView sets up the WebView: JavaScript on, zoom controls off,
 * UTF-8 text, and a client that keeps link navigation inside the view. onSuccess takes no action
 * for any interface code, so the page shows the content that arrived with the intent.
 */
package com.welriza.paiker.ui.mine;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.MsgSystemObj;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 *
 * @Description (消息详情)
 *
 */

public class MsgDetailActivity extends BaseInteractActivity {
	
	public MsgDetailActivity() {
		super(R.layout.act_msg_detail);
	}

	private WebView mWebView;
    private MsgSystemObj data;//系统消息

	@Override
	protected void getData() {
        // getMSGInfo reads data's message id, so it has to run after this assignment.
        data = (MsgSystemObj) getIntent().getSerializableExtra("data");
		getMSGInfo();
	}


    @SuppressLint("SetJavaScriptEnabled") @Override
	protected void findView() {
        mWebView = (WebView) findViewById(R.id.wv_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL into the same view and returning true keeps tapped links inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Load errors appear only as a toast with the WebView's description.
                showToast(description);
            }
        });
	}
	
	@Override
	protected void refreshView() {
		new RightWordTitle(this).setTitle("消息详情");
        if(data!=null&& !TextUtils.isEmpty(data.getContent())){
            // A null base URL with "text/html" and utf-8 renders the content string as an HTML
            // page.
            mWebView.loadDataWithBaseURL(null, data.getContent(), "text/html", "utf-8", null);
        }
	}

    private void getMSGInfo() {
        java.lang.reflect.Type type = new TypeToken<MsgSystemObj>() {
        }.getType();
        BaseAsyncTask<MsgSystemObj> task = new BaseAsyncTask<MsgSystemObj>(this, type, InterfaceFinals.MSG_INFO);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("beanName", "paikemessagehttpservice");
        params.put("methodName", "getMessageInfo");
        params.put("userid", getUserData().getUserid());
        params.put("messageid", data.getMessageid());
        task.execute(params);
    }

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
			default:
				break;
		}
	}
}
