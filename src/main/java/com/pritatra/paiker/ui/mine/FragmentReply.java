/*
 * Lists replies addressed to the current user page by page, and lets the user answer one of them
 * from an inline input bar. The adapter's reply callback stores the chosen target in fields and
 * opens the keyboard. The send button reads those fields and picks one of four HomepageApi calls
 * by type. loadData fetches page mPageNo with PAGE_SIZE items, then either replaces or appends the
 * adapter's data. Pull-to-refresh, load-more and the first setup all go through loadData, and any
 * scroll closes the input bar.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.ReplyInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.response.ReplyInfoResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.mine.adapter.MsgReplyAdapter;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 回复
 */
@ContentView(R.layout.fragment_reply)
public class FragmentReply extends BaseFragment {
    /**
     * Sent with each request and also used to detect the last page: a page holding fewer than 10
     * items ends further loading.
     */
    private static final int PAGE_SIZE = 10;
    private SwipeRefreshLayout mRefreshLayout;
    private EndlessRecyclerView mRecyclerView;

    /**
     * 1-based page counter: page 1 replaces the adapter's data, while any later page is appended
     * to it.
     */
    private int mPageNo = 1;

    private LinearLayout mll_content_parent;
    private EditText et_reply_comment_content;
    private Button btn_banner_comment_send;
    private MsgReplyAdapter mAdapter;
    private String userId;

    List<ReplyInfo.DataBean> mList = new ArrayList<>();
    private String loadType;
    /**
     * nickname, to_userId, mType and acskey hold the reply target set by the adapter's reply
     * callback. They stay set until the next reply tap, so repeated sends go to the same target.
     */
    private String nickname;
    private String to_userId;
    private String acskey;
    private String mType;
    /**
     * loadType and action are overwritten just before each send, according to mType.
     */
    private String action;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.SwipteRefreshLayout);
        mRecyclerView = (EndlessRecyclerView) getActivity().findViewById(R.id.RecyclerView);
        mll_content_parent = (LinearLayout) getActivity().findViewById(R.id.ll_content_parent);

        et_reply_comment_content = (EditText) getActivity().findViewById(R.id.et_reply_comment_content);
        btn_banner_comment_send = (Button) getActivity().findViewById(R.id.btn_banner_comment_send);
        // The adapter is given the input bar container. Its reply callback only records the target
        // and raises the keyboard; it does not send anything itself.
        mAdapter = new MsgReplyAdapter(getContext(),mll_content_parent, new MsgReplyAdapter.ReplyListener() {
            @Override
            public void reply(String name, String uid, String type, String source_id) {
                nickname = name;
                to_userId = uid;
                mType = type;
                acskey = source_id;

                et_reply_comment_content.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state: it shows the keyboard if it is
                // hidden and hides it if it is shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        btn_banner_comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero-length input stops here with a toast, so no request is made and the bar
                // stays open.
                if (et_reply_comment_content.getText().equals("")||et_reply_comment_content.getText().length()<1){
                    ToastUtil.showToast(getContext(),"请输入评论内容");
                    return;
                }
                // mType picks the endpoint: "1" calls commentDetail with "Fact"/"comment", and "2"
                // calls commentDetail with "Report"/"comment". "3" calls doBannerComment with
                // "nav_comment", and "4" calls doNoticeComment with "notice_comment". Any other
                // value sends nothing but still closes the bar below.
                if (mType.equals("1")){
                    loadType="Fact";
                    action = "comment";
                    //评论事件现场
                    HomepageApi.commentDetail(loadType, action, userId, to_userId, acskey,
                            et_reply_comment_content.getText().toString(), new OnResponseListener<BaseHttpResponse>() {
                                @Override
                                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                                    // Success only shows a toast; the reply list is not reloaded.
                                    ToastUtil.showToast(getContext(),"评论成功");
                                }

                                @Override
                                public void onError(ErrorType errorType, String errorMessage) {

                                }
                            });
                }else if (mType.equals("2")){
                    loadType="Report";
                    action ="comment";
                    //评论举报
                    HomepageApi.commentDetail(loadType,action,userId,to_userId,acskey,
                            et_reply_comment_content.getText().toString(), new OnResponseListener<BaseHttpResponse>() {
                                @Override
                                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                                    ToastUtil.showToast(getContext(),"评论成功");
                                }

                                @Override
                                public void onError(ErrorType errorType, String errorMessage) {

                                }
                            });
                }else if (mType.equals("3")){
                    loadType="Nav";
                    action = "nav_comment";
                    //发表banner评论
                    HomepageApi.doBannerComment(userId,to_userId ,
                            acskey, et_reply_comment_content.getText().toString(), action, new OnResponseListener<BaseHttpResponse>() {
                        @Override
                        public void onSuccess(BaseHttpResponse baseHttpResponse) {
                            ToastUtil.showToast(getContext(),"评论成功");
                        }

                        @Override
                        public void onError(ErrorType errorType, String errorMessage) {

                        }
                    });
                }else if(mType.equals("4")) {
                    loadType = "Notice";
                    action = "notice_comment";
                    //发表公告评论
                    HomepageApi.doNoticeComment(userId, to_userId,
                            acskey, et_reply_comment_content.getText().toString(), action, new OnResponseListener<BaseHttpResponse>() {
                                @Override
                                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                                    ToastUtil.showToast(getContext(),"评论成功");
                                }

                                @Override
                                public void onError(ErrorType errorType, String errorMessage) {

                                }
                            });
                }
                // This runs right after the request is started, not when it finishes, so the bar
                // closes and the text clears whatever the server answers. The text was already
                // read with toString() when the call's arguments were evaluated.
                mll_content_parent.setVisibility(View.GONE);
                et_reply_comment_content.setText(null);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the input field's window token.
                imm.hideSoftInputFromWindow(et_reply_comment_content.getWindowToken(),0);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change, whether a drag starting or the list settling, closes
                // the input bar and discards any typed text.
                mll_content_parent.setVisibility(View.GONE);
                et_reply_comment_content.setText(null);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_reply_comment_content.getWindowToken(),0);
            }
        });
        // First load, made with mPageNo still at 1.
        loadData();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // resetLoadingState lets the endless list ask for more pages again after an
                // earlier showLoadingComplete.
                mRecyclerView.resetLoadingState();
                loadData();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                //请求数据
                loadData();

                // The list is marked complete as soon as the request is issued. When the response
                // arrives, loadData sets either complete or loadMoreSuccess again, based on the
                // page size.
                mRecyclerView.showLoadingComplete("已没有更多内容");
                // The request above was built with the counter's value before this increment.
                mPageNo++;
            }
        });
    }

    //加载回复信息数据
    private void loadData() {
        // The user id is re-read from DataManager for every page request.
        userId = DataManager.getInstance().getUserInfo().getUserid();
        HomepageApi.getReplyMessage(userId,mPageNo ,PAGE_SIZE ,new OnResponseListener<ReplyInfoResponse>() {
            @Override
            public void onSuccess(ReplyInfoResponse replyInfoResponse) {
                // The refresh indicator is stopped on every successful callback, whatever the
                // content.
                mRefreshLayout.setRefreshing(false);
                // A null response shows the list's error state and leaves the adapter's data
                // untouched.
                if (replyInfoResponse==null){
                    mRecyclerView.showLoadingError();
                }else {
                    List<ReplyInfo.DataBean> data = replyInfoResponse.getData();
                    if (mPageNo == 1){
                        mAdapter.setData(data);
                    }else {
                        mAdapter.addData(data);
                    }
                    // With PAGE_SIZE 10, a page of 7 items or null data shows the "no more"
                    // footer. A page of exactly 10 items keeps load-more active.
                    if (data==null||data.size()<PAGE_SIZE){
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }else {
                        mRecyclerView.loadMoreSuccess();
                    }
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {

            }
        });
    }
}
