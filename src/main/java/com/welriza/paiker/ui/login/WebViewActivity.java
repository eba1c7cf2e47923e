/*
 * Shows the service terms, fetched from the server as an HTML string. getData starts the request,
 * and refreshView sets the title and configures the WebView with JavaScript, zoom controls and
 * UTF-8 text. onSuccess loads the returned content into the view. Links open inside the same view,
 * and load errors appear as a toast.
 */
package com.welriza.paiker.ui.login;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.ServeObj;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * webview显示拍客条款
 *@ClassName WebViewActivity
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseInteractActivity {

	private WebView mWebView;

	public WebViewActivity() {
		super(R.layout.act_webview);
	}

	@Override
	protected void getData() {
		getServe();
	}

	@Override
	protected void findView() {
		mWebView = (WebView) findViewById(R.id.wv_webview);
	}

	@Override
	protected void refreshView() {
		new RightWordTitle(this).setTitle("服务条款");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setClickable(false);
		mWebView.setWebViewClient(new WebViewClient() {
			
			// Loads each clicked link in this same view and returns true, so the link does not
			// open in an outside browser.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 重写此方法表明点击网页里面的链接还是在当前的
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				// Shows the WebView's error description as a toast. The page is left as it is.
				showToast(description);
			}
		});
	}

	private void getServe() {
		Type type = new TypeToken<ServeObj>() {
		}.getType();
		// The TypeToken keeps ServeObj as the response type, matching the cast in onSuccess.
		BaseAsyncTask<ServeObj> task = new BaseAsyncTask<ServeObj>(this, type, InterfaceFinals.SERVE);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "appinfohttpservice");
		params.put("methodName", "getAppInfo");
		params.put("type", "1");

		task.execute(params);
	}

	@Override
	public void onSuccess(BaseModel res) {
		if (res.getInfCode() == InterfaceFinals.SERVE) {
			ServeObj obj = (ServeObj) res.getResult();
			// If the content is null or empty, nothing is loaded and the view stays blank.
			if (obj != null && !TextUtils.isEmpty(obj.getContent())) {
				// Loads the content as an HTML string with no base URL, so relative links and
				// resources inside it have no host to resolve against.
				mWebView.loadDataWithBaseURL(null,obj.getContent(),"text/html","UTF-8",null);
			}
		}
	}
}
