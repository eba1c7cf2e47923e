/*
 * Shows the activity list ten items at a time, with pull-to-refresh and load-more at the bottom.
 * The refresh gesture and the load-more callback both go through loadActList, and refresh first
 * resets mPageNo to 1. A successful response replaces the adapter data on page 1 and appends
 * otherwise. It then advances mPageNo and tells the list whether more pages may follow.
 */
package com.pritatra.paiker.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.ActListEntity;
import com.pritatra.paiker.data.entity.response.ActListResponse;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.main.adapter.ActListAdapter;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发现：活动列表，下拉刷新、上拉加载更多；列表头部是征询、签到、拍摄的入口
 */
@ContentView(R.layout.fragment_activity_tab)
public class ActivityTabFragment extends BaseFragment {

    private static final int PAGE_SIZE = 10;
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView mRecyclerView;
    private ActListAdapter mAdapter;

    /**
     * Next page to request. A value of 1 means the response replaces the list, and it goes up only
     * after a successful load.
     */
    private int mPageNo = 1;
    /**
     * Only the latest request is kept, so a new load or onDestroy can cancel it.
     */
    private BaseRequest mBaseRequest;

    public static ActivityTabFragment newInstance() {
        return new ActivityTabFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
    }

    private void initViews() {
        mAdapter = new ActListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // The first page is requested as soon as the adapter is attached, before the refresh and
        // load-more listeners are set.
        loadActList();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                loadActList();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadActList();
            }
        });
    }

    private void loadActList() {
        // Any earlier request still in flight is cancelled before a new one starts, e.g. a
        // load-more overtaken by a refresh.
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
        mRecyclerView.resetLoadingState();
        mBaseRequest = HomepageApi.getActList(mPageNo, PAGE_SIZE, new OnResponseListener<ActListResponse>() {
            @Override
            public void onSuccess(ActListResponse response) {
                if (response == null) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                if (response.isSuccessfull()) {
                    List<ActListEntity> list = response.getData();
                    // Page 1 clears the adapter before setting the new data; later pages are
                    // appended.
                    if (mPageNo == 1) {
                        mAdapter.clear();
                        mAdapter.setData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    mPageNo++;
                    // A full page of 10 keeps load-more enabled. A short page, e.g. 7 items, or a
                    // null list shows "no more".
                    if (list != null && list.size() >= PAGE_SIZE) {
                        mRecyclerView.loadMoreSuccess();
                    } else {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }
                } else {
                    mRecyclerView.showLoadingError();
                    ToastUtil.showToast(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                // On failure the spinner stops and the error footer shows. mPageNo is unchanged,
                // so the next attempt repeats the same page.
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.showLoadingError();
            }
        });
    }
}
