/*
 * Shows an H5 detail page in a WebView for one of four content kinds, chosen by the launching
 * intent's "type" extra, and lets the user comment, reply, like, report or share it through native
 * bottom bars. initParams turns the intent extras into the kind fields, initView binds the bars
 * and opens a loading dialog, and initWebView configures the WebView. onResume then builds the
 * page URL from the current login state and loads it, so the URL and user fields are rebuilt on
 * every resume. EventDetail events from EventBus set the reply-target fields that docomment later
 * reads, and each successful server action reloads the page so it shows the change.
 */
package com.pritatra.paiker.ui.main;

import com.pritatra.paiker.global.HostConfig;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.data.entity.fact.UserReportInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.h5.DetailJavaScriptInterface;
import com.pritatra.paiker.ui.h5.EventDetail;
import com.pritatra.paiker.utils.CommUtil;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class NewDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in initWebView, which onCreate calls after initView; onResume and every server
     * callback rely on it being set.
     */
    private WebView mWebView;
    /**
     * Only banners take this from the DETAIL_URL extra, and onResume appends query parameters to
     * it; for every other kind onResume overwrites it.
     */
    private String mUrl = "";
    /**
     * Set by initParams to "fact", "report", "activity" or "banner"; an unrecognised type extra
     * leaves it "", which falls into the fact/report else-branches throughout.
     */
    private String mType = "";
    /**
     * Holds the capitalised kind ("Fact", "Report", "Activity", "Banner"), sent as the type query
     * parameter and as the type in report, like and comment requests.
     */
    private String comment_Type = "";           //评论接口参数
    /**
     * Replaced by onEvent with the event's fifth value; docomment picks the "top", "comment" or
     * "reply" API from it.
     */
    private String reply_type = "top";          //回复类型  top  <comment<reply
    public static final String DETAIL_TYPE = "type";              //从上个页面获取的类型(fact话题，report爆料)
    public static final String DETAIL_ID = "id";
    public static final String DETAIL_SOURCE_UID = "source_uid";
    public static final String DETAIL_SOURCE_SHARE = "share";
    public static final String DETAIL_URL = "url";                //推广的URL地址
    public static final String DETAIL_URL_TYPE = "urlType";       //推广的URL的类型
    private static final String TAG = NewDetailActivity.class.getSimpleName();
    private String mId = "";
    /**
     * Target user of a reply, filled by onEvent; cleared when the page is touched and after each
     * send so the next comment defaults to the item itself.
     */
    private String to_uid = "";
    private String source_uid = "";
    /**
     * initParams stores the raw type extra here, so a banner gets "4" even though the label lists
     * only three kinds.
     */
    private String source_type = "1";     //话题1，爆料2，活动3
    /**
     * Filled by onEvent from value3 and sent by the "comment" and "reply" branches of docomment.
     */
    private String comment_id = "";     //点击子项时候的参数
    /**
     * Filled by onEvent from value4; only the "reply" branch of docomment uses it.
     */
    private String reply_id = "";     //点击子项时候的参数

    private String mToken;
    private String mUid;
    /**
     * Read from DETAIL_URL_TYPE for banners only; other kinds keep "0", so their bars follow the
     * kind alone.
     */
    private String mUrlType = "0";    //为"1"时不显示底部布局
    private RelativeLayout rl_detail_share;
    private RelativeLayout rl_detail_comment;
    private RelativeLayout rl_detail_good;
    private RelativeLayout rl_act_share;
    private RelativeLayout rl_act_comment;
    private EditText et_fact_comment_content;
    private Button btn_fact_comment_send;
    private LinearLayout ll_fact_bottom_layout;
    private LinearLayout ll_content_parent;
    private LinearLayout ll_act_bottom;      //活动信息中底部布局
    private ImageButton ImageButton_feedback;

    /**
     * Loading dialog opened by initView and dismissed in onPageFinished; the submit dialogs inside
     * the request methods are separate locals.
     */
    private Dialog dialog = null;
    /**
     * Supplied by the intent for fact and report only; showShareDialog reuses it when its title is
     * non-empty.
     */
    private ShareObj mShare;
    /**
     * Defaults used for sharing until the background scrape in onPageFinished replaces them with
     * the page's meta title and desc.
     */
    private String mWebTitle = "来自交通拍客的分享";
    private String mWebContent = "交通拍客";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detail);
        // Registered before any page loads so EventDetail events raised by the page are not
        // missed; onDestroy undoes this.
        EventBus.getDefault().register(this);
        // The order matters: initWebView reads mType, mUid and mId set by initParams, and its
        // touch listener uses the views bound by initView.
        initParams();
        initView();
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding the URL here means that coming back from the login screen reloads the page
        // with the new uid and token.
        if (!DataManager.getInstance().isLogin()) {
            if (mType.equals("banner")) {
                mUid = "";
                mToken = "";
                // Chooses the separator: a banner URL with no query gets "?m=1" appended, and one
                // that already has "?p=2" gets "&m=1".
                if (mUrl.contains("?")) {
                    mUrl += "&m=1";
                } else {
                    mUrl += "?m=1";
                }
                mWebView.loadUrl(mUrl);
                // A urlType of "1" hides both bars; for other values a logged-out banner leaves
                // bar visibility as the layout set it.
                if (mUrlType.equals("1")) {
                    ll_act_bottom.setVisibility(View.GONE);
                    ll_content_parent.setVisibility(View.GONE);
                }
            } else {
                mUid = "";
                mToken = "";
                // Logged out, every non-banner kind, activity included, uses the content page with
                // empty uid and token; for type "1" and id "7" this gives H5 +
                // "/activity/content?type=Fact&id=7&uid=&token=&m=1".
                mUrl = HostConfig.H5 + "/activity/content?type=" + comment_Type + "&id=" + mId + "&uid=" + mUid + "&token=" + mToken + "&m=1";
                mWebView.loadUrl(mUrl);
            }

        } else {
            // A logged-in activity uses the details page and the activity bar, which has share and
            // comment but no like or report.
            if (mType.equals("activity")) {
                mUid = DataManager.getInstance().getUserInfo().getUserid();
                mToken = DataManager.getInstance().getUserInfo().getToken();
                mUrl = HostConfig.H5 + "/activity/details?id=" + mId + "&uid=" + mUid + "&m=1&token=" + mToken;
                mWebView.loadUrl(mUrl);
                ll_act_bottom.setVisibility(View.VISIBLE);
                ll_content_parent.setVisibility(View.GONE);
            } else if (mType.equals("banner")) {
                mUid = DataManager.getInstance().getUserInfo().getUserid();
                mToken = DataManager.getInstance().getUserInfo().getToken();
                if (mUrl.contains("?")) {
                    mUrl += "&uid=" + mUid + "&token=" + mToken + "&m=1";
                } else {
                    mUrl += "?uid=" + mUid + "&token=" + mToken + "&m=1";
                }
                mWebView.loadUrl(mUrl);
                if (mUrlType.equals("1")) {
                    ll_act_bottom.setVisibility(View.GONE);
                    ll_content_parent.setVisibility(View.GONE);
                } else {
                    ll_act_bottom.setVisibility(View.VISIBLE);
                    ll_content_parent.setVisibility(View.GONE);
                }
            } else {
                // Fact, report and an unrecognised kind use the content page and the
                // ll_content_parent bar.
                mUid = DataManager.getInstance().getUserInfo().getUserid();
                mToken = DataManager.getInstance().getUserInfo().getToken();
                mUrl = HostConfig.H5 + "/activity/content?type=" + comment_Type + "&id=" + mId + "&uid=" + mUid + "&token=" + mToken + "&m=1";
                mWebView.loadUrl(mUrl);
                ll_act_bottom.setVisibility(View.GONE);
                ll_content_parent.setVisibility(View.VISIBLE);
            }
        }

        // 只记录不带参数的地址，避免把 token 写进日志
        Log.e("srp", mUrl.split("\\?")[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this instance once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon closes the page.
                finish();
            }
        });

        ImageButton_feedback = (ImageButton) findViewById(R.id.ImageButton_feedback);
        et_fact_comment_content = (EditText) findViewById(R.id.et_fact_comment_content);
        btn_fact_comment_send = (Button) findViewById(R.id.btn_fact_comment_send);
        rl_detail_share = (RelativeLayout) findViewById(R.id.rl_detail_share);
        rl_detail_comment = (RelativeLayout) findViewById(R.id.rl_detail_comment);
        rl_detail_good = (RelativeLayout) findViewById(R.id.rl_detail_good);
        rl_act_share = (RelativeLayout) findViewById(R.id.rl_act_share);
        rl_act_comment = (RelativeLayout) findViewById(R.id.rl_act_comment);
        ll_fact_bottom_layout = (LinearLayout) findViewById(R.id.ll_fact_bottom_layout);
        ll_act_bottom = (LinearLayout) findViewById(R.id.ll_act_bottom);
        ll_content_parent = (LinearLayout) findViewById(R.id.ll_content_parent);

        // Every bottom-bar control sends its clicks to onClick, which tells them apart by view id.
        ImageButton_feedback.setOnClickListener(this);
        rl_detail_share.setOnClickListener(this);
        rl_detail_comment.setOnClickListener(this);
        rl_act_share.setOnClickListener(this);
        rl_act_comment.setOnClickListener(this);
        rl_detail_good.setOnClickListener(this);
        btn_fact_comment_send.setOnClickListener(this);
        // Stays on screen until the first onPageFinished dismisses it.
        dialog=DialogUtil.showProgressDialog(this, "", "正在加载...");
    }

    private void initParams() {
        Intent data = getIntent();
        // The type extra must be present, since length() is called on it; the switch only knows
        // "1" to "4".
        String gettype = data.getStringExtra(DETAIL_TYPE);
        // For a value outside "1" to "4" no case matches, so mType stays "" but source_type still
        // takes the raw value.
        if (gettype.length()>0 && !gettype.equals("")){
            switch (gettype){
                case "1":
                    mType="fact";
                    comment_Type = "Fact";
                    // Fact and report items carry the author's uid, which docomment sends with
                    // top-level comments, and an optional share object.
                    source_uid = data.getStringExtra(DETAIL_SOURCE_UID);
                    mShare = (ShareObj) data.getSerializableExtra(DETAIL_SOURCE_SHARE);
                    break;
                case "2":
                    mType="report";
                    comment_Type = "Report";
                    source_uid = data.getStringExtra(DETAIL_SOURCE_UID);
                    mShare = (ShareObj) data.getSerializableExtra(DETAIL_SOURCE_SHARE);
                    break;
                case "3":
                    // Activities have no source uid and no prepared share object.
                    mType="activity";
                    comment_Type = "Activity";
                    source_uid = "";
                    break;
                case "4":
                    mType="banner";
                    comment_Type = "Banner";
                    source_uid = "";
                    // Only banners get a ready-made URL; onResume builds the others from mId.
                    mUrl=data.getStringExtra(DETAIL_URL);
                    mUrlType=data.getStringExtra(DETAIL_URL_TYPE);
                    break;
            }
            source_type=gettype;
        }

        // Read for every kind; onResume, the reports, likes and comments, and the share links all
        // use it.
        mId = data.getStringExtra(DETAIL_ID);

        // Snapshot of the login state taken for the JavaScript bridge built in initWebView;
        // onResume reads it again.
        if (!DataManager.getInstance().isLogin()) {
            mUid = "";
            mToken = "";
        } else {
            mUid = DataManager.getInstance().getUserInfo().getUserid();
            mToken = DataManager.getInstance().getUserInfo().getToken();
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {

        mWebView = (WebView) findViewById(R.id.WebView_H5);

        // Activity and banner pages sit above ll_act_bottom, so that bar does not cover the bottom
        // of the page.
        if (mType.equals("activity") || mType.equals("banner")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_act_bottom);
            mWebView.setLayoutParams(layoutParams);
        }

        WebSettings setting = mWebView.getSettings();
        // JavaScript and DOM storage are enabled so the H5 page can run its scripts and use web
        // storage.
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        // Exposed to page scripts as window.android; it gets the mUid and mId strings as they are
        // now, and later reassignments of these fields do not reach it.
        mWebView.addJavascriptInterface(new DetailJavaScriptInterface(this, mUid, mId), "android");

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the URL is handed to an external
                // browser.
                CommUtil.launchBrowser(NewDetailActivity.this, url);
            }
        });

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the page closes the comment input, resets the hint and text, hides
                // the keyboard and drops the reply target, then brings back the bar that suits the
                // kind.
                hideAll();
                et_fact_comment_content.setHint("说点什么吧...");
                et_fact_comment_content.setText("");
					/* 隐藏输入法窗口 */
                UiHelper.hideSoftInputWindow(getApplicationContext(),
                        et_fact_comment_content, NewDetailActivity.this);
                to_uid = "";
                if (mType.equals("activity")) {
                    ll_act_bottom.setVisibility(View.VISIBLE);
                }else if(mType.equals("banner")){
                    if(!mUrlType.equals("1")) {
                        ll_act_bottom.setVisibility(View.VISIBLE);
                    }
                }else {
                    ll_content_parent.setVisibility(View.VISIBLE);
                }
                // Returning false lets the WebView still receive the touch, so scrolling and taps
                // on the page keep working.
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Relays page console output to logcat at the matching level: DEBUG to d, LOG and
                // TIP to i, WARNING to w, ERROR to e; returning true marks the message as handled.
                if (cm.messageLevel() == ConsoleMessage.MessageLevel.DEBUG) {
                    Log.d(TAG, String.format("%s -- From line %s of %s",
                            cm.message(), cm.lineNumber(), cm.sourceId()));
                } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.LOG
                        || cm.messageLevel() == ConsoleMessage.MessageLevel.TIP) {
                    Log.i(TAG, String.format("%s -- From line %s of %s",
                            cm.message(), cm.lineNumber(), cm.sourceId()));
                } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
                    Log.w(TAG, String.format("%s -- From line %s of %s",
                            cm.message(), cm.lineNumber(), cm.sourceId()));
                } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Log.e(TAG, String.format("%s -- From line %s of %s",
                            cm.message(), cm.lineNumber(), cm.sourceId()));
                }

                return true;
            }

            @Override
            @Deprecated
            public void onConsoleMessage(String message, int lineNumber,
                                         String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Shows JavaScript alert() as a native dialog that cannot be cancelled;
                // result.confirm() on the button lets the page's script continue, and returning
                // true stops the WebView from showing its own dialog.
                AlertDialog.Builder b = new AlertDialog.Builder(NewDetailActivity.this);
                b.setMessage(message);
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false).create().show();
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Copied into a final local so the Runnable below can capture it.
                final String loaclURL = url;
                // Jsoup downloads the page a second time over the network, so this runs off the
                // main thread, where Android forbids network access.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Log.e("srp","网页内容:"+loaclURL.split("\\?")[0]);
                        try {
                            Document document = Jsoup.connect(loaclURL).get();
                            Elements links = document.select("meta[name=title]");
                            // get(0) throws when the page has no such meta tag; the catch below
                            // then leaves the earlier share title and text as they were.
                            String title = links.get(0).attr("content");

                            Elements links2 = document.select("meta[name=desc]");
                            String content = links2.get(0).attr("content");

                            // Written on the background thread; showShareDialog reads them later
                            // on the UI thread.
                            mWebTitle=title;
                            mWebContent=content;

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }).start();

                // Runs on every finished load, reloads included; after the first load it is called
                // on a dialog that is already dismissed.
                dialog.dismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Calling super keeps the WebView's default SSL error handling, which cancels the
                // load.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Logs the error code, description and failing URL under a fixed tag; the load
                // itself still ends in the WebView's default error handling.
                Log.d("BankaError", "errorCode=" + errorCode
                        + ",description=" + description + ",failingUrl="
                        + failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For example, an "https" link loads inside the WebView (false), while a "tel:"
                // link is sent to launchBrowser and the WebView skips it (true).
                Uri uri = Uri.parse(url);
                // 非 file/http 协议的链接交给外部浏览器处理
                if (uri.getScheme().startsWith("file")
                        || uri.getScheme().startsWith("http") || "about:blank".equals(url)) {
                    return false;
                } else {
                    CommUtil.launchBrowser(NewDetailActivity.this, url);
                    return true;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fact_comment_send: // 底部发送评论
                // to_uid is passed into the request inside docomment before it is cleared here, so
                // clearing it only affects the next comment.
                docomment(et_fact_comment_content.getText().toString().trim());
                to_uid = "";
                et_fact_comment_content.setHint("说点什么吧...");
                break;
            case R.id.ImageButton_feedback: // 底部举报
                if (!DataManager.getInstance().isLogin()) {
                    ToastUtil.showToast(this, R.string.please_login_first);
                    UiHelper.toLoginActivity(this);
                } else {
                    // The report screen gets the item's kind and id.
                    UserReportInfo reportInfo = new UserReportInfo(comment_Type, mId);
                    startActivity(UserReportActivity.class, reportInfo);
                }
                break;
            case R.id.rl_detail_share: // 底部分享
                showShareDialog();
                break;
            case R.id.rl_detail_comment: // 底部评论
                // Hides the kind's bar and shows the comment input instead; a later touch on the
                // page brings the bar back.
                hideAll();

				/* 显示评论框并获取输入框焦点 */
                ll_fact_bottom_layout.setVisibility(View.VISIBLE);
                // The field must be made focusable before requestFocus, or it may not take focus
                // and the keyboard would have nothing to type into.
                et_fact_comment_content.setFocusable(true);
                et_fact_comment_content.setFocusableInTouchMode(true);
                et_fact_comment_content.requestFocus();

				/* 弹出软键盘 */
                UiHelper.showSoftInputWindow(this, et_fact_comment_content);

                break;
            case R.id.rl_detail_good: // 点赞
                // A like goes through opDetail with the action "like".
                opDetail("like");
                break;
            case R.id.rl_act_share: // 分享
                showShareDialog();
                break;
            case R.id.rl_act_comment: // 评论
                // Same as the detail comment button, for the activity bar.
                hideAll();

				/* 显示评论框并获取输入框焦点 */
                ll_fact_bottom_layout.setVisibility(View.VISIBLE);
                et_fact_comment_content.setFocusable(true);
                et_fact_comment_content.setFocusableInTouchMode(true);
                et_fact_comment_content.requestFocus();

				/* 弹出软键盘 */
                UiHelper.showSoftInputWindow(this, et_fact_comment_content);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the text in the input. It checks for empty text, then for login (sending the user to
     * log in if needed), then posts with the API that reply_type selects. Every branch handles its
     * response the same way: on success it clears the input, hides the keyboard, shows the
     * server's message and reloads the page; on failure it only shows the message.
     */
    public void docomment(String comment) {
        if (StringUtil.isEmpty(comment)) {
            ToastUtil.showToast(this, R.string.content_not_null);
        } else if (!DataManager.getInstance().isLogin()) {
            /* 隐藏输入法窗口 */
            UiHelper.hideSoftInputWindow(this, et_fact_comment_content, this);
            ToastUtil.showToast(this, R.string.please_login_first);
            UiHelper.toLoginActivity(this);
        } else {
            // Local dialog that hides the loading field of the same name; each callback dismisses
            // it first.
            Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);


            if (reply_type.equals("top")) {
                // Top-level comment on the item itself, identified by mId, its author source_uid
                // and its kind source_type.
                HomepageApi.doCommentForTop(mId, source_uid, source_type, mUid, comment, new OnResponseListener<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        dialog.dismiss();
                        if (baseHttpResponse.isSuccessfull()) {
                            et_fact_comment_content.setText("");
						/* 隐藏输入法窗口 */
                            UiHelper.hideSoftInputWindow(
                                    getApplicationContext(),
                                    et_fact_comment_content, NewDetailActivity.this);
                            ToastUtil.showToast(NewDetailActivity.this, baseHttpResponse.getMsg());
                            mWebView.reload();
                        } else {
                            ToastUtil.showToast(NewDetailActivity.this, baseHttpResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        dialog.dismiss();
                        ToastUtil.showToast(NewDetailActivity.this, errorMessage);
                    }
                });
            } else if (reply_type.equals("comment")) {
                // Reply to a comment, using comment_id and the target user to_uid from the last
                // "comment" event.
                HomepageApi.doCommentForMiddle(comment_id, mUid, to_uid, comment, new OnResponseListener<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {

                        dialog.dismiss();
                        if (baseHttpResponse.isSuccessfull()) {
                            et_fact_comment_content.setText("");
						/* 隐藏输入法窗口 */
                            UiHelper.hideSoftInputWindow(
                                    getApplicationContext(),
                                    et_fact_comment_content, NewDetailActivity.this);
                            ToastUtil.showToast(NewDetailActivity.this, baseHttpResponse.getMsg());
                            mWebView.reload();
                        } else {
                            ToastUtil.showToast(NewDetailActivity.this, baseHttpResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        dialog.dismiss();
                        ToastUtil.showToast(NewDetailActivity.this, errorMessage);
                    }
                });
            } else if (reply_type.equals("reply")) {
                // Reply inside a thread: it needs both the parent comment_id and the reply_id
                // being answered.
                HomepageApi.doCommentForBottom(comment_id, reply_id, mUid, to_uid, comment, new OnResponseListener<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        dialog.dismiss();
                        if (baseHttpResponse.isSuccessfull()) {
                            et_fact_comment_content.setText("");
						/* 隐藏输入法窗口 */
                            UiHelper.hideSoftInputWindow(
                                    getApplicationContext(),
                                    et_fact_comment_content, NewDetailActivity.this);
                            ToastUtil.showToast(NewDetailActivity.this, baseHttpResponse.getMsg());
                            mWebView.reload();
                        } else {
                            ToastUtil.showToast(NewDetailActivity.this, baseHttpResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        dialog.dismiss();
                        ToastUtil.showToast(NewDetailActivity.this, errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Posts a comment without using reply_type: activities go through doActComment with the fixed
     * action "activity_comment", and all other kinds go through commentDetail with action
     * "comment".
     */
    public void doComment(String comment) {

        if (StringUtil.isEmpty(comment)) {
            ToastUtil.showToast(this, R.string.content_not_null);
        } else if (!DataManager.getInstance().isLogin()) {
            /* 隐藏输入法窗口 */
            UiHelper.hideSoftInputWindow(this, et_fact_comment_content, this);
            ToastUtil.showToast(this, R.string.please_login_first);
            UiHelper.toLoginActivity(this);
        } else {
            /* 提交数据 */
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);
            if (mType.equals("activity")) {
                String action = "activity_comment";
                // mId must be a decimal integer string here; otherwise parseInt throws before any
                // request is sent.
                int id = Integer.parseInt(mId);
                HomepageApi.doActComment(mUid, to_uid, id, comment, action, new OnResponseListener<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        // In this branch the reset and the success toast run without checking the
                        // response flag.
                        dialog.dismiss();
                        et_fact_comment_content.setText("");
					/* 隐藏输入法窗口 */
                        UiHelper.hideSoftInputWindow(
                                getApplicationContext(),
                                et_fact_comment_content, NewDetailActivity.this);
                        ToastUtil.showToast(NewDetailActivity.this, "评论成功");
                        mWebView.reload();
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        dialog.dismiss();
                        ToastUtil.showToast(NewDetailActivity.this, R.string.network_err_info);
                    }
                });
            } else {
                // The user id comes from the stored UserInfo rather than mUid; to_uid lets the
                // comment be addressed to a user.
                HomepageApi.commentDetail(comment_Type, "comment", userInfo.getUserid(), to_uid, mId, comment,
                        new OnResponseListener<BaseHttpResponse>() {
                            @Override
                            public void onSuccess(BaseHttpResponse response) {
                                dialog.dismiss();
                                if (response.isSuccessfull()) {
                                    et_fact_comment_content.setText("");
                                /* 隐藏输入法窗口 */
                                    UiHelper.hideSoftInputWindow(
                                            getApplicationContext(),
                                            et_fact_comment_content, NewDetailActivity.this);
                                    ToastUtil.showToast(NewDetailActivity.this, "评论成功");
                                    mWebView.reload();
                                } else {
                                    ToastUtil.showToast(NewDetailActivity.this, response.getMsg());
                                }
                            }

                            @Override
                            public void onError(ErrorType errorType, String errorMessage) {
                                dialog.dismiss();
                                ToastUtil.showToast(NewDetailActivity.this, R.string.network_err_info);
                            }
                        });
            }
        }
    }

    /**
     * Sends an action on the whole item (the shown caller uses "like") after the login check. On
     * success it toasts the message and reloads; on failure it toasts response.getData() as text,
     * not getMsg().
     */
    private void opDetail(String type) {
        if (!DataManager.getInstance().isLogin()) {
            ToastUtil.showToast(this, R.string.please_login_first);
            UiHelper.toLoginActivity(this);
        } else {
            /* 提交数据 */
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);
            // The item is identified by its capitalised kind and mId, together with the logged-in
            // user id.
            HomepageApi.opDetail(comment_Type, type, userInfo.getUserid(), mId, new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse response) {
                    dialog.dismiss();
                    if (response.isSuccessfull()) {
                        ToastUtil.showToast(NewDetailActivity.this, response.getMsg());
                        mWebView.reload();
                    } else {
                        ToastUtil.showToast(NewDetailActivity.this, response.getData().toString());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    dialog.dismiss();
                    ToastUtil.showToast(NewDetailActivity.this, R.string.network_err_info);
                }
            });
        }
    }

    private void showShareDialog() {
        // Any share sheet already shown under the tag "dialog" is removed in the same transaction,
        // so only one sheet is shown at a time.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        String web;
        // The shared link leaves out user parameters: activities link to their details page,
        // banners to the banner page by id, and other kinds to the content page.
        if (mType.equals("activity")) {
            web = HostConfig.H5 + "/activity/details?id=" + mId;
        } else if(mType.equals("banner")){
            web=  HostConfig.H5 + "/activity/banner?&id=" + mId;
        } else {
            web = HostConfig.H5 + "/activity/content?type=" + comment_Type + "&id=" + mId;
            // Fact and report items that came with a titled ShareObj reuse it and change only its
            // URL, then return early.
            if (mShare != null && !mShare.getTitle().equals("")) {
                ft.addToBackStack(null);

                String shareTitle = mWebTitle;

                mShare.setUrl(web);
                ShareOptionFragment fragment = ShareOptionFragment.newInstance(mShare);
                fragment.show(ft, "dialog");
                return;
            }
        }
        // Otherwise a share object is built from the scraped page title and desc, the H5 logo
        // image and the link chosen above.
        ft.addToBackStack(null);

        String shareTitle = mWebTitle;
        String sharePic = HostConfig.H5 + "/img/logo.png";
        String shareContent = mWebContent;

        String shareUrl = web;

        ShareObj shareObj = new ShareObj();
        shareObj.setShareType(4);
        shareObj.setImageUrl(sharePic);
        shareObj.setUrl(shareUrl);
        shareObj.setContent(shareContent);
        shareObj.setTitle(shareTitle);

        ShareOptionFragment fragment = ShareOptionFragment.newInstance(shareObj);
        fragment.show(ft, "dialog");
    }

    /**
     * Hides all three bottom areas; each caller then shows the one it needs.
     */
    private void hideAll() {
        ll_content_parent.setVisibility(View.GONE);
        ll_fact_bottom_layout.setVisibility(View.GONE);
        ll_act_bottom.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread, so it can change views directly, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDetail eventDetail) {
        String event = eventDetail.getCode();
        // A "comment" event with data "is_login" turns the input into a reply: value1 is the
        // target uid, value2 the name shown in the hint, value3 the comment id, value4 the reply
        // id and value5 the reply type that docomment routes on.
        if (event.equals("comment")) {
            if (eventDetail.getData().equals("is_login")) {
                hideAll();
                to_uid = eventDetail.getValue1();
                reply_type = eventDetail.getValue5();
                reply_id = eventDetail.getValue4();
                comment_id = eventDetail.getValue3();
                ll_fact_bottom_layout.setVisibility(View.VISIBLE);
                et_fact_comment_content.setHint("回复 " + eventDetail.getValue2()+":");
            } else if (eventDetail.getData().equals("no_login")) {
                ToastUtil.showToast(this, R.string.please_login_first);
                UiHelper.toLoginActivity(this);
            }
        } else if (event.equals("praise")) {

            // The login check is made here as well, because a "praise" event carries only the
            // comment id in getData().
            if (!DataManager.getInstance().isLogin()) {
                ToastUtil.showToast(this, R.string.please_login_first);
                UiHelper.toLoginActivity(this);
            } else {
                String pro_id = eventDetail.getData();

                UserInfo userInfo = DataManager.getInstance().getUserInfo();
                Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);
                // Likes the single comment given by pro_id; a successful response reloads the page
                // so the new count shows.
                HomepageApi.doCommentLike(pro_id, userInfo.getUserid(), new OnResponseListener<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        dialog.dismiss();
                        if (baseHttpResponse.isSuccessfull()) {
                            ToastUtil.showToast(NewDetailActivity.this, baseHttpResponse.getMsg());
                            mWebView.reload();
                        } else {
                            ToastUtil.showToast(NewDetailActivity.this, baseHttpResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        dialog.dismiss();
                        ToastUtil.showToast(NewDetailActivity.this, errorMessage);
                    }
                });

            }

        } else if (event.equals("finish")) {
            // Lets the page close this screen.
            finish();
        } else if (event.equals("share")) {
             // Lets the page open the same share sheet as the bottom-bar share buttons.
             showShareDialog();
        }
    }
}
