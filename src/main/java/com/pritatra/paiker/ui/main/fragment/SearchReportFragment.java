/*
 * Lists reports matching the keyword in pages of ten, with pull-to-refresh and load-more on
 * scroll. setKeyword stores the keyword and a refresh flag, and when the tab next becomes visible
 * it clears the list, resets to page 1 and calls loadSearchReportData. Each load first resets the
 * footer state, then requests a type=report page. On success page 1 replaces the rows, later pages
 * are appended, and mPage advances. A page shorter than mNum marks the list complete.
 */
package com.pritatra.paiker.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.entity.fact.MoreReportInfo;
import com.pritatra.paiker.data.entity.response.SearchReportResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.GetRequest;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.main.adapter.ReportMoreListAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 举报
 */
@ContentView(R.layout.fragment_search_layout)
public class SearchReportFragment extends SearchBaseFragment {


    @ViewInject(R.id.search_recyclerView)
    private EndlessRecyclerView mRecyclerView;

    @ViewInject(R.id.search_swiperefresh)
    private SwipeRefreshLayout mRefreshLayout;

    private ReportMoreListAdapter mAdapter;
    private BaseRequest mRequest;

    /**
     * Next page to request; reset to 1 by a refresh or a new keyword, and advanced after each
     * successful page.
     */
    private int mPage = 1;

    /**
     * Page size; a response with fewer items than this ends paging.
     */
    private int mNum = 10;

    public SearchReportFragment() {
        // Required empty public constructor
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

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void initView() {
        mAdapter = new ReportMoreListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.INVISIBLE);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty keyword sends no request; the spinner is simply stopped.
                if (mKeyWord.equals("")) {
                    mRefreshLayout.setRefreshing(false);
                } else {
                    // No footer reset is needed here, because loadSearchReportData resets the
                    // loading state itself.
                    mPage = 1;
                    loadSearchReportData();
                }
            }
        });

        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Continues from mPage, which was already advanced by the last successful page.
                loadSearchReportData();
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && (mRecyclerView != null) && mIsRefresh) {
            mRecyclerView.setVisibility(View.VISIBLE);
            // Removes the list's current child views as well as clearing the adapter before the
            // new search loads.
            mRecyclerView.removeAllViewsInLayout();
            mAdapter.clear();
            mPage = 1;
            loadSearchReportData();
            mIsRefresh = false;
        }
    }

    /**
     * 加载数据
     */
    public void loadSearchReportData() {
        // Every load, including load-more and refresh, first resets the footer's loading state.
        mRecyclerView.resetLoadingState();
        String uid = "";
        if (DataManager.getInstance().isLogin()) {
            uid = DataManager.getInstance().getUserInfo().getUserid();
        }
        // Example: keyword x on page 1 requests ...?type=report&keyword=x&page=1&num=10&uid=
        // followed by the user id, or empty when logged out.
        String url = ApiConstants.URL_SEARCH + "?type=report&keyword=" + mKeyWord + "&page=" + mPage + "&num=" + mNum + "&uid=" + uid;
        // A request still running is cancelled, so only the newest one remains pending.
        if (mRequest != null && !mRequest.isCancelled()) {
            mRequest.cancel();
        }
        mRequest = new GetRequest<>(url, SearchReportResponse.class, new OnResponseListener<SearchReportResponse>() {
            @Override
            public void onSuccess(SearchReportResponse response) {
                mRefreshLayout.setRefreshing(false);
                // A null response only stops the spinner and leaves the rows and page unchanged.
                if (response != null) {
                    if (response.isSuccessfully()) {
                        List<MoreReportInfo> infoList = response.getData();
                        // Page 1 replaces the existing rows; any later page is added to the end.
                        if (mPage == 1) {
                            mAdapter.setData(infoList, -1);
                        } else {
                            mAdapter.addData(infoList);
                        }
                        mPage++;
                        // Example: 10 items keep load-more on and mPage moves to the next page; 7
                        // items, or a null list, show the no-more-data footer.
                        if (infoList != null && infoList.size() >= mNum) {
                            mRecyclerView.loadMoreSuccess();
                        } else {
                            mRecyclerView.showLoadingComplete(R.string.data_no_more);
                        }
                    } else {
                        // On a server-reported failure mPage stays the same, so a retry fetches
                        // the same page.
                        mRecyclerView.showLoadingError();
                    }
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.showLoadingError();
            }
        });
        mRequest.execute();
    }


}
