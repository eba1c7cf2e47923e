package com.pritatra.paiker.ui.service;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.PraiseInfoEntity;
import com.pritatra.paiker.data.entity.response.PraiseInfoResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;

import java.util.List;

/**
 * 获赞与回复类layout
 */

public class PraiseReplyActivity extends BaseActivity {
    private static final int PAGE_SIZE = 10;

    private SwipeRefreshLayout mRefreshLayout;
    private EndlessRecyclerView mRecyclerView;
    private PraiseReplyAdapter mAdapter;

    private int mPageNo = 1; // 查询页数
    private String mType = "Praise"; // 点赞回复 Praise

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_reply);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipteRefreshLayout);
        mRecyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
        mAdapter = new PraiseReplyAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        loadData();

        //刷新数据
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRecyclerView.resetLoadingState();
                mPageNo = 1;
                loadData();
            }
        });

        //加载更多
        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
                mRecyclerView.showLoadingComplete("已没有更多内容");
            }
        });
    }


    private void loadData() {
        String userId = DataManager.getInstance().getUserInfo().getUserid();
        HomepageApi.getPraise(mType, userId, mPageNo, PAGE_SIZE, new OnResponseListener<PraiseInfoResponse>() {
            @Override
            public void onSuccess(PraiseInfoResponse systemMessageInfoResponse) {
                mRefreshLayout.setRefreshing(false);
                if (systemMessageInfoResponse != null) {
                    List<PraiseInfoEntity> list = systemMessageInfoResponse.getData();
                    Log.v("__", "爆料列表长度" + (list != null ? list.size() : 0));
                    if (mPageNo == 1) {
                        mAdapter.setData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    mPageNo++;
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
}
