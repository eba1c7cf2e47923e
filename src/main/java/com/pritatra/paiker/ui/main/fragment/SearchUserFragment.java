/*
 * Lists users matching the keyword in pages of ten, with pull-to-refresh and load-more on scroll.
 * setKeyword stores the keyword and a refresh flag, and when the tab next becomes visible it
 * clears the list, resets to page 1 and calls loadSearchUserData. Each load resets the footer
 * state and requests a type=user page. On success page 1 replaces the rows, later pages are
 * appended, and mPage advances. A failure reported by the server also shows the server's message
 * as a toast.
 */
package com.pritatra.paiker.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.entity.response.SearchUserResponse;
import com.pritatra.paiker.data.entity.search.SearchUserInfo;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.GetRequest;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.main.adapter.SearchUserAdapter;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 用户Fragment
 */
@ContentView(R.layout.fragment_search_layout)
public class SearchUserFragment extends SearchBaseFragment {


    @ViewInject(R.id.search_recyclerView)
    private EndlessRecyclerView mRecyclerView;
    @ViewInject(R.id.search_swiperefresh)
    private SwipeRefreshLayout mRefreshLayout;

    private SearchUserAdapter mAdapter;
    private BaseRequest mRequest;

    /**
     * Next page to request; reset to 1 by a refresh or a new keyword, and advanced after each
     * successful page.
     */
    private int mPage = 1;

    /**
     * Page size; a shorter response ends paging.
     */
    private int mNum = 10;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void initView() {
        mAdapter = new SearchUserAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty keyword sends no request, so only the spinner is stopped.
                if (mKeyWord.equals("")) {
                    mRefreshLayout.setRefreshing(false);
                } else {
                    mPage = 1;
                    loadSearchUserData();
                }
            }
        });
        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Continues from mPage, which the last success already advanced.
                loadSearchUserData();
            }
        });

    }

    /**
     * 加载数据
     */
    private void loadSearchUserData() {
        // The footer state is reset on every load, so load-more works again after a refresh.
        mRecyclerView.resetLoadingState();
        String uid = "";
        if (DataManager.getInstance().isLogin()) {
            uid = DataManager.getInstance().getUserInfo().getUserid();
        }
        // Example: keyword x on page 3 requests ...?type=user&keyword=x&page=3&num=10&uid=
        // followed by the user id, or empty when logged out.
        String url = ApiConstants.URL_SEARCH + "?type=user&keyword=" + mKeyWord + "&page=" + mPage + "&num=" + mNum + "&uid=" + uid;
        // A request still running is cancelled, so only the newest search is pending.
        if (mRequest != null && !mRequest.isCancelled()) {
            mRequest.cancel();
        }
        mRequest = new GetRequest<>(url, SearchUserResponse.class, new OnResponseListener<SearchUserResponse>() {
            @Override
            public void onSuccess(SearchUserResponse searchUserResponse) {
                mRefreshLayout.setRefreshing(false);
                if (searchUserResponse.isSuccessfull()) {
                    List<SearchUserInfo> lists = searchUserResponse.getData();
                    if (mPage == 1) {
                        // Page 1 replaces the rows, so a new keyword or a refresh starts from a
                        // fresh list.
                        mAdapter.setData(lists);
                    } else {
                        mAdapter.addData(lists);
                    }
                    mPage++;
                    // Example: 10 users keep load-more on and mPage moves on; 3 users, or a null
                    // list, show the no-more-data footer.
                    if (lists != null && lists.size() >= mNum) {
                        mRecyclerView.loadMoreSuccess();
                    } else {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }

                } else {
                    mRecyclerView.showLoadingError();
                    // The server's message is shown; mPage is unchanged, so a retry asks for the
                    // same page.
                    ToastUtil.showToast(getContext(), searchUserResponse.getMsg());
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

    /**
     * Changes the keyword without setting mIsRefresh, so nothing reloads until setKeyword or a
     * pull-to-refresh.
     */
    public void setKeyWord(String keyWord) {
        this.mKeyWord = keyWord;
    }

    /**
     * 判断Fragment是否可见
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the tab is shown, its views exist and a new keyword is pending; the flag
        // is then cleared so later re-shows do not reload.
        if (isVisibleToUser && (mRecyclerView != null) && mIsRefresh) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.clear();
            mPage = 1;
            loadSearchUserData();
            mIsRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void setKeyword(String keyword, boolean isRefresh) {
        // Only records state; the load runs when the tab next becomes visible.
        mIsRefresh = isRefresh;
        mKeyWord = keyword;
    }

    @Override
    public void clearData() {
        mAdapter.clear();
    }
}
