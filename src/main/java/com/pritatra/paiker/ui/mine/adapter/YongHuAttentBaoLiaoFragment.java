/*
 * Shows one user's follow list in a swipe-to-refresh list with endless scrolling, loading 10
 * entries per page. initViews reads the user id from the "otherid" argument, attaches the adapter
 * and loads page 1. A pull resets to page 1, and scrolling to the end loads the next page.
 * loadAttentList fills in the URL template. On success it either replaces the adapter's data (page
 * 1) or appends to it, then advances mPageNo and chooses the footer.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.domain.AttentData;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关注的举报fragment
 **/
@ContentView(R.layout.fragment_attent)
public class YongHuAttentBaoLiaoFragment extends BaseFragment {
    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView mRecyclerView;
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;
    private AttentBaoLiaoListAdapter mAdapter;
    private static final int PAGE_SIZE = 10;
    /**
     * The next page to request. It starts at 1 and advances only after a non-null response.
     */
    private int mPageNo = 1;
    private String otherid;

    /**
     * Sets no arguments, so the caller has to attach a Bundle holding "otherid" before the view is
     * created; initViews reads it.
     */
    public static YongHuAttentBaoLiaoFragment newInstance() {
        YongHuAttentBaoLiaoFragment f = new YongHuAttentBaoLiaoFragment();
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        otherid = (String) getArguments().get("otherid");
        Log.v("__", "从activity传过来的ID" + otherid);
        mAdapter = new AttentBaoLiaoListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        loadAttentList();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the next response replace the list rather than append
                // to it. The spinner is stopped right away, not when the response arrives.
                mPageNo = 1;
                mRecyclerView.resetLoadingState();
                loadAttentList();
                mRefreshLayout.setRefreshing(false);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                Log.v("___", "用户详情的关注下拉刷新");
                loadAttentList();
                // This footer is set as soon as the request starts. A successful response then
                // sets the footer again.
                mRecyclerView.showLoadingComplete("已没有更多用户");
            }
        });

    }

    //请求关注列表数据
    private void loadAttentList() {
        // With mPageNo 2, {uid} becomes otherid, {page} becomes 2 and {num} becomes 10.
        String url = ApiConstants.URL_MY_ATTENT_MYSELF.replace("{uid}", otherid).
                replace("{page}", String.valueOf(mPageNo)).replace("{num}", String.valueOf(PAGE_SIZE));
        HomepageApi.getAttent(url, new OnResponseListener<AttentData>() {
            @Override
            public void onSuccess(AttentData mattent) {
                mRefreshLayout.setRefreshing(false);
                if (mattent != null) {

                    // When the body is present, mattent.data must not be null.
                    ArrayList<AttentData.Data.follow_list> resultData = mattent.data.follow_list;
                    if (mPageNo == 1) {
                        mAdapter.setData(resultData);
                    } else {
                        mAdapter.addData(resultData);
                    }

                    ++mPageNo;
                    // A short page means the end was reached. For example, 7 results out of 10
                    // shows the no-more footer, while a full 10 lets scrolling request the next
                    // page.
                    if (resultData == null || resultData.size() < PAGE_SIZE) {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    } else {
                        mRecyclerView.loadMoreSuccess();
                    }
                } else {
                    // A null body shows the error footer and leaves mPageNo unchanged, so the next
                    // load asks for the same page.
                    mRecyclerView.showLoadingError();
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {

            }
        });
    }
}
