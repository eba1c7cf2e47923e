/*
 * Shows a paged list of reply messages for the current user and lets the user answer one of them.
 * The type sent in the launching intent is read first, then the views are built and page 1 is
 * requested through HomepageApi; page 1 replaces the adapter's rows and later pages are appended.
 * Tapping a row's reply button makes the adapter post an EventMessageComment, which onEvent turns
 * into the reply target fields and a visible input bar. The done button passes the typed text to
 * docomment, which sends it as a comment or a reply depending on what onEvent stored.
 */
package com.pritatra.paiker.ui.service;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.MessageReplyInfoEntity;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.response.MessageReplyResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Describe:评论消息页面
 */

public class MessageReplyActivity extends BaseActivity {

    private SwipeRefreshLayout mRefreshLayout;
    private EndlessRecyclerView mRecyclerView;

    /**
     * Next page to request; it starts at 1 and advances after every non-null response, so a value
     * of 1 means the response replaces the list rather than extending it.
     */
    private int mPageNo = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * Intent extra key that initParams reads the message type from.
     */
    public static final String DETAIL_TYPE = "type";
    /**
     * Set only for "Comment" or "PoliceComment"; for any other value it stays null and is passed
     * to getMessageReply unchanged.
     */
    private String mType;
    private MessageReplyAdapter mAdapter;
    private LinearLayout ll_msg_comment;
    private EditText et_msg_comment;
    private Button btn_msg_done;
    /**
     * The reply target fields below are filled only by onEvent from the tapped row and are read by
     * docomment when the user submits.
     */
    private String reply_type;
    private String to_uid;
    private String comment_id;
    private String reply_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_reply);
        // Registered here and unregistered in onDestroy so onEvent receives the adapter's posts
        // only while this activity exists.
        EventBus.getDefault().register(this);
        // initParams must run before initView, because initView calls loadData, which sends mType.
        initParams();
        initView();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.Toolbar);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipteRefreshLayout);
        mRecyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
        ll_msg_comment = (LinearLayout) findViewById(R.id.ll_msg_comment);
        et_msg_comment = (EditText) findViewById(R.id.et_msg_comment);
        btn_msg_done = (Button) findViewById(R.id.btn_msg_done);

        // The adapter keeps this activity as its context for inflating rows and opening detail
        // screens.
        mAdapter = new MessageReplyAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        loadData();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The endless list's loading state is reset so that load-more can fire again after
                // the pull-to-refresh.
                mRecyclerView.resetLoadingState();
                loadData();
            }
        });


        // Any touch on the list hides the reply bar; returning false leaves the touch to the list
        // for scrolling and row clicks.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_msg_comment.setVisibility(View.GONE);
                return false;
            }
        });

        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
                mRecyclerView.showLoadingComplete("已没有更多内容");
            }
        });

        btn_msg_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed so that input made only of spaces reaches docomment as an empty string.
                String content = et_msg_comment.getText().toString().trim();

                docomment(content);
                // Hidden as soon as the request starts, since docomment only starts an
                // asynchronous call and returns.
                ll_msg_comment.setVisibility(View.GONE);
            }
        });


    }

    private void initParams() {
        String gettype = getIntent().getStringExtra(DETAIL_TYPE);
        // Only the two values in the switch change mType; any other string leaves it as it was.
        if (gettype.length() > 0 && !gettype.equals("")) {

            switch (gettype) {
                case "Comment":
                    mType = "Comment";// 评论系统消息
                    break;
                case "PoliceComment":
                    mType = "PoliceComment";// 爆料评论系统消息
                    break;
            }
        }


    }

    private void loadData() {
        String userId = DataManager.getInstance().getUserInfo().getUserid();
        // Requests page mPageNo of PAGE_SIZE items for the signed-in user and the current mType.
        HomepageApi.getMessageReply(mType, userId, mPageNo, PAGE_SIZE, new OnResponseListener<MessageReplyResponse>() {
            @Override
            public void onSuccess(MessageReplyResponse systemMessageInfoResponse) {
                // The refresh spinner is stopped before the response is checked, so it stops for
                // null and non-null responses alike.
                mRefreshLayout.setRefreshing(false);

                if (systemMessageInfoResponse != null) {

                    List<MessageReplyInfoEntity> list = systemMessageInfoResponse.getData();
                    Log.v("__", "爆料列表长度" + (list != null ? list.size() : 0));
                    // For example, a first response of 10 items goes to setData and mPageNo
                    // becomes 2; a later response of 4 items goes to addData and mPageNo becomes
                    // 3.
                    if (mPageNo == 1) {
                        mAdapter.setData(list);

                    } else {
                        mAdapter.addData(list);


                    }
                    mPageNo++;

                    // A full page means more may follow; a shorter or null list shows the
                    // no-more-data footer instead, so 10 items call loadMoreSuccess and 4 items do
                    // not.
                    if (list != null && list.size() >= PAGE_SIZE) {
                        mRecyclerView.loadMoreSuccess();

                    } else {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }
                } else {
                    mRecyclerView.showLoadingError();
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {

            }
        });
    }

    /**
     * Receives the EventMessageComment posted by the adapter's reply button. A reply_type of "top"
     * is stored as "comment", which docomment sends with doCommentForMiddle; any other value
     * becomes "reply", sent with doCommentForBottom.
     */
    @Subscribe
    public void onEvent(EventMessageComment emc) {
        if (emc != null) {

            if (emc.getReply_type().equals("top")) {
                reply_type = "comment";
            } else {
                reply_type = "reply";
            }
            to_uid = emc.getTo_uid();
            comment_id = emc.getComment_id();
            reply_id = emc.getReply_id();

            // The hint names the person being answered so the user can see whose message the bar
            // will reply to.
            et_msg_comment.setHint("回复 " + emc.getTo_nickname() + ":");
            ll_msg_comment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refuses empty text with a toast, and a signed-out user is sent to login, so in neither case
     * is a request made. Otherwise it shows a progress dialog and picks the request from
     * reply_type.
     */
    public void docomment(String conmmect){

        String content = conmmect;

        if (StringUtil.isEmpty(content)) {
            ToastUtil.showToast(MessageReplyActivity.this, R.string.content_not_null);
            return;
        }

        // The keyboard is hidden before moving to the login screen; the typed text stays in the
        // field.
        if (!DataManager.getInstance().isLogin()) {
            UiHelper.hideSoftInputWindow(MessageReplyActivity.this, et_msg_comment, MessageReplyActivity.this);
            ToastUtil.showToast(MessageReplyActivity.this, R.string.please_login_first);
            UiHelper.toLoginActivity(MessageReplyActivity.this);
            return;
        }


        String mUid = DataManager.getInstance().getUserInfo().getUserid();
        // Every success and error callback below dismisses this dialog.
        final Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);


        // A "comment" reply sends only comment_id as its target, while a "reply" also sends
        // reply_id.
        if (reply_type.equals("comment")) {
            HomepageApi.doCommentForMiddle(comment_id, mUid, to_uid, content, new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                    dialog.dismiss();
                    if (baseHttpResponse.isSuccessfull()) {


                        // The field is cleared only on success, so after a failure the text is
                        // still there to send again.
                        et_msg_comment.setText("");

                        UiHelper.hideSoftInputWindow(getApplicationContext(), et_msg_comment, MessageReplyActivity.this);

                        ToastUtil.showToast(MessageReplyActivity.this, baseHttpResponse.getMsg());
                    } else {
                        ToastUtil.showToast(MessageReplyActivity.this, baseHttpResponse.getMsg());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    dialog.dismiss();
                    ToastUtil.showToast(MessageReplyActivity.this, errorMessage);
                }
            });


        } else if (reply_type.equals("reply")) {
            HomepageApi.doCommentForBottom(comment_id, reply_id, mUid, to_uid, content, new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                    dialog.dismiss();
                    if (baseHttpResponse.isSuccessfull()) {
                        et_msg_comment.setText("");

                        UiHelper.hideSoftInputWindow(getApplicationContext(), et_msg_comment, MessageReplyActivity.this);

                        ToastUtil.showToast(MessageReplyActivity.this, baseHttpResponse.getMsg());
                    } else {
                        ToastUtil.showToast(MessageReplyActivity.this, baseHttpResponse.getMsg());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    dialog.dismiss();
                    ToastUtil.showToast(MessageReplyActivity.this, errorMessage);
                }
            });
        }


    }


}
