/*
 * Shows one fact item's detail and its paged comment list, and lets the user like, collect,
 * report, share and comment on it. The fact id comes from the intent extra, then the saved bundle,
 * then a FactInfoTwo extra's acskey, each later source overriding the earlier one. That id keys
 * every request. loadFactInfo fetches the detail into mFactInfo and hands it to the shared
 * FactDetailAdapter, while loadFactCommentList pages comments into the same adapter using mPageNo.
 * Successful like, collect and comment operations and the login and follow events reload the
 * detail, while a comment-update event reloads the comments from page 1.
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
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.data.entity.fact.CommentInfo;
import com.pritatra.paiker.data.entity.fact.CommentResponse;
import com.pritatra.paiker.data.entity.fact.CommentWrapperInfo;
import com.pritatra.paiker.data.entity.fact.FactInfoTwo;
import com.pritatra.paiker.data.entity.fact.NewFactDetailResponse;
import com.pritatra.paiker.data.entity.fact.NewFactInfo;
import com.pritatra.paiker.data.entity.fact.UserReportInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.event.FactCommentUpdateEvent;
import com.pritatra.paiker.data.event.UserAttentEvent;
import com.pritatra.paiker.data.event.UserLoginEvent;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.main.adapter.FactDetailAdapter;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.Logger;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 爆料详情页
 */
@ContentView(R.layout.activity_fact_detail)
public class FactDetailActivity extends BaseActivity implements View.OnLayoutChangeListener {
    /**
     * Intent extra key for the fact id; onSaveInstanceState also stores mFactAskId under this key.
     */
    public static final String EXTRA_KEY_FACT_ID = "fact_id";
    public static final String EXTRA_KEY_FACTTITLE = "fact_title";
    /**
     * Intent extra key for a serializable FactInfoTwo; when present, its acskey replaces the fact
     * id from any other source.
     */
    public static final String EXTRA_KEY_FACTINFO = "fact_info_two";
    /**
     * Comments requested per page; a page shorter than this ends paging.
     */
    private static final int PAGE_SIZE = 10;

    @ViewInject(R.id.tv_factTitle)
    private TextView mTvTitle;

    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView mRecyclerView;
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;

    @ViewInject(R.id.ll_fact_bottom_layout)
    private LinearLayout mBottomLayout;

    @ViewInject(R.id.btn_fact_comment_send)
    private Button mSendComment;

    /**
     * Shared by the send button, doComment and onLayoutChange, which clears it when the bottom
     * layout grows by more than keyHeight.
     */
    @ViewInject(R.id.et_fact_comment_content)
    public EditText mEtComment;

    /**
     * Shows the detail header and the comments; its to_uid is sent as the reply target by
     * doComment and cleared after each send-button press.
     */
    private FactDetailAdapter mAdapter;

    /**
     * Only the latest comment-list request is kept, so each new page load can cancel one still
     * running.
     */
    private BaseRequest mBaseRequest;

    /**新版爆料信息bean**/
    private NewFactInfo mFactInfo;
    /**首页轮播图点击过来的bean**/
    private FactInfoTwo mFactInfoTwo;

    /**
     * Next comment page to request, starting at 1; it advances after each successful page.
     */
    public int mPageNo = 1;
    private String title = "";
    /**
     * Substituted for the fact id placeholder in every request URL and the share link.
     */
    public String mFactAskId;
    public boolean isKeyBoardOpen = false;

    /**
     * One third of the screen height in pixels; on a 1920-pixel display it is 640, so only
     * bottom-layout moves larger than 640 count as keyboard changes.
     */
    private int keyHeight;
    /**
     * Rebuilt by showShareDialog on each call; it includes the user id only when logged in.
     */
    String mShareUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive events
        // only while the activity lives.
        EventBus.getDefault().register(this);

        mFactAskId = getIntent().getStringExtra(EXTRA_KEY_FACT_ID);

        // After recreation the saved id replaces the intent's; Bundle.getString gives null if the
        // key is absent.
        if (savedInstanceState != null) {
            mFactAskId = savedInstanceState.getString(EXTRA_KEY_FACT_ID);
        }

        // Read after the saved state, so a FactInfoTwo extra always decides the final id.
        mFactInfoTwo = (FactInfoTwo) getIntent().getSerializableExtra(EXTRA_KEY_FACTINFO);
        if(mFactInfoTwo != null){
            mFactAskId = mFactInfoTwo.acskey;
        }
        title = getIntent().getStringExtra(EXTRA_KEY_FACTTITLE);

        // Must follow the id and title assignments, because initViews shows the title and starts
        // both requests.
        initViews();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight/3;//阀值设置为屏幕高度的1/3
        // Added after keyHeight is set, so onLayoutChange compares against a real threshold.
        mBottomLayout.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_FACT_ID, mFactAskId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Only the tracked comment-list request is cancelled here; the detail and operation
        // requests are not stored in a field.
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshInfoAttent(UserAttentEvent event) {
        mPageNo = 1;
        loadFactInfo();//直接调用请求更新接口数据
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshInfoLogin(UserLoginEvent event) {
        mPageNo = 1;
        loadFactInfo();//直接调用请求更新接口数据
    }
    /**
     * The loading state is reset before page 1 is requested again, so load-more can fire after the
     * list had been marked complete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCommentList(FactCommentUpdateEvent event) {
        mPageNo = 1;
        mRecyclerView.resetLoadingState();
        loadFactCommentList();
    }


    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null or empty title leaves the layout's own text in place.
        if(title!=null && !title.equals("")){
            mTvTitle.setText(title);
        }

        mEtComment.setHint("说点什么吧...");
        // The adapter is created while mFactInfo is still null; the comment and detail requests
        // then run side by side, and either may finish first.
        initAdapter();
        loadFactInfo();
    }
    private void initAdapter() {
        mAdapter = new FactDetailAdapter(this, mFactInfo,this);
        mRecyclerView.setAdapter(mAdapter);
        loadFactCommentList();
        // Pull-to-refresh reloads both the detail and the comments from page 1.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                mRecyclerView.resetLoadingState();
                loadFactInfo();
                loadFactCommentList();
            }
        });
        // Each load-more asks for page mPageNo, which the previous success has already advanced.
        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFactCommentList();
            }
        });
    }

    /**
     * Builds the detail URL by placeholder replacement; the logged-in form also fills {uid} with
     * the current user id. On success the new detail replaces mFactInfo and the whole adapter is
     * redrawn. A failed response shows the server message, and a network error shows a generic
     * toast. The refresh indicator is left to the comment request.
     */
    public void loadFactInfo(){
        String url;
        if (DataManager.getInstance().isLogin()) {
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            url = ApiConstants.URL_FACT_DETAIL_LOGIN.replace("{factid}", mFactAskId)
                    .replace("{uid}", userInfo.getUserid());
        } else {
            url = ApiConstants.URL_FACT_DETAIL.replace("{factid}", mFactAskId);
        }

        HomepageApi.getFactDetail(url, new OnResponseListener<NewFactDetailResponse>() {
            @Override
            public void onSuccess(NewFactDetailResponse response) {
                if (response.isSuccessfull()) {
                    mFactInfo = response.getData();
                    displayCount();
                    mAdapter.setmFactInfo(mFactInfo);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(FactDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                ToastUtil.showToast(FactDetailActivity.this, R.string.network_err_info);
            }
        });
    }
    /**
     * Picks the like drawable from getIspraise, where 0 means not liked, and the collect drawable
     * from getIscollection, sizing each to its minimum width and height.
     */
    private void displayCount() {
        Drawable drawable;
        if (mFactInfo.getIspraise() == 0) {
            drawable = getResources().getDrawable(R.drawable.ic_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_liked);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        if (mFactInfo.getIscollection() == 0) {
            drawable = getResources().getDrawable(R.drawable.ic_collect);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_collected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
    }
    /**
     * Requests page mPageNo of comments. A logged-out user gets an empty uid, so the URL ends with
     * "&uid=". For page 2, {page} becomes 2 and {num} becomes 10.
     */
    private void loadFactCommentList() {
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
        String uid = "";
        if (DataManager.getInstance().isLogin()) {
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            uid = userInfo.getUserid();
        }

        String url = ApiConstants.URL_FACT_COMMENT_NEW.replace("{factid}", mFactAskId)
                .replace("{page}", String.valueOf(mPageNo))
                .replace("{num}", String.valueOf(PAGE_SIZE)) + "&uid=" + uid;
        mBaseRequest = HomepageApi.getFactCommentList(url, new OnResponseListener<CommentResponse>() {
            @Override
            public void onSuccess(CommentResponse response) {
                // The refresh spinner is stopped on every callback path, success or error.
                mRefreshLayout.setRefreshing(false);
                if (response.isSuccessfull()) {
                    CommentWrapperInfo wrapperInfo = response.getData();
                    List<CommentInfo> list = wrapperInfo.getComment_list();

                    // Page 1 replaces the adapter's comments and later pages append. mPageNo then
                    // advances, so the next load-more asks for the following page.
                    if (mPageNo == 1) {
                        mAdapter.setData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    mPageNo++;

                    // A short or missing page ends paging: 7 comments with PAGE_SIZE 10 shows the
                    // no-more footer, while exactly 10 allows one more request.
                    if (list == null || list.size() < PAGE_SIZE) {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    } else {
                        mRecyclerView.loadMoreSuccess();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mRecyclerView.showLoadingError();
                    ToastUtil.showToast(FactDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.showLoadingError();
            }
        });
    }
    @Event(value = {R.id.ImageButton_Share,R.id.btn_fact_comment_send, R.id.LinearLayout_Comment, R.id.LinearLayout_Like,R.id.LinearLayout_Collect, R.id.LinearLayout_Report})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImageButton_Share:
                showShareDialog();
                break;
            case R.id.LinearLayout_Comment:
                if (!DataManager.getInstance().isLogin()) {
                    ToastUtil.showToast(this, R.string.please_login_first);
                    UiHelper.toLoginActivity(this);
                } else {
                    showCommentDialog();
                }
                break;
            case R.id.btn_fact_comment_send:
                // Text is trimmed first, so whitespace-only input is rejected by doComment's empty
                // check.
                doComment(mEtComment.getText().toString().trim());
                // The reply target and hint are reset right after the request is sent, whether or
                // not the comment is later accepted.
                mAdapter.to_uid = "";
                mEtComment.setHint("说点什么吧...");
                break;
            case R.id.LinearLayout_Like:
                if (mFactInfo.getIspraise() == 0) {
                    opDetail("like");
                } else {
                    opDetail("cancel_like");
                }
                break;
            case R.id.LinearLayout_Collect:
                if (mFactInfo.getIscollection() == 0) {
                    opDetail("collection");
                } else {
                    opDetail("cancel_collection");
                }
                break;
            case R.id.LinearLayout_Report:
                if (!DataManager.getInstance().isLogin()) {
                    ToastUtil.showToast(this, R.string.please_login_first);
                    UiHelper.toLoginActivity(this);
                } else {
                    // The report screen receives the type "Fact" and the current fact id.
                    startActivity(UserReportActivity.class, new UserReportInfo("Fact", mFactAskId));
                }
                break;
        }
    }
    /**
     * Logged-out users are sent to login with no request made. Otherwise a progress dialog stays
     * up until either callback dismisses it. Success reloads the detail, so the like and collect
     * flags reflect the server state.
     */
    private void opDetail(String operateType) {
        if (!DataManager.getInstance().isLogin()) {
            ToastUtil.showToast(this, R.string.please_login_first);
            UiHelper.toLoginActivity(this);
            return;
        }

        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        final Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);
        HomepageApi.opDetail("Fact", operateType, userInfo.getUserid(), mFactAskId, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    mPageNo = 1;
                    loadFactInfo();//直接调用请求更新接口数据
                } else {
                    ToastUtil.showToast(FactDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                dialog.dismiss();
                ToastUtil.showToast(FactDetailActivity.this, R.string.network_err_info);
            }
        });
    }

  private void showShareDialog() {
        // Sharing does nothing until the detail has loaded into mFactInfo.
        if(mFactInfo!=null){
            if (DataManager.getInstance().isLogin()) {
                UserInfo userInfo = DataManager.getInstance().getUserInfo();
                // The replace calls act on the path literal alone, before HostConfig.SHARE_PAGE is
                // prepended.
                mShareUrl = HostConfig.SHARE_PAGE + "/share/detail?FACTID={FACTID}&UID={UID}&TYPE=Fact"
                        .replace("{FACTID}", mFactAskId).replace("{UID}",userInfo.getUserid());
            }else {
                mShareUrl = HostConfig.SHARE_PAGE + "/share/detail?FACTID={FACTID}&TYPE=Fact"
                        .replace("{FACTID}", mFactAskId);
            }
            // Removes any fragment already tagged "dialog" in the same transaction that shows the
            // new one, so only one share sheet is present; show(ft, "dialog") commits it.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            ShareObj shareObj = new ShareObj();
            shareObj.setShareType(4);
            // The first entry of the file list becomes the share image.
            String image = (String) mFactInfo.getFileList().get(0);
            String title;
            // A facttype of "1" picks the picture title, and any other value picks the video
            // title.
            if("1".equals(mFactInfo.getFacttype())){
                title = "来自 交通拍客 的图片爆料"+"《"+mFactInfo.getFacttitle()+"》";
            }else {
                title = "来自 交通拍客 的视频爆料"+"《"+mFactInfo.getFacttitle()+"》";
            }
            shareObj.setImageUrl(image);
            shareObj.setUrl(mShareUrl);
            shareObj.setContent(mFactInfo.getContent());
            shareObj.setTitle(title);

            Logger.d("share = ", shareObj.toString());
            ShareOptionFragment.newInstance(shareObj).show(ft, "dialog");
        }
    }


    /**
     * Text submitted in the dialog goes through the same doComment path as the bottom bar.
     */
    private void showCommentDialog() {
        CommentDialog dialog = new CommentDialog(this);
        dialog.setOnSubmitClickListener(new CommentDialog.OnSubmitClickListener() {
            @Override
            public void commentSubmit(String content) {
                doComment(content);
            }
        });
        dialog.show();
    }
    /**
     * Checks run in order: empty content is rejected first, then a logged-out user has the
     * keyboard hidden and is sent to login. The adapter's to_uid is passed as the reply target. On
     * success the input is cleared, the keyboard is hidden and the detail is reloaded.
     */
    public void doComment(String content) {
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

        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        final Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);
        HomepageApi.commentDetail("Fact","comment",userInfo.getUserid(),
                mAdapter.to_uid,mFactAskId, content, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    mPageNo = 1;
                    mEtComment.setText("");
                    UiHelper.hideSoftInputWindow(getApplicationContext(), mEtComment, FactDetailActivity.this);
                    loadFactInfo();//直接调用请求更新接口数据
                } else {
                    ToastUtil.showToast(FactDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                dialog.dismiss();
                ToastUtil.showToast(FactDetailActivity.this, R.string.network_err_info);
            }
        });
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are skipped because a layout pass with no earlier position gives no usable
        // difference. With keyHeight 640, a drop from 1800 to 1000 means the keyboard opened, and
        // a rise back means it closed, which also clears the input and restores the hint. Moves of
        // 640 or less change nothing.
        if(oldBottom != 0 && bottom!=0 &&(oldBottom - bottom > keyHeight)){
            isKeyBoardOpen = true;
        }else if(oldBottom != 0 && bottom!=0 &&(bottom - oldBottom > keyHeight)){
            isKeyBoardOpen = false;
            mEtComment.setText("");
            mEtComment.setHint("说点什么吧...");
        }
    }


}
