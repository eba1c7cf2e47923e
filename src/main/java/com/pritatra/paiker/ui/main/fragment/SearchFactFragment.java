/*
 * Lists facts matching the keyword in pages of ten, with pull-to-refresh and load-more on scroll.
 * setKeyword records the keyword and a refresh flag, and when the tab next becomes visible it
 * resets to page 1 and calls loadSearchFactData. That method builds a type=fact URL from mKeyWord
 * and mPage. On success page 1 replaces the adapter's rows, later pages are appended, and mPage
 * advances. A full page keeps load-more enabled, while a short page marks the list complete.
 */
package com.pritatra.paiker.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.entity.fact.FactInfo;
import com.pritatra.paiker.data.entity.response.SearchFactResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.GetRequest;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.main.adapter.FactMoreListAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 爆料Fragment
 */
@ContentView(R.layout.fragment_search_layout)
public class SearchFactFragment extends SearchBaseFragment {

    @ViewInject(R.id.search_recyclerView)
    private EndlessRecyclerView mRecyclerView;

    @ViewInject(R.id.search_swiperefresh)
    private SwipeRefreshLayout mRefreshLayout;

    private FactMoreListAdapter mAdapter;
    private BaseRequest mRequest;

    /**
     * Next page to request; set back to 1 by a refresh or a new keyword, and advanced after each
     * successful page.
     */
    private int mPage = 1;

    /**
     * Page size; a response with fewer items than this ends paging.
     */
    private int mNum = 10;

    public SearchFactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void setKeyword(String keyword, boolean isRefresh) {
        mIsRefresh = isRefresh;
        mKeyWord = keyword;
    }

    @Override
    public void clearData() {
        mAdapter.clear();
    }

    public void initView() {
        mAdapter = new FactMoreListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.INVISIBLE);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With an empty keyword there is nothing to refresh, so only the spinner is
                // stopped.
                if (mKeyWord.equals("")) {
                    mRefreshLayout.setRefreshing(false);
                } else {
                    mPage = 1;
                    // Clears a completed or error footer so that load-more works again after the
                    // refresh.
                    mRecyclerView.resetLoadingState();
                    loadSearchFactData();
                }
            }
        });

        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the current mPage, which the last success has already advanced.
                loadSearchFactData();
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && (mRecyclerView != null) && mIsRefresh) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.clear();
            // Reset before loading so that the response replaces the rows rather than being
            // appended.
            mPage = 1;
            loadSearchFactData();
            mIsRefresh = false;
        }
    }

    /**
     * 加载数据
     */
    public void loadSearchFactData() {

        String uid = "";
        if (DataManager.getInstance().isLogin()) {
            uid = DataManager.getInstance().getUserInfo().getUserid();
        }
        // Example: keyword x on page 2 requests ...?type=fact&keyword=x&page=2&num=10&uid=
        // followed by the user id, or empty when logged out.
        String url = ApiConstants.URL_SEARCH + "?type=fact&keyword=" + mKeyWord + "&page=" + mPage + "&num=" + mNum + "&uid=" + uid;
        if (mRequest != null && !mRequest.isCancelled()) {
            mRequest.cancel();
        }
        mRequest = new GetRequest<>(url, SearchFactResponse.class, new OnResponseListener<SearchFactResponse>() {
            @Override
            public void onSuccess(SearchFactResponse response) {
                mRefreshLayout.setRefreshing(false);
                // A null response only stops the spinner; the list and the page number stay as
                // they were.
                if (response != null) {
                    if (response.isSuccessfully()) {
                        List<FactInfo> infoList = response.getData();
                        // Page 1 replaces the existing rows, so a refresh or a new keyword starts
                        // from a fresh list.
                        if (mPage == 1) {
                            mAdapter.setData(infoList, -1);
                        } else {
                            mAdapter.addData(infoList);
                        }
                        mPage++;
                        // Example: page 1 returns 10 items, so mPage becomes 2 and load-more stays
                        // on. Page 2 returns 4 items, which are appended, mPage becomes 3 and the
                        // footer shows no more data. A null list also counts as the end.
                        if (infoList != null && infoList.size() >= mNum) {
                            mRecyclerView.loadMoreSuccess();
                        } else {
                            mRecyclerView.showLoadingComplete(R.string.data_no_more);
                        }
                    } else {
                        // A failure reported by the server leaves mPage unchanged, so a retry asks
                        // for the same page.
                        mRecyclerView.showLoadingError();
                    }
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mRefreshLayout.setRefreshing(false);
                // Transport errors also keep mPage, so the footer's retry re-requests the same
                // page.
                mRecyclerView.showLoadingError();
            }
        });
        mRequest.execute();
    }

}
