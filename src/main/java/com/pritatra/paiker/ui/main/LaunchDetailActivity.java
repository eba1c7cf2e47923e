/*
 * Shows a web page in a WebView with a paged comment list and a comment box below it. Posting and
 * listing go to either the "banner" or the "notice" endpoints, depending on the type extra. The
 * comment UI is built only after the first page load finishes, because that is when the adapter is
 * created and the first page of comments is requested. The page counter mPageNo and the request
 * handle mBaseRequest are shared by loading and posting: a successful post resets the counter and
 * reloads the list from page one. A login event reloads the page with the user id appended.
 */
package com.pritatra.paiker.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.fact.BannerCommentResponse;
import com.pritatra.paiker.data.entity.fact.BannerCommentWrapperInfo;
import com.pritatra.paiker.data.entity.fact.BannerCommtInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.h5.JavaScriptInterface;
import com.pritatra.paiker.ui.main.adapter.LaunchDetailAdapter;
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

/**
 * The activity is its own click listener for the send button and its own layout-change listener on
 * the comment container, which it uses to tell when the soft keyboard opens or closes.
 */
@ContentView(R.layout.activity_bannerdetail)
public class LaunchDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    /**
     * These keys are read from the launching intent, and the title, URL and access key are also
     * written under them into the saved state.
     */
    public static final String EXTRA_KEY_ACSKEY = "acskey";
    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_TYPE = "type";
    public static final String EXTRA_KEY_URL = "url";
    private static final String TAG = "BaseH5Activity";
    @ViewInject(R.id.WebView_H5)
    private WebView mWebView;
    @ViewInject(R.id.ll_content_parent)
    public LinearLayout mContentParent;
    @ViewInject(R.id.et_fact_comment_content)
    public EditText mEtComment;
    @ViewInject(R.id.btn_banner_comment_send)
    private Button mSendBtn;
    @ViewInject(R.id.scroll_parent)
    private ScrollView mScrollView;
    @ViewInject(R.id.comment_recyclerview)
    private EndlessRecyclerView mRecyclerView;
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    /**
     * mInited makes the comment setup in onPageFinished run once, even though that callback fires
     * again for later loads such as the post-login reload; while mNetworkError is true the setup
     * is skipped.
     */
    protected boolean mInited = false;
    protected boolean mNetworkError = false;
    protected String mTitle;
    protected String mUrl;
    protected String mAcsKey;
    public String to_uid = "";
    Dialog dialog = null;
    /**
     * The next comment page to request, starting at 1; it is incremented after each successful
     * fetch and reset to 1 after a successful post, so the following fetch replaces the list
     * instead of appending.
     */
    private int mPageNo = 1;
    private LaunchDetailAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds whichever request was started last, a list fetch or a post; it is cancelled before a
     * new post and in onDestroy if still running.
     */
    private BaseRequest mBaseRequest;
    public boolean isKeyBoardOpen = false;
    /**
     * Set in initCommentList to a third of the screen height, e.g. 1920 px gives 640; layout
     * shifts larger than this count as the keyboard moving.
     */
    private int keyHeight;
    public String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        mTitle = data.getStringExtra(EXTRA_KEY_TITLE);
        mUrl = data.getStringExtra(EXTRA_KEY_URL);
        mAcsKey = data.getStringExtra(EXTRA_KEY_ACSKEY);
        mType = data.getStringExtra(EXTRA_KEY_TYPE);
        // The saved bundle is consulted only when the intent carries no URL.
        if (savedInstanceState != null && mUrl == null) {
            mTitle = savedInstanceState.getString(EXTRA_KEY_TITLE);
            mUrl = savedInstanceState.getString(EXTRA_KEY_URL);
            mAcsKey = data.getStringExtra(EXTRA_KEY_ACSKEY);
            mType = data.getStringExtra(EXTRA_KEY_TYPE);
        }
        // Registration lets onEvent receive login events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        // The navigation button starts the main screen in a new, cleared task instead of just
        // finishing this activity, so the whole back stack is replaced.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LaunchDetailActivity.this, NewMainActivity.class).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        } else{
            mTvTitle.setText(R.string.detail);
        }
        // 加载中转盘
        dialog = DialogUtil.showProgressDialog(this, "", "正在加载...");
        initWebview();
    }

    /**
     * Runs once, from the first onPageFinished, and must run before loadMoreCommentList, whose
     * callbacks use mAdapter and mRecyclerView.
     */
    private void initCommentList() {
        mAdapter = new LaunchDetailAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mSendBtn.setOnClickListener(this);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any drag on the outer scroll view hides an open keyboard and throws away the
                // draft text, then checks whether the view has been scrolled to its end.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (UiHelper.isSoftInputShow(LaunchDetailActivity.this, mEtComment, LaunchDetailActivity.this)) {
                            UiHelper.hideSoftInputWindow(LaunchDetailActivity.this, mEtComment, LaunchDetailActivity.this);
                            mEtComment.setHint("说点什么吧...");
                            mEtComment.setText("");
                        }
                        int scrollY = v.getScrollY();
                        int height = v.getHeight();
                        int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                        int lastVisiableItem = mLayoutManager.findLastVisibleItemPosition();
                        int totalItemCount = mAdapter.getItemCount();
                        // The end is reached when the scroll offset plus the visible height equals
                        // the content height, e.g. 400 + 1200 = 1600. The last visible list
                        // position is also compared with the adapter's item count before the
                        // dialog is shown and the next page is fetched.
                        if ((scrollY + height) == scrollViewMeasuredHeight && lastVisiableItem == totalItemCount) {
                            dialog.show();
                            loadMoreCommentList();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Starting to drag the comment list itself also closes the keyboard and clears
                    // the draft.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (UiHelper.isSoftInputShow(LaunchDetailActivity.this, mEtComment, LaunchDetailActivity.this)) {
                            UiHelper.hideSoftInputWindow(LaunchDetailActivity.this, mEtComment, LaunchDetailActivity.this);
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
        // Layout changes of the comment container are how onLayoutChange detects the keyboard.
        mContentParent.addOnLayoutChangeListener(this);
        Log.e("editHeight", "" + mEtComment.getHeight());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentParent.getLayoutParams();
        Log.e("bottomMargin", "" + (params).bottomMargin);
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
    }

    private void initWebview() {
        mWebView.loadUrl(mUrl);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts can reach the JavaScriptInterface under the name "android", which is
        // constructed with this activity's access key.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mAcsKey), "android");
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the URL is passed to
                // CommUtil.launchBrowser.
                CommUtil.launchBrowser(LaunchDetailActivity.this, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                if (cm.messageLevel() == ConsoleMessage.MessageLevel.DEBUG) {
                    Log.d(TAG, String.format("%s -- From line %s of %s", cm.message(), cm.lineNumber(), cm.sourceId()));
                } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.LOG || cm.messageLevel() == ConsoleMessage.MessageLevel.TIP) {
                    Log.i(TAG, String.format("%s -- From line %s of %s", cm.message(), cm.lineNumber(), cm.sourceId()));
                } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
                    Log.w(TAG, String.format("%s -- From line %s of %s", cm.message(), cm.lineNumber(), cm.sourceId()));
                } else if (cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Log.e(TAG, String.format("%s -- From line %s of %s", cm.message(), cm.lineNumber(), cm.sourceId()));
                }
                return true;
            }

            @Override
            @Deprecated
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LaunchDetailActivity.this);
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false).create().show();
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("BankkaActivity", "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("BankkaActivity", "onPageFinished");
                // The comment box is revealed, the first page is requested and the loading dialog
                // is dismissed only on the first finished load.
                if (!mInited && !mNetworkError) {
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
                // the default implementation cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d("BankaError", "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Uri.parse(url).getScheme().startsWith("file") || Uri.parse(url).getScheme().startsWith("http") || "about:blank".equals(url)) {

                    return false;
                } else {
                    CommUtil.launchBrowser(LaunchDetailActivity.this, url);
                    return true;
                }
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
        super.onBackPressed();
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView, stops receiving events and cancels an unfinished request.
        super.onDestroy();
        mWebView.destroy();
        EventBus.getDefault().unregister(this);
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_banner_comment_send:
                Log.e("bannerdata", mAdapter.to_uid + "," + mAdapter.mBannerAcskey);
                doBannerComment(mEtComment.getText().toString(), mAdapter.to_uid, mAdapter.mBannerAcskey);
                to_uid = "";
                mEtComment.setHint("说点什么吧...");
                mAdapter.to_uid = "";
                mAdapter.mBannerAcskey = "";
                break;
        }
    }

    /**
     * Rejects empty text with a toast, and sends a logged-out user to login after hiding the
     * keyboard. Otherwise it cancels any running request and posts through the API matching mType.
     * On success it shows the server's data string, clears the box and reloads comments from page
     * one.
     */
    public void doBannerComment(String content, String to_uid, String acskey) {
        if (StringUtil.isEmpty(content)) {
            ToastUtil.showToast(this, R.string.content_not_null);
            return;
        } else if (!DataManager.getInstance().isLogin()) {
            UiHelper.hideSoftInputWindow(this, mEtComment, this);
            ToastUtil.showToast(this, R.string.please_login_first);
            UiHelper.toLoginActivity(this);
            return;
        } else {

            if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
                mBaseRequest.cancel();
            }

            // A null reply target is sent as an empty string.
            if (to_uid == null) {
                to_uid = "";
            }
            String type = "";
            if (acskey.equals("")) {
                type = mAcsKey;
            }

            String URL = "";
            if (mType.equals("notice")) {
                URL = ApiConstants.URL_BANNER_DOCOMMENT;
            } else if (mType.equals("banner")) {
                URL = ApiConstants.URL_BANNER_DOCOMMENT;
            }
            // The action is "notice_comment" for notices and "nav_comment" for banners. For any
            // other type neither request branch below runs, so nothing is posted.
            String act = "";
            if (mType.equals("notice")) {
                act = "notice_comment";
            } else if (mType.equals("banner")) {
                act = "nav_comment";
            }

            if (mType.equals("notice")) {
                // The activity's mAcsKey is what gets sent, not the acskey argument.
                mBaseRequest = HomepageApi.doNoticeComment(DataManager.getInstance().getUserInfo().getUserid(), to_uid, mAcsKey,
                        content, act, new OnResponseListener<BaseHttpResponse>() {
                            @Override
                            public void onSuccess(BaseHttpResponse baseHttpResponse) {
                                if (baseHttpResponse.isSuccessfull()) {
                                    ToastUtil.showToast(LaunchDetailActivity.this, (String) baseHttpResponse.getData());
                                    mEtComment.setText("");
                                    UiHelper.hideSoftInputWindow(getApplicationContext(), mEtComment, LaunchDetailActivity.this);
                                    mEtComment.setHint("说点什么吧...");
                                    // Resetting to page 1 makes loadMoreCommentList call setData,
                                    // replacing the list with fresh results that include the new
                                    // comment.
                                    mPageNo = 1;
                                    loadMoreCommentList();
                                } else {
                                    ToastUtil.showToast(LaunchDetailActivity.this, baseHttpResponse.getMsg());
                                }
                            }

                            @Override
                            public void onError(ErrorType errorType, String errorMessage) {
                                ToastUtil.showToast(LaunchDetailActivity.this, errorMessage);
                            }
                        });
            } else if (mType.equals("banner")) {
                mBaseRequest = HomepageApi.doBannerComment(DataManager.getInstance().getUserInfo().getUserid(), to_uid, mAcsKey, content, act,
                        new OnResponseListener<BaseHttpResponse>() {
                            @Override
                            public void onSuccess(BaseHttpResponse baseHttpResponse) {
                                if (baseHttpResponse.isSuccessfull()) {
                                    ToastUtil.showToast(LaunchDetailActivity.this, (String) baseHttpResponse.getData());
                                    mEtComment.setText("");
                                    UiHelper.hideSoftInputWindow(getApplicationContext(), mEtComment, LaunchDetailActivity.this);
                                    mEtComment.setHint("说点什么吧...");
                                    mPageNo = 1;
                                    loadMoreCommentList();
                                } else {
                                    ToastUtil.showToast(LaunchDetailActivity.this, baseHttpResponse.getMsg());
                                }
                            }

                            @Override
                            public void onError(ErrorType errorType, String errorMessage) {
                                ToastUtil.showToast(LaunchDetailActivity.this, errorMessage);
                            }
                        });
            }
        }

    }

    public void doComment(String content) {
        DataManager.getInstance().getUserInfo();
        DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);
    }

    /**
     * Builds the list URL as base + access key + page and size, e.g. page 2 gives
     * "<base><key>?page=2&num=5". Page 1 replaces the adapter data and later pages append. mPageNo
     * advances only on success, so after a failure the same page is requested again.
     */
    public void loadMoreCommentList() {

        String url = "";
        if (mType.equals("banner")) {
            url = ApiConstants.URL_BANNER_COMMENTLIST;
        } else if (mType.equals("notice")) {
            url = ApiConstants.URL_NOTICE_COMMENTLIST;
        }
        url += mAcsKey + "?page=" + mPageNo + "&num=5";
        mBaseRequest = HomepageApi.getBannerCommentList(url, new OnResponseListener<BannerCommentResponse>() {
            @Override
            public void onSuccess(BannerCommentResponse commentResponse) {
                // The loading dialog is dismissed whether the server reports success or failure.
                dialog.dismiss();
                if (commentResponse.isSuccessfull()) {
                    BannerCommentWrapperInfo wrapperInfo = commentResponse.getData();
                    LinkedList<BannerCommtInfo> list = wrapperInfo.getComment_list();
                    if (mPageNo == 1) {
                        mAdapter.setData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    mPageNo++;
                    // A full page of 5 or more keeps load-more enabled. Fewer, or a null list,
                    // shows the no-more-data footer.
                    if (list != null && list.size() >= 5) {
                        mRecyclerView.loadMoreSuccess();
                    } else {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }
                } else {
                    mRecyclerView.showLoadingError();
                    ToastUtil.showToast(LaunchDetailActivity.this, commentResponse.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                dialog.dismiss();
                mRecyclerView.showLoadingError();
            }
        });
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A container bottom that rises by more than keyHeight means the keyboard opened, e.g.
        // 1800 to 1000 against 640. Dropping back by more than that means it closed, which also
        // clears the draft. Zero bottoms from the first layout pass are ignored.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            isKeyBoardOpen = true;
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            isKeyBoardOpen = false;
            mEtComment.setText("");
            mEtComment.setHint("说点什么吧...");
        }
    }

    @Subscribe
    public void onEvent(EventMine eventMine) {
        switch (eventMine.getCode()) {
            case "login":
                mWebView.loadUrl(mUrl + "&uid=" + eventMine.getData());
                break;
        }
    }

}
