/*
 * Shows one report with its paged comments, and lets the user like, collect, share, flag or
 * comment on it. onCreate reads the report id and builds the views. It then fetches the report
 * details and the first comment page. Both responses are written into the shared
 * ReportDetailAdapter. mPageNo is the next comment page to fetch; it goes back to 1 on a pull
 * refresh, on a login event, on a comment-update event and after a successful action. Like,
 * collect, flag and comment first check login and send the user to the login screen if it is
 * missing.
 */
package com.pritatra.paiker.ui.main;

import com.pritatra.paiker.global.HostConfig;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.data.entity.fact.CommentInfo;
import com.pritatra.paiker.data.entity.fact.CommentResponse;
import com.pritatra.paiker.data.entity.fact.CommentWrapperInfo;
import com.pritatra.paiker.data.entity.fact.ReportDetailResponse;
import com.pritatra.paiker.data.entity.fact.ReportInfo;
import com.pritatra.paiker.data.entity.fact.UserReportInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.event.ReportCommentUpdateEvent;
import com.pritatra.paiker.data.event.UserLoginEvent;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.main.adapter.ReportDetailAdapter;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_report_detail)
public class ReportDetailActivity extends BaseActivity implements View.OnLayoutChangeListener {

    /**
     * Intent extra and saved-state key holding the report id this screen shows.
     */
    public static final String EXTRA_KEY_REPORT_ID = "report_id";

    /**
     * Comments asked for per page; a page holding fewer than this ends paging.
     */
    private static final int PAGE_SIZE = 10;

    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;

    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView mRecyclerView;

    @ViewInject(R.id.ll_report_bottom_layout)
    private LinearLayout mBottomLyout;

    @ViewInject(R.id.btn_comment_send)
    private Button       mBtnSend;

    @ViewInject(R.id.et_comment_content)
    public  EditText   mEtComment;

    /**
     * The report id fills the {reportid} placeholder of every request URL, so it must be set
     * before initViews runs.
     */
    private String            mReportId;
    /**
     * Stays null until the first detail response succeeds; the like, collect and share handlers do
     * nothing while it is null.
     */
    private ReportInfo        mReportInfo;
    private ReportDetailAdapter mAdapter;

    /**
     * Only the comment-list request is kept here, so only that request is ever cancelled; detail
     * and action requests are not tracked.
     */
    private BaseRequest mBaseRequest;

    /**
     * Next comment page to request, 1-based; it grows by one only after a successful page.
     */
    public int     mPageNo         = 1;
    public boolean isKeyBoardOpen  = false;
    /**
     * Height change that counts as the soft keyboard opening or closing, set once in onCreate.
     */
    private int keyHeight;

    String mShareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any load starts, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mReportId = getIntent().getStringExtra(EXTRA_KEY_REPORT_ID);
        // A restored id replaces the one from the intent, so the same report returns after the
        // activity is recreated.
        if(savedInstanceState != null){
            mReportId = savedInstanceState.getString(EXTRA_KEY_REPORT_ID);
        }
        initViews();

        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // For example, a 1920-pixel screen gives a threshold of 640 pixels.
        keyHeight = screenHeight/3;//弹起高度为屏幕高度的1/3
        // The bottom input bar moves when the keyboard opens or closes, so its layout changes
        // drive onLayoutChange.
        mBottomLyout.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_REPORT_ID,mReportId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The adapter may hold a map view, which must get the activity's lifecycle calls; it is
        // null when no map was created.
        if(mAdapter.getMapView() != null)
            mAdapter.getMapView().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAdapter.getMapView() != null)
            mAdapter.getMapView().onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels a pending comment page so its callback does not reach views that are being torn
        // down.
        if(mBaseRequest != null && !mBaseRequest.isCancelled()){
            mBaseRequest.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshInfoLogin(UserLoginEvent userLoginEvent){
        mPageNo = 1;
        loadReportInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCommentList(ReportCommentUpdateEvent updateEvent){
        mPageNo = 1;
        mRecyclerView.resetLoadingState();
        loadReportCommentList();
    }

    private void initViews(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtComment.setHint("说点什么吧...");
        // The adapter must exist before loadReportInfo, because its success callback writes into
        // mAdapter.
        initAdapter();
        loadReportInfo();
    }

    private void initAdapter() {
        // At this point mReportInfo is still null; the report reaches the adapter later, through
        // setmReportInfo in loadReportInfo.
        mAdapter = new ReportDetailAdapter(this,mReportInfo,this);
        mRecyclerView.setAdapter(mAdapter);

        loadReportCommentList();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page and the end-of-list state lets the reload start over from the
                // first page.
                mPageNo = 1;
                mRecyclerView.resetLoadingState();
                loadReportInfo();
                loadReportCommentList();

            }
        });
        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Continues from mPageNo, which the previous successful page already moved
                // forward.
                loadReportCommentList();
            }
        });
    }

    public void loadReportInfo(){
        // Logged-in users get a URL that also carries their uid, so the server can send their own
        // like and collect flags.
        String url = "";
        if(DataManager.getInstance().isLogin()) {
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            url = ApiConstants.URL_REPORT_DETAIL_LOGIN.replace("{reportid}", mReportId).replace("{uid}",userInfo.getUserid());
        }else {
            url = ApiConstants.URL_REPORT_DETAIL.replace("{reportid}", mReportId);
        }

        HomepageApi.getReportDetail(url, new OnResponseListener<ReportDetailResponse>() {
            @Override
            public void onSuccess(ReportDetailResponse reportDetailResponse) {
                if(reportDetailResponse.isSuccessfull()){
                    // The returned report replaces the cached one, and the adapter is redrawn in
                    // full to show it.
                    mReportInfo = reportDetailResponse.getData();
                    displayCount();
                    mAdapter.setmReportInfo(mReportInfo);
                    mAdapter.notifyDataSetChanged();
                }else{
                    ToastUtil.showToast(ReportDetailActivity.this,reportDetailResponse.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                ToastUtil.showToast(ReportDetailActivity.this, R.string.network_err_info);
            }
        });
    }

    private void displayCount() {
        Drawable drawable;
        if(mReportInfo.getIspraise() == 0) {
            drawable = getResources().getDrawable(R.drawable.ic_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_liked);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        if(mReportInfo.getIscollection() == 0) {
            drawable = getResources().getDrawable(R.drawable.ic_collect);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_collected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

    }

    private void loadReportCommentList(){
        // Only one list request is in flight at a time, so an older page cannot land after a newer
        // one.
        if(mBaseRequest != null && !mBaseRequest.isCancelled()){
            mBaseRequest.cancel();
        }
        String uid = "";
        if(DataManager.getInstance().isLogin()){
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            uid = userInfo.getUserid();
        }
        // With no login, uid stays empty and the URL ends in "&uid=". Example: page 2 with
        // PAGE_SIZE 10 fills {page} with 2 and {num} with 10.
        String url = ApiConstants.URL_REPORT_COMMENT_NEW
                .replace("{reportid}",mReportId)
                .replace("{page}",String.valueOf(mPageNo))
                .replace("{num}",String.valueOf(PAGE_SIZE))+"&uid="+uid;
        mBaseRequest = HomepageApi.getReportCommentList(url, new OnResponseListener<CommentResponse>() {
            @Override
            public void onSuccess(CommentResponse commentResponse) {
                // The refresh spinner is stopped on every outcome, both here and in onError.
                mRefreshLayout.setRefreshing(false);
                if(commentResponse.isSuccessfull()){
                    CommentWrapperInfo commentWrapperInfo = commentResponse.getData();
                    List<CommentInfo> report_comment_list = commentWrapperInfo.getComment_list();

                    // Page 1 replaces the list and hands the adapter the report id; later pages
                    // are appended.
                    if (mPageNo == 1) {
                        mAdapter.setData(report_comment_list, mReportId);
                    } else {
                        mAdapter.addData(report_comment_list);
                    }
                    ++mPageNo;
                    // A full page of 10 means more may follow. For example, 7 items, or a null
                    // list, shows the no-more-data footer instead.
                    if (report_comment_list != null && report_comment_list.size() >= PAGE_SIZE) {
                        mRecyclerView.loadMoreSuccess();
                    } else {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }

                }else{
                    // On failure mPageNo is not increased, so a retry asks for the same page
                    // again.
                    mRecyclerView.showLoadingError();
                    ToastUtil.showToast(ReportDetailActivity.this,commentResponse.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.showLoadingError();
            }
        });
    }

    @Event({R.id.ImageButton_Share, R.id.ImageButton_Back, R.id.LinearLayout_Like, R.id.LinearLayout_Comment, R.id.LinearLayout_Report, R.id.LinearLayout_Collect,R.id.btn_comment_send})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageButton_Share:
                showShareDialog();
                break;
            case R.id.LinearLayout_Like:
                // Taps are ignored until the details have loaded, because the current flag decides
                // which action to send.
                if(mReportInfo == null) {
                    break;
                }
                // 0 means not liked yet, so the tap likes; any other value undoes the like.
                if(mReportInfo.getIspraise() == 0) {
                    opDetail("like");
                } else {
                    opDetail("cancel_like");
                }
                break;
            case R.id.LinearLayout_Comment:
                if(!DataManager.getInstance().isLogin()){
                    ToastUtil.showToast(this,R.string.please_login_first);
                    UiHelper.toLoginActivity(this);
                }else{
                    showCommentDialog();
                }
                break;

            case R.id.btn_comment_send:
                // mAdapter.to_uid is read as an argument inside doComment before the next line
                // clears it. Clearing it and resetting the hint turns the next comment back into a
                // plain comment, whatever the result of this one.
                doComment(mEtComment.getText().toString().trim());
                mAdapter.to_uid = "";
                mEtComment.setHint("说点什么吧...");
                break;
            case R.id.LinearLayout_Report:
                if (!DataManager.getInstance().isLogin()) {
                    ToastUtil.showToast(this, R.string.please_login_first);
                    UiHelper.toLoginActivity(this);
                    break;
                }
                // Opens the flagging screen with type "Report" and this report's id.
                startActivity(UserReportActivity.class,new UserReportInfo("Report",mReportId));
                break;
            case R.id.LinearLayout_Collect:
                if(mReportInfo == null) {
                    break;
                }
                // Works like the like toggle: 0 means not collected yet.
                if(mReportInfo.getIscollection() == 0) {
                    opDetail("collection");
                } else {
                    opDetail("cancel_collection");
                }
                break;
            default:
                break;
        }
    }

    private void opDetail(String op){
        // Without a login, no request is sent and the user is taken to the login screen.
        if(!DataManager.getInstance().isLogin()){
            ToastUtil.showToast(this,R.string.please_login_first);
            UiHelper.toLoginActivity(this);
        }else{
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            // The progress dialog is dismissed in both callbacks, so it never outlives the
            // request.
            final Dialog dialog = DialogUtil.showProgressDialog(this, 0,R.string.submiting_data);
            HomepageApi.opDetail("Report", op, userInfo.getUserid(), mReportId, new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                    dialog.dismiss();
                    if(baseHttpResponse.isSuccessfull()){
                        // Fetching the details again updates the like and collect flags from the
                        // server, so the local copy is never flipped by hand.
                        mPageNo = 1;
                        loadReportInfo();
                    }else{
                        ToastUtil.showToast(ReportDetailActivity.this,baseHttpResponse.getMsg());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    dialog.dismiss();
                    ToastUtil.showToast(ReportDetailActivity.this, R.string.network_err_info);
                }
            });
        }
    }

    private void showShareDialog() {
        if(mReportInfo != null) {
            if (DataManager.getInstance().isLogin()) {
                UserInfo userInfo = DataManager.getInstance().getUserInfo();
                // The placeholders sit only in the literal, so the replace calls act on it before
                // HostConfig.SHARE_PAGE is prepended.
                mShareUrl = HostConfig.SHARE_PAGE + "/share/detail?FACTID={FACTID}&UID={UID}&TYPE=Report".replace("{FACTID}", mReportId).replace("{UID}", userInfo.getUserid());
            } else {
                mShareUrl = HostConfig.SHARE_PAGE + "/share/detail?FACTID={FACTID}&TYPE=Report".replace("{FACTID}", mReportId);
            }
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            // Any share dialog already shown under the "dialog" tag is removed first, so only one
            // is open at a time.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialog");
            if (fragment != null) {
                fragTransaction.remove(fragment);
            }
            fragTransaction.addToBackStack(null);
            ShareObj shareObj = new ShareObj();
            shareObj.setShareType(4);
            // Report type "1" picks the first title wording; any other type picks the second.
            String title = "1".equals(mReportInfo.getReport_type()) ? "来自《交通拍客》的证据举报《" + mReportInfo.getContent() + "》" : "来自《交通拍客》的线索举报《" + mReportInfo.getContent() + "》";
            shareObj.setImageUrl((String) mReportInfo.getFileList().get(0));
            shareObj.setUrl(mShareUrl);
            shareObj.setContent(mReportInfo.getContent());
            shareObj.setTitle(title);
            ShareOptionFragment shareFragment = ShareOptionFragment.newInstance(shareObj);
            shareFragment.show(fragTransaction, "dialog");
        }
    }

    private void showCommentDialog(){
        CommentDialog dialog = new CommentDialog(this);
        dialog.setOnSubmitClickListener(new CommentDialog.OnSubmitClickListener() {
            @Override
            public void commentSubmit(String comment) {
                // Text from the dialog takes the same checks and request path as the send button.
                doComment(comment);
            }
        });
        dialog.show();
    }

    private void doComment(String content){
        // The empty check comes before the login check, so a blank comment only shows a toast.
        if(StringUtil.isEmpty(content)){
            ToastUtil.showToast(this,R.string.content_not_null);
        }else if(!DataManager.getInstance().isLogin()){
            // The keyboard is hidden before leaving for the login screen.
            UiHelper.hideSoftInputWindow(this,mEtComment,this);
            ToastUtil.showToast(this,R.string.please_login_first);
            UiHelper.toLoginActivity(this);
        }else{
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            final Dialog dialog = DialogUtil.showProgressDialog(this, 0,R.string.submiting_data);
            // mAdapter.to_uid is the reply target; it is empty for a plain comment.
            HomepageApi.commentDetail("Report", "comment", userInfo.getUserid(), mAdapter.to_uid, mReportId, content, new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                    dialog.dismiss();
                    if(baseHttpResponse.isSuccessfull()){
                        // On success the input is cleared, the keyboard is hidden and the report
                        // details are fetched again.
                        mPageNo = 1;
                        mEtComment.setText("");
                        UiHelper.hideSoftInputWindow(ReportDetailActivity.this,mEtComment,ReportDetailActivity.this);
                        loadReportInfo();
                    }else{
                        ToastUtil.showToast(ReportDetailActivity.this,baseHttpResponse.getMsg());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    dialog.dismiss();
                    ToastUtil.showToast(ReportDetailActivity.this, R.string.network_err_info);
                }
            });
        }
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A zero bottom, as on the first layout, is ignored. Example with a threshold of 640: the
        // bottom moving from 1920 to 1100 drops by 820, so the keyboard is marked open.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            //得到是否打开键盘状态
            isKeyBoardOpen = true;
        }else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // A rise larger than the threshold means the keyboard closed, so the draft and any
            // reply hint are dropped. Changes no larger than the threshold leave the flag as it
            // is.
            isKeyBoardOpen = false;
            mEtComment.setText("");
            mEtComment.setHint("说点什么吧...");
        }
    }
}
