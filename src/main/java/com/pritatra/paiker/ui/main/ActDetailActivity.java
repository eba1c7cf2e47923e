/*
 * Shows one activity's H5 detail page in a WebView, with a paged comment list and a comment box
 * below it. onCreate builds the page URL from the activity id and the signed-in user's id and
 * token, then loads it. Only when the first page load finishes does onPageFinished build the
 * comment list and fetch page one. Comments come in pages of five through loadMoreCommentList, and
 * mPageNo is the shared cursor: each successful fetch advances it and a posted comment resets it
 * to 1. mBaseRequest holds the latest request of either kind, and one progress dialog serves both
 * page loading and list paging.
 */
package com.pritatra.paiker.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.ActCommentInfo;
import com.pritatra.paiker.data.entity.ActCommentWrapperInfo;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.data.entity.response.ActCommentResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.h5.JavaScriptInterface;
import com.pritatra.paiker.ui.main.adapter.ActDetailAdapter;
import com.pritatra.paiker.utils.CommUtil;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.LinkedList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动详情：上面是活动的H5页面（可参与、投诉、分享），下面是活动评论列表和评论输入框
 */
@ContentView(R.layout.activity_bannerdetail)
public class ActDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    private static final String TAG = "ActDetailActivity";
    /**
     * These intent extra keys are also used as Bundle keys in onSaveInstanceState, so a recreated
     * activity can restore the id and title.
     */
    public static final String EXTRA_KEY_ACT_ID = "actId";
    public static final String EXTRA_KEY_ACT_TITLE = "actTitle";
    /**
     * Number of comments asked for per page; a page that returns fewer than this marks the list as
     * complete.
     */
    private static final int PAGE_SIZE = 5;

    @ViewInject(R.id.WebView_H5)
    private WebView mWebView;
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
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

    private String mActId;
    private String mTitle;
    private String mUid = "";
    private String mUrl;
    /**
     * Set on the first onPageFinished, so later page finishes don't rebuild the comment list or
     * refetch page one.
     */
    protected boolean mInited = false;
    /**
     * Created in initViews and shown while the page loads, then shown again while another comment
     * page is fetched on scroll. It is dismissed by page finish and by both comment-list
     * callbacks.
     */
    Dialog dialog = null;
    /**
     * Next comment page to request, starting at 1. It goes up after each successful fetch and is
     * reset to 1 after a posted comment, so the list is replaced.
     */
    private int mPageNo = 1;
    private ActDetailAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Overwritten by every comment-list fetch and every comment post, so only the most recent
     * request can be cancelled.
     */
    private BaseRequest mBaseRequest;
    /**
     * Set by onLayoutChange from large jumps in the content area's bottom edge.
     */
    public boolean isKeyBoardOpen = false;
    /**
     * Minimum shift of the content bottom that counts as the keyboard opening or closing; it stays
     * 0 until initCommentList sets it to a third of the screen height.
     */
    private int keyHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        mActId = data.getStringExtra(EXTRA_KEY_ACT_ID);
        mTitle = data.getStringExtra(EXTRA_KEY_ACT_TITLE);
        // The intent extra wins; saved state is read only when the intent carries no activity id.
        if (savedInstanceState != null && mActId == null) {
            mActId = savedInstanceState.getString(EXTRA_KEY_ACT_ID);
            mTitle = savedInstanceState.getString(EXTRA_KEY_ACT_TITLE);
        }

        // When not logged in, both uid and token go into the URL as empty values.
        String token = "";
        if (DataManager.getInstance().isLogin()) {
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            mUid = userInfo.getUserid();
            token = userInfo.getToken();
        }
        mUrl = HostConfig.H5 + "/activity/details?id=" + mActId + "&uid=" + mUid + "&m=1&token=" + token;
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
        ImageButton shareButton = (ImageButton) findViewById(R.id.ImageButton_Share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        } else {
            mTvTitle.setText(R.string.detail);
        }

        // The dialog stays up until onPageFinished dismisses it.
        dialog = DialogUtil.showProgressDialog(this, "", "正在加载...");
        initWebview();
    }

    private void initCommentList() {
        mAdapter = new ActDetailAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mSendBtn.setOnClickListener(this);
        // On a drag this hides the keyboard and drops any draft. At the bottom it fetches the next
        // comment page. Returning false leaves the touch to the ScrollView, so scrolling still
        // works.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (UiHelper.isSoftInputShow(ActDetailActivity.this, mEtComment, ActDetailActivity.this)) {
                        UiHelper.hideSoftInputWindow(ActDetailActivity.this, mEtComment, ActDetailActivity.this);
                        mEtComment.setHint("说点什么吧...");
                        mEtComment.setText("");
                    }
                    // 滚到底部并且列表已显示到最后一条时加载下一页评论
                    int scrollY = v.getScrollY();
                    int height = v.getHeight();
                    int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                    int lastVisiableItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mAdapter.getItemCount();
                    // The view is at the bottom when scroll offset plus view height equals the
                    // inner child's height, e.g. 1200 + 800 == 2000. The next page is also gated
                    // on the last visible position equalling the adapter's item count.
                    if ((scrollY + height) == scrollViewMeasuredHeight && lastVisiableItem == totalItemCount) {
                        dialog.show();
                        loadMoreCommentList();
                    }
                }
                return false;
            }
        });
        // Dragging the list itself also hides the keyboard and discards the draft, so a reply in
        // progress is dropped.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (UiHelper.isSoftInputShow(ActDetailActivity.this, mEtComment, ActDetailActivity.this)) {
                        UiHelper.hideSoftInputWindow(ActDetailActivity.this, mEtComment, ActDetailActivity.this);
                        mEtComment.setHint("说点什么吧...");
                        mEtComment.setText("");
                    }
                }
            }
        });
        // Keyboard detection comes from layout changes of the content parent. For example, a 1920
        // px tall screen gives keyHeight 640.
        mContentParent.addOnLayoutChangeListener(this);
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
    }

    private void initWebview() {
        // The H5 page needs JavaScript and DOM storage. The bridge is exposed to its scripts as
        // window.android, bound to this user and activity id.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mUid, mActId), "android");
        // Downloads started by the page are handed to CommUtil.launchBrowser instead of the
        // WebView.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                CommUtil.launchBrowser(ActDetailActivity.this, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActDetailActivity.this);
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
                Log.d(TAG, "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once; this guard builds the comment list and
                // loads page one only the first time.
                if (!mInited) {
                    mInited = true;
                    initCommentList();
                    mContentParent.setVisibility(View.VISIBLE);
                    loadMoreCommentList();
                    mEtComment.setHint("说点什么吧...");
                }
                // This runs on every finish, so the loading dialog also closes after later in-page
                // navigations.
                dialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG, "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // By precedence, a file or http scheme (which also covers "https"), or exactly
                // "about:blank", keeps the load in the WebView. Any other scheme, or a URL with no
                // scheme, goes to launchBrowser. Returning true then stops the WebView from
                // loading it.
                String schema = Uri.parse(url).getScheme();
                if (schema != null && (schema.startsWith("file") || schema.startsWith("http"))
                        || "about:blank".equals(url)) {
                    return false;
                }
                CommUtil.launchBrowser(ActDetailActivity.this, url);
                return true;
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore them when the intent lacks the id.
        outState.putString(EXTRA_KEY_ACT_ID, mActId);
        outState.putString(EXTRA_KEY_ACT_TITLE, mTitle);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and leaves the activity only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared dialog is dismissed so its window isn't left attached to a finishing
        // activity. After that, only the latest request in mBaseRequest is cancelled.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        mWebView.destroy();
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_banner_comment_send:
                // A non-empty to_uid on the adapter makes this a reply. Afterwards to_uid and
                // mActAcskey are cleared whether or not the comment was sent, so the next send is
                // top-level unless a reply target is set again.
                doActComment(mEtComment.getText().toString(), mAdapter.to_uid);
                mEtComment.setHint("说点什么吧...");
                mAdapter.to_uid = "";
                mAdapter.mActAcskey = "";
                break;
        }
    }

    /**
     * 评论活动；to_uid 不为空时是回复该用户的评论
     */
    private void doActComment(String content, String to_uid) {
        // Empty content is rejected before the login check. A user who isn't logged in is sent to
        // login with the typed text still in the box.
        if (StringUtil.isEmpty(content)) {
            ToastUtil.showToast(this, R.string.content_not_null);
            return;
        }
        if (!DataManager.getInstance().isLogin()) {
            UiHelper.hideSoftInputWindow(this, mEtComment, this);
            ToastUtil.showToast(this, R.string.please_login_first);
            UiHelper.toLoginActivity(this);
            return;
        }
        // This can cancel an in-flight comment-list fetch too, since both kinds of request share
        // mBaseRequest.
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
        // A null reply target is sent as an empty string, the same as a top-level comment.
        if (to_uid == null) {
            to_uid = "";
        }
        final Dialog progress = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);
        // mActId must be a numeric string, since Integer.parseInt throws NumberFormatException on
        // null or non-digits. The comment is posted with the type "activity_comment".
        mBaseRequest = HomepageApi.doActComment(DataManager.getInstance().getUserInfo().getUserid(), to_uid,
                Integer.parseInt(mActId), content, "activity_comment", new OnResponseListener<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        progress.dismiss();
                        if (baseHttpResponse.isSuccessfull()) {
                            ToastUtil.showToast(ActDetailActivity.this, "评论成功");
                            mEtComment.setText("");
                            UiHelper.hideSoftInputWindow(getApplicationContext(), mEtComment, ActDetailActivity.this);
                            mEtComment.setHint("说点什么吧...");
                            // Going back to page 1 makes loadMoreCommentList replace the list
                            // through setData, so the refreshed first page includes the new
                            // comment.
                            mPageNo = 1;
                            loadMoreCommentList();
                        } else {
                            ToastUtil.showToast(ActDetailActivity.this, baseHttpResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        progress.dismiss();
                        ToastUtil.showToast(ActDetailActivity.this, R.string.network_err_info);
                    }
                });
    }

    private void loadMoreCommentList() {
        // The activity id goes in the path, followed by page and count. For example, id 12 on page
        // 2 gives URL_ACT_COMMENTLIST + "12?page=2&num=5".
        String url = ApiConstants.URL_ACT_COMMENTLIST + mActId + "?page=" + mPageNo + "&num=" + PAGE_SIZE;
        mBaseRequest = HomepageApi.getActCommentList(url, new OnResponseListener<ActCommentResponse>() {
            @Override
            public void onSuccess(ActCommentResponse commentResponse) {
                dialog.dismiss();
                if (commentResponse.isSuccessfull()) {
                    ActCommentWrapperInfo wrapperInfo = commentResponse.getData();
                    LinkedList<ActCommentInfo> list = wrapperInfo.getComment_list();
                    // Page 1 replaces the adapter data, using an empty list when the server sends
                    // none. Later pages append, and a null list is skipped.
                    if (mPageNo == 1) {
                        mAdapter.setData(list != null ? list : new LinkedList<ActCommentInfo>());
                    } else if (list != null) {
                        mAdapter.addData(list);
                    }
                    // Example: page 1 returns 5 comments, so mPageNo becomes 2 and loadMoreSuccess
                    // is called. Page 2 then returns 3, which is fewer than PAGE_SIZE, so the list
                    // shows "no more".
                    mPageNo++;
                    if (list != null && list.size() >= PAGE_SIZE) {
                        mRecyclerView.loadMoreSuccess();
                    } else {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }
                } else {
                    // A server-side failure shows the error footer and the server message. mPageNo
                    // is not advanced, so the next load asks for the same page.
                    mRecyclerView.showLoadingError();
                    ToastUtil.showToast(ActDetailActivity.this, commentResponse.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                // A network failure also closes the shared dialog and leaves mPageNo unchanged.
                dialog.dismiss();
                mRecyclerView.showLoadingError();
            }
        });
    }

    /**
     * 键盘弹出时内容区底部上移超过屏幕高度的三分之一
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Requiring both bottoms to be non-zero skips the first layout pass, where the old values
        // are 0. With keyHeight 640, a bottom moving from 1800 to 1000 (a shrink of 800) counts as
        // opening. Moving from 1000 back to 1800 counts as closing, which also clears the draft;
        // smaller shifts leave the flag alone.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            isKeyBoardOpen = true;
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            isKeyBoardOpen = false;
            mEtComment.setText("");
            mEtComment.setHint("说点什么吧...");
        }
    }

    private void showShareDialog() {
        // Any fragment already tagged "dialog" is removed so only one share dialog shows. The
        // transaction goes on the back stack so Back can pop it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ShareObj share = new ShareObj();
        share.setShareType(4);
        // The shared link carries only the activity id, without the uid and token that mUrl uses.
        share.setUrl(HostConfig.H5 + "/activity/details?id=" + mActId);
        share.setImageUrl(HostConfig.H5 + "/img/logo.png");
        share.setContent("交通拍客");
        // Falls back to a fixed title when no title was passed in.
        share.setTitle(!TextUtils.isEmpty(mTitle) ? mTitle : "来自交通拍客的分享");
        ShareOptionFragment.newInstance(share).show(ft, "dialog");
    }
}
