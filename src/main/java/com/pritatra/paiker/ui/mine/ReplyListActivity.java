/*
 * Shows the current user's reply messages in a paged, swipe-refreshable list and lets the user
 * answer one of them from an inline input panel. Tapping reply on an adapter row stores the target
 * user, source id and a type code in fields, makes the input focusable and forces the keyboard
 * open. The send button then reads those fields and posts the typed text to an endpoint chosen by
 * the type code. loadData fetches one page at mPageNo, using the user id from DataManager, and
 * either replaces or appends the adapter contents. Scrolling the list closes the input panel the
 * same way sending does: it hides the panel, clears the draft and hides the keyboard.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Context;
import android.os.Bundle;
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
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.mine.adapter.MsgReplyAdapter;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplyListActivity extends BaseActivity {

    /**
     * Page size sent with each request, and also the last-page threshold: a page shorter than this
     * means there is no more data.
     */
    private static final int PAGE_SIZE = 10;
    private SwipeRefreshLayout mRefreshLayout;
    private EndlessRecyclerView mRecyclerView;
    private LinearLayout mll_content_parent;
    private EditText et_reply_comment_content;
    private Button btn_banner_comment_send;

    private MsgReplyAdapter mAdapter;
    /**
     * One-based page index; loadData treats 1 as a fresh list and any larger value as a page to
     * append.
     */
    private int mPageNo = 1;
    List<ReplyInfo.DataBean> mList = new ArrayList<>();
    /**
     * Filled by loadData before each request and reused as the sender id when posting a comment,
     * so sending relies on loadData having run, which initView does before any click can happen.
     */
    private String userId;
    private String nickname;
    /**
     * Type code of the tapped row, set only by the adapter's reply callback; the send handler
     * picks its endpoint from the values "1" to "4".
     */
    private String mType;
    private String loadType;
    private String action;
    /**
     * Recipient id for the reply; it is set together with acskey, which holds the tapped row's
     * source id.
     */
    private String to_userId;
    private String acskey;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_reply);
        initView();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipteRefreshLayout);
        mRecyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
        mll_content_parent = (LinearLayout) findViewById(R.id.ll_content_parent);
        et_reply_comment_content = (EditText) findViewById(R.id.et_reply_comment_content);
        btn_banner_comment_send = (Button) findViewById(R.id.btn_banner_comment_send);
        // The callback saves the chosen row's name, user id, type and source id for the send
        // button, then forces the soft keyboard open so the user can type at once.
        mAdapter = new MsgReplyAdapter(this, mll_content_parent, new MsgReplyAdapter.ReplyListener() {
            @Override
            public void reply(String name, String uid, String type, String source_id) {
                nickname = name;
                to_userId = uid;
                mType = type;
                acskey = source_id;
                et_reply_comment_content.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        });
        btn_banner_comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a field with at least one character is sent; an empty field falls through
                // to the toast asking for content.
                if (!et_reply_comment_content.getText().equals(""))
                    if (et_reply_comment_content.getText().length() >= 1) {
                        // Codes "1" and "2" share commentDetail with action "comment" and differ
                        // only in the load type passed ("Fact" or "Report"). Codes "3" and "4" use
                        // the banner and notice endpoints with their own action names. Any other
                        // code sends nothing but still closes the panel below.
                        if (mType.equals("1")) {
                            loadType = "Fact";
                            action = "comment";
                            HomepageApi.commentDetail(loadType, action, userId, to_userId, acskey, et_reply_comment_content.getText().toString(), new OnResponseListener<BaseHttpResponse>() {
                                @Override
                                public void onSuccess(BaseHttpResponse response) {
                                    ToastUtil.showToast(ReplyListActivity.this, "评论成功");
                                }

                                @Override
                                public void onError(ErrorType type, String msg) {

                                }
                            });
                        } else if (mType.equals("2")) {
                            loadType = "Report";
                            action = "comment";
                            HomepageApi.commentDetail(loadType, action, userId, to_userId, acskey, et_reply_comment_content.getText().toString(), new OnResponseListener<BaseHttpResponse>() {
                                @Override
                                public void onSuccess(BaseHttpResponse response) {
                                    ToastUtil.showToast(ReplyListActivity.this, "评论成功");
                                }

                                @Override
                                public void onError(ErrorType type, String msg) {

                                }
                            });
                        } else if (mType.equals("3")) {
                            loadType = "Nav";
                            action = "nav_comment";
                            HomepageApi.doBannerComment(userId, to_userId, acskey, et_reply_comment_content.getText().toString(), action, new OnResponseListener<BaseHttpResponse>() {
                                @Override
                                public void onSuccess(BaseHttpResponse response) {
                                    ToastUtil.showToast(ReplyListActivity.this, "评论成功");
                                }

                                @Override
                                public void onError(ErrorType type, String msg) {

                                }
                            });
                        } else if (mType.equals("4")) {
                            loadType = "Notice";
                            action = "notice_comment";
                            HomepageApi.doNoticeComment(userId, to_userId, acskey, et_reply_comment_content.getText().toString(), action, new OnResponseListener<BaseHttpResponse>() {
                                @Override
                                public void onSuccess(BaseHttpResponse response) {
                                    ToastUtil.showToast(ReplyListActivity.this, "评论成功");
                                }

                                @Override
                                public void onError(ErrorType type, String msg) {

                                }
                            });
                        }
                        // These steps run as soon as the request is started, not when it answers,
                        // so the panel closes and the draft is cleared whatever the outcome.
                        mll_content_parent.setVisibility(View.GONE);
                        et_reply_comment_content.setText(null);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_reply_comment_content.getWindowToken(), 0);
                    } else {
                        ToastUtil.showToast(ReplyListActivity.this, "请输入评论内容");
                    }

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Any change of scroll state, including the start of a drag, dismisses the reply panel and
        // discards the typed text.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mll_content_parent.setVisibility(View.GONE);
                et_reply_comment_content.setText(null);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_reply_comment_content.getWindowToken(), 0);
            }
        });
        // Loads the first page immediately, which also fills userId for the send button.
        loadData();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the endless list's loading state before reloading with the current
                // mPageNo.
                mRecyclerView.resetLoadingState();
                loadData();
            }
        });

        // Fired by the endless list when the user reaches its end; it requests data and advances
        // mPageNo for the following call.
        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
                mRecyclerView.showLoadingComplete("已没有更多内容");
                mPageNo++;
            }
        });
    }

    private void loadData() {
        userId = DataManager.getInstance().getUserInfo().getUserid();
        // On page 1 the adapter data is replaced; later pages are appended. A null list, or one
        // with fewer than PAGE_SIZE items, ends paging: for example, 7 items shows the no-more
        // footer, while exactly 10 marks load-more as successful so another page can be asked for.
        // A null response shows the load-error footer.
        HomepageApi.getReplyMessage(userId, mPageNo, PAGE_SIZE, new OnResponseListener<ReplyInfoResponse>() {
            @Override
            public void onSuccess(ReplyInfoResponse response) {
                // The refresh spinner is stopped on every successful callback, before the body is
                // checked.
                mRefreshLayout.setRefreshing(false);
                if (response != null) {
                    //成功
                    List<ReplyInfo.DataBean> list = response.getData();
                    if (mPageNo == 1) {
                        mAdapter.setData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    if (null == list || list.size() < PAGE_SIZE) {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    } else {
                        mRecyclerView.loadMoreSuccess();
                    }
                } else {
                    mRecyclerView.showLoadingError();
                }
            }

            @Override
            public void onError(ErrorType type, String msg) {

            }
        });
    }


}
