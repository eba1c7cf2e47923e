/*
 * Shows a web page in a WebView, with a comment list and a comment box below it that are set up
 * only after the first page load finishes. onCreate reads title, URL, access key and type from the
 * Intent and calls initViews, which shows a progress dialog and starts loading the page in
 * initWebview. The WebViewClient's onPageFinished then calls initCommentList and the first
 * loadMoreCommentList, which pages comments five at a time from an endpoint chosen by mType.
 * Posting goes through doBannerComment, which resets paging to page 1 after a successful post.
 * Posting and list requests share the single mBaseRequest handle, which onDestroy cancels.
 */
package com.pritatra.paiker.ui.h5;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.data.entity.fact.BannerCommentResponse;
import com.pritatra.paiker.data.entity.fact.BannerCommentWrapperInfo;
import com.pritatra.paiker.data.entity.fact.BannerCommtInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.h5.adapter.BannerDetailAdapter;
import com.pritatra.paiker.ui.main.ShareOptionFragment;
import com.pritatra.paiker.ui.mine.adapter.EventMine;
import com.pritatra.paiker.utils.CommUtil;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bannerdetail)
public class BannerDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {

    /**
     * Tag for the log lines written by the WebChromeClient's console handler.
     */
    private static final String TAG = "BaseH5Activity";

    @ViewInject(R.id.WebView_H5)
    private WebView mWebView;

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;

    /**
     * The page title, URL and access key come from the launching Intent and, if the Intent has no
     * URL, from the saved instance state.
     */
    protected String mTitle;
    protected String mUrl;
    protected String mAcsKey;

    /**
     * mInited makes sure the comment list is set up only once, because onPageFinished can fire for
     * every page or redirect loaded in the WebView.
     */
    protected boolean mInited = false;
    protected boolean mNetworkError = false;

    /**
     * Intent extra keys that callers use to pass the page title, URL, access key and content type.
     */
    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_URL = "url";
    public static final String EXTRA_KEY_ACSKEY = "acskey";
    public static final String EXTRA_KEY_TYPE = "type";
    @ViewInject(R.id.et_fact_comment_content)
    public EditText mEtComment;
    /**
     * Set to an empty string in onClick after each send, so the next comment does not carry a
     * reply target.
     */
    public String to_uid = "";
    public String mType;//类型 notice公告 banner 横幅
    @ViewInject(R.id.btn_banner_comment_send)
    private Button mSendBtn;
    @ViewInject(R.id.scroll_parent)
    private ScrollView mScrollView;
    /**
     * Progress dialog made in initViews and shown again when a scroll to the bottom loads more
     * comments; both comment-list callbacks and the first onPageFinished close it.
     */
    Dialog dialog = null;
    @ViewInject(R.id.comment_recyclerview)
    private EndlessRecyclerView mRecyclerView;
    private BannerDetailAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Next comment page to request. A successful list response moves it forward by one, and a
     * successful post sets it back to 1 so the list is reloaded from the start.
     */
    private int mPageNo = 1;
    /**
     * One request handle shared by posting and list loading; a new request overwrites it, so only
     * the latest one can be cancelled.
     */
    private BaseRequest mBaseRequest;
    @ViewInject(R.id.ll_content_parent)
    public LinearLayout mContentParent;
    /**
     * Set by onLayoutChange from big changes in the content bottom edge, used as a guess of
     * whether the soft keyboard is open.
     */
    public boolean isKeyBoardOpen = false;
    /**
     * Threshold in pixels for keyboard detection, one third of the screen height.
     */
    private int keyHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        mTitle = data.getStringExtra(EXTRA_KEY_TITLE);
        mUrl = data.getStringExtra(EXTRA_KEY_URL);
        mAcsKey = data.getStringExtra(EXTRA_KEY_ACSKEY);
        mType = data.getStringExtra(EXTRA_KEY_TYPE);

        // The saved state is used only when the Intent carries no URL; title and URL are then
        // taken from the bundle.
        if (savedInstanceState != null && mUrl == null)
        {
            mTitle = savedInstanceState.getString(EXTRA_KEY_TITLE);
            mUrl = savedInstanceState.getString(EXTRA_KEY_URL);
            mAcsKey = data.getStringExtra(EXTRA_KEY_ACSKEY);
            mType = data.getStringExtra(EXTRA_KEY_TYPE);
        }


        // Registered before the views are built so login events can reload the page; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        initViews();
    }

    private void initViews() {

        // The toolbar's navigation button closes the activity, and the share button opens the
        // share dialog.
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        ImageButton ImageButton_Share = (ImageButton) findViewById(R.id.ImageButton_Share);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                showShareDialog();

            }
        });

        if (!TextUtils.isEmpty(mTitle))
        {
            mTvTitle.setText(mTitle);
        } else {
            mTvTitle.setText(R.string.detail);
        }

        // The progress dialog stays up until the first page load finishes or a comment request
        // returns.
        dialog = DialogUtil.showProgressDialog(BannerDetailActivity.this, "", "正在加载...");
        initWebview();
    }

    /**
     * Runs once, from the first onPageFinished, so the adapter and the listeners exist only after
     * the page has loaded.
     */
    private void initCommentList() {
        // The adapter keeps its own reply target (to_uid) and access key (mBannerAcskey), which
        // onClick reads when sending.
        mAdapter = new BannerDetailAdapter(this, BannerDetailActivity.this);

        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        mSendBtn.setOnClickListener(this);
        // Returning false lets the ScrollView still handle the move event, so the listener only
        // watches scrolling and does not take it over.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:

                        //判断输入法是否打开
                        if (UiHelper.isSoftInputShow(BannerDetailActivity.this, mEtComment, BannerDetailActivity.this)) {
                            UiHelper.hideSoftInputWindow(BannerDetailActivity.this, mEtComment, BannerDetailActivity.this);
                            mEtComment.setHint("说点什么吧...");
                            mEtComment.setText("");
                        }

                        int scrollY = v.getScrollY();
                        int height = v.getHeight();
                        int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                        int lastVisiableItem = mLayoutManager.findLastVisibleItemPosition();
                        int totalItemCount = mAdapter.getItemCount();

                        // Asks for more comments when the ScrollView content is scrolled to its
                        // end; for example scrollY 800 plus a visible height of 1200 equals a
                        // content height of 2000, which hits the bottom.
                        if ((scrollY + height == scrollViewMeasuredHeight) && lastVisiableItem == totalItemCount) {
                            dialog.show();
                            loadMoreCommentList();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Starting to drag the comment list also closes the keyboard and clears the
                    // draft, the same as dragging the outer ScrollView.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //判断输入法是否打开
                        if (UiHelper.isSoftInputShow(BannerDetailActivity.this, mEtComment, BannerDetailActivity.this)) {
                            UiHelper.hideSoftInputWindow(BannerDetailActivity.this, mEtComment, BannerDetailActivity.this);
                            mEtComment.setHint("说点什么吧...");
                            mEtComment.setText("");
                        }

                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // Layout changes of the content container drive keyboard detection in onLayoutChange.
        mContentParent.addOnLayoutChangeListener(this);
        Log.e("editHeight", mEtComment.getHeight() + "");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentParent.getLayoutParams();
        Log.e("bottomMargin", params.bottomMargin + "");

        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();//屏幕高度
        // For example, a 1920-pixel-tall screen gives a threshold of 640, so only a layout jump of
        // more than 640 pixels counts as the keyboard opening or closing.
        keyHeight = screenHeight/3;//软件盘弹起后所占的高度阀值
    }

    private void initWebview() {

        // The page starts loading before JavaScript and the bridge are configured.
        mWebView.loadUrl(mUrl);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Pages can call the bridge object under the JavaScript name "android"; it is built with
        // this activity and the access key.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mAcsKey), "android");

        // Downloads are not handled in the app; the download URL is passed to
        // CommUtil.launchBrowser.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                CommUtil.launchBrowser(BannerDetailActivity.this, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // Maps each console level to a log priority: DEBUG to debug, LOG and TIP to info,
            // WARNING to warn, ERROR to error. Returning true marks the message as handled.
            public boolean onConsoleMessage(ConsoleMessage cm) {
                if (cm.messageLevel() == ConsoleMessage.MessageLevel.DEBUG)
                {
                    Log.d(TAG, String.format("%s -- From line %s of %s",
                            cm.message(), cm.lineNumber(), cm.sourceId()));
                } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.LOG
                        || cm.messageLevel() == ConsoleMessage.MessageLevel.TIP)
                {
                    Log.i(TAG, String.format("%s -- From line %s of %s",
                            cm.message(), cm.lineNumber(), cm.sourceId()));
                } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.WARNING)
                {
                    Log.w(TAG, String.format("%s -- From line %s of %s",
                            cm.message(), cm.lineNumber(), cm.sourceId()));
                } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR)
                {
                    Log.e(TAG, String.format("%s -- From line %s of %s",
                            cm.message(), cm.lineNumber(), cm.sourceId()));
                }
                return true;
            }

            @Override
            @Deprecated
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            // Page alerts are shown as a native dialog. It cannot be cancelled, so the JsResult is
            // confirmed only through the OK button and the page script waits until then.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BannerDetailActivity.this);
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });

                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("BankkaActivity", "onPageStarted");
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("BankkaActivity", "onPageFinished");

                // The first finished load while no network error is flagged sets up the comment
                // area, shows it, fetches page one and closes the progress dialog; later loads
                // skip all of this.
                if (!mInited && !mNetworkError)
                {
                    mInited = true;
                    initCommentList();

                    mContentParent.setVisibility(View.VISIBLE);

                    loadMoreCommentList();
                    mEtComment.setHint("说点什么吧...");
                    dialog.dismiss();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d("BankaError", "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
            }

            // 重写这个方法，将新的页面加载到当前的页面中
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http, https and file URLs and about:blank return false, so the WebView loads
                // them itself; any other scheme, for example a tel: link, goes to
                // CommUtil.launchBrowser and returns true so the WebView does not load it.
                boolean override = true;
                Uri uri = Uri.parse(url);
                String schema = uri.getScheme();
                if (schema.startsWith("file") || schema.startsWith("http")
                        || "about:blank".equals(url)) {
                    override = false;
                } else {
                    // 调用系统浏览器处理
                    CommUtil.launchBrowser(BannerDetailActivity.this, url);
                }
                return override;
            }
        });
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
        // Back first walks back through the WebView's history and closes the activity only when
        // there is no earlier page.
        if (mWebView.canGoBack())
        {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed, and any pending request is cancelled so its callback does not
        // touch the views after the activity is gone.
        mWebView.destroy();



        EventBus.getDefault().unregister(this);
        if (mBaseRequest != null && !mBaseRequest.isCancelled()){
            mBaseRequest.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_banner_comment_send:
                //判断登录状态调接口
                Log.e("bannerdata", mAdapter.to_uid + "," + mAdapter.mBannerAcskey);
                // The reply target and access key come from the adapter, which sets them when a
                // comment is picked for a reply; both are cleared right after, since the post has
                // already been passed its values.
                doBannerComment(mEtComment.getText().toString(), mAdapter.to_uid, mAdapter.mBannerAcskey);
                to_uid = "";
                mEtComment.setHint("说点什么吧...");
                mAdapter.to_uid = "";
                mAdapter.mBannerAcskey = "";
                break;

        }
    }

    /**
     * Stops without a request if the content is empty or the user is not logged in; the second
     * case hides the keyboard and opens the login screen.
     */
    public void doBannerComment(String content,String to_uid,String acskey) {

        if (StringUtil.isEmpty(content)) {
            ToastUtil.showToast(BannerDetailActivity.this, R.string.content_not_null);
            return;
        }

        if (!DataManager.getInstance().isLogin()) {
            UiHelper.hideSoftInputWindow(BannerDetailActivity.this, mEtComment, BannerDetailActivity.this);
            ToastUtil.showToast(BannerDetailActivity.this, R.string.please_login_first);
            UiHelper.toLoginActivity(BannerDetailActivity.this);
            return;
        }

        // Any request still running, posting or list loading, is cancelled before the new post is
        // sent.
        if (mBaseRequest != null && !mBaseRequest.isCancelled()){
            mBaseRequest.cancel();
        }

        // A null reply target becomes an empty string, and an empty access key falls back to the
        // activity's own key.
        if (to_uid == null)
            to_uid = "";
        if (acskey.equals(""))
            acskey = mAcsKey;
        String url = "";
        if (mType.equals("notice"))
            url = ApiConstants.URL_BANNER_DOCOMMENT;
        else if (mType.equals("banner"))
            url = ApiConstants.URL_BANNER_DOCOMMENT;

        // The type sent to the server follows mType: "notice_comment" for notice, "nav_comment"
        // for banner. For any other mType neither branch below runs and no request is sent.
        String type = "";
        if (mType.equals("notice"))
            type = "notice_comment";
        else if (mType.equals("banner"))
            type = "nav_comment";
        if (mType.equals("notice")) {
            // Both branches send mAcsKey. On success they clear the box, hide the keyboard and
            // reload the list from page 1, so the new comment appears at the top.
            mBaseRequest = HomepageApi.doNoticeComment(DataManager.getInstance().getUserInfo().getUserid(), to_uid,
                    mAcsKey, content, type, new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse baseHttpResponse) {

                    if (baseHttpResponse.isSuccessfull()) {
                        ToastUtil.showToast(BannerDetailActivity.this, (String) baseHttpResponse.getData());

                        mEtComment.setText("");
                        UiHelper.hideSoftInputWindow(getApplicationContext(), mEtComment, BannerDetailActivity.this);
                        mEtComment.setHint("说点什么吧...");
                        mPageNo = 1;
                        loadMoreCommentList();

                    } else {
                        ToastUtil.showToast(BannerDetailActivity.this, baseHttpResponse.getMsg());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    ToastUtil.showToast(BannerDetailActivity.this, errorMessage);
                }
            });
        }
        else if (mType.equals("banner")) {
            mBaseRequest = HomepageApi.doBannerComment(DataManager.getInstance().getUserInfo().getUserid(), to_uid,
                    mAcsKey, content, type, new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse baseHttpResponse) {

                    if (baseHttpResponse.isSuccessfull()) {
                        ToastUtil.showToast(BannerDetailActivity.this, (String) baseHttpResponse.getData());

                        mEtComment.setText("");
                        UiHelper.hideSoftInputWindow(getApplicationContext(), mEtComment, BannerDetailActivity.this);
                        mEtComment.setHint("说点什么吧...");
                        mPageNo = 1;
                        loadMoreCommentList();

                    } else {
                        ToastUtil.showToast(BannerDetailActivity.this, baseHttpResponse.getMsg());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    ToastUtil.showToast(BannerDetailActivity.this, errorMessage);
                }
            });
        }
    }

    /**
     * Reads the current user and shows a submitting progress dialog; it sends no request.
     */
    public void doComment(String content) {

        DataManager.getInstance().getUserInfo();
        DialogUtil.showProgressDialog(BannerDetailActivity.this, 0, R.string.submiting_data);

    }

    public void loadMoreCommentList() {
        String url = "";
        if (mType.equals("banner"))
            url = ApiConstants.URL_BANNER_COMMENTLIST;
        else if (mType.equals("notice"))
            url = ApiConstants.URL_NOTICE_COMMENTLIST;
        // For example, with mPageNo 2 the URL is the list base, then the access key, then
        // "?page=2&num=5".
        url = url+ mAcsKey + "?page=" + mPageNo + "&num=5";

        mBaseRequest = HomepageApi.getBannerCommentList(url, new OnResponseListener<BannerCommentResponse>() {
            @Override
            public void onSuccess(BannerCommentResponse commentResponse) {
                dialog.dismiss();
                if (commentResponse.isSuccessfull())
                {
                    BannerCommentWrapperInfo wrapperInfo = commentResponse.getData();
                    LinkedList<BannerCommtInfo> list = wrapperInfo.getComment_list();
                    // Page 1 replaces the adapter's data, which also covers the reload after a
                    // post; later pages are added to the end.
                    if (mPageNo == 1)
                    {
                        mAdapter.setData(list);
                    } else {
                        mAdapter.addData(list);
                    }

                    // The page number moves forward after every successful response, even when the
                    // page comes back empty.
                    mPageNo++;

                    // A full page of five or more comments means more may exist; a shorter or null
                    // list shows the no-more-data footer.
                    if (list != null && list.size() >= 5)
                        mRecyclerView.loadMoreSuccess();
                    else {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }
                } else {
                    mRecyclerView.showLoadingError();
                    ToastUtil.showToast(BannerDetailActivity.this, commentResponse.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                dialog.dismiss();
                mRecyclerView.showLoadingError();
            }
        });
    }
    /**
     * 0.获取键盘的状态
     1.获取屏幕的高度
     2.根据屏幕的高度和键盘的高度计算阙值v
     3.如果键盘的垂直方向的值之差大于阙值
     4.打开键盘
     5.否则键盘关闭
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Bottom values of 0 are skipped because they come from the first layout pass. A drop in
        // the bottom edge larger than keyHeight means the keyboard opened; a rise larger than
        // keyHeight means it closed, which also clears the draft and its reply hint. For example,
        // with a threshold of 640, a bottom going from 1800 to 1000 is a drop of 800 and counts as
        // opening.
        if ((oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight))) {
            isKeyBoardOpen = true;
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            isKeyBoardOpen = false;
            mEtComment.setText("");
            mEtComment.setHint("说点什么吧...");
        }
    }

    @Subscribe
    public void onEvent(EventMine event) {

        // Only "login" events are handled: the page reloads with the event data added as a uid
        // query parameter.
        if (event.getCode().equals("login")) {
            mWebView.loadUrl(mUrl + "&uid=" + event.getData());
        }
    }

    private void showShareDialog() {
        // Nothing is shown while there is no URL to share.
        if (mUrl != null) {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Any dialog still tagged "dialog" is removed first so two share dialogs never stack,
            // and adding to the back stack lets Back close the new one.
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // The share content holds the page URL, a fixed title and a single-space body.
            ShareObj share = new ShareObj();
            share.setShareType(4);
            String shareTitle = "来自《交通拍客》的分享";
            share.setUrl(mUrl);
            share.setContent(" ");
            share.setTitle(shareTitle);

            // Create and show the dialog.
            ShareOptionFragment.newInstance(share).show(ft, "dialog");
        }

    }
}
