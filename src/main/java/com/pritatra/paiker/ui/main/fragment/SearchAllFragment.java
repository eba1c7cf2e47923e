/*
 * Shows one combined search result list of users, facts and reports under section headers, for the
 * keyword the host hands in. The host calls setKeyword with a refresh flag, and the next time this
 * tab becomes visible setUserVisibleHint clears the adapter and calls loadSearchAllData, which
 * requests type=all results. On success combineData rebuilds entityList from the three lists and
 * hands it to the adapter, replacing whatever was shown. Pull-to-refresh repeats the request for
 * the current keyword, and mRequest holds the single request in flight so a newer load cancels an
 * older one.
 */
package com.pritatra.paiker.ui.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.entity.fact.FactInfo;
import com.pritatra.paiker.data.entity.fact.ReportInfo;
import com.pritatra.paiker.data.entity.search.SearchAllEntity;
import com.pritatra.paiker.data.entity.search.SearchAllInfo;
import com.pritatra.paiker.data.entity.search.SearchAllResponse;
import com.pritatra.paiker.data.entity.search.SearchUserInfo;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.GetRequest;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.main.adapter.SearchAllAdapter;
import com.pritatra.paiker.ui.main.custominterface.SearchInterface;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 全部Fragment
 */
@ContentView(R.layout.fragment_search_layout)
public class SearchAllFragment extends SearchBaseFragment implements SearchInterface {

    @ViewInject(R.id.search_recyclerView)
    private EndlessRecyclerView mRecyclerView;

    @ViewInject(R.id.search_swiperefresh)
    private SwipeRefreshLayout mRefreshLayout;

    private SearchInterface mdataInterface;

    private SearchAllAdapter mAdapter;

    private BaseRequest mRequest;

    /**
     * Page sent to the server; nothing in this class changes it, so every load asks for page 1.
     */
    private int mPage = 1;

    /**
     * Item count sent as the num parameter with each request.
     */
    private int mNum = 5;

    /**
     * Flattened rows for the adapter, each section header followed by its items; rebuilt from
     * scratch on every successful load.
     */
    private List<SearchAllEntity> entityList = new LinkedList<>();

    public SearchAllFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyword can also arrive as a fragment argument under "keyword"; if the key is
        // missing it becomes empty, which makes pull-to-refresh do nothing.
        if (getArguments() != null) {
            mKeyWord = getArguments().getString("keyword", "");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty keyword has nothing to search, so the spinner is stopped without
                // sending a request.
                if (mKeyWord.equals("")) {
                    mRefreshLayout.setRefreshing(false);
                } else {
                    loadSearchAllData();
                }
            }
        });
        mAdapter = new SearchAllAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        // Kept hidden until the first keyword-triggered load in setUserVisibleHint makes it
        // visible.
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 加载数据
     */
    public void loadSearchAllData() {
        // A logged-out user sends an empty uid parameter.
        String uid = "";
        if (DataManager.getInstance().isLogin()) {
            uid = DataManager.getInstance().getUserInfo().getUserid();
        }
        // Example: keyword ab gives ...?type=all&keyword=ab&page=1&num=5&uid= followed by the user
        // id or nothing.
        String url = ApiConstants.URL_SEARCH + "?type=all&keyword=" + mKeyWord + "&page=" + mPage + "&num=" + mNum + "&uid=" + uid;
        // An earlier request that is still running is cancelled, so only the latest search stays
        // pending.
        if (mRequest != null && !mRequest.isCancelled()) {
            mRequest.cancel();
        }
        mRequest = new GetRequest<>(url, SearchAllResponse.class, new OnResponseListener<SearchAllResponse>() {
            @Override
            public void onSuccess(SearchAllResponse searchAllResponse) {
                // The spinner is stopped on every outcome, whether the response succeeds or fails.
                mRefreshLayout.setRefreshing(false);
                if (searchAllResponse.isSuccessfull()) {

                    SearchAllInfo allInfo = searchAllResponse.getData();
                    // The list is rebuilt before it is passed to the adapter, so the adapter
                    // receives the new rows.
                    combineData(allInfo);
                    mAdapter.setData(entityList);
                    mRecyclerView.loadMoreSuccess();
                    // This tab sets no load-more listener, so after each load the footer goes
                    // straight to the no-more-data state.
                    mRecyclerView.showLoadingComplete(R.string.data_no_more);

                } else {
                    mRecyclerView.showLoadingError();
                    // A failure reported by the server also shows the server's message; transport
                    // errors in onError only show the footer error.
                    ToastUtil.showToast(getContext(), searchAllResponse.getMsg());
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
     * 分类处理返回值
     *
     * @param searchAllInfo
     */
    public void combineData(SearchAllInfo searchAllInfo) {
        // Cleared first so that a new search fully replaces the earlier rows instead of adding to
        // them.
        entityList.clear();

        // Row type codes: 0 is a section header carrying its title, 1 a user, 2 a fact, 3 a
        // report. A section and its header are added only when its list is non-empty. Example: 2
        // users, no facts and 1 report give 5 rows: header, user, user, header, report.
        if (searchAllInfo.getUser_list() != null && searchAllInfo.getUser_list().size() > 0) {
            // 用户
            entityList.add(new SearchAllEntity(0, "用户", null));
            for (SearchUserInfo searchUserInfo : searchAllInfo.getUser_list()) {
                entityList.add(new SearchAllEntity(1, "", searchUserInfo));
            }
        }

        if (searchAllInfo.getFact_list() != null && searchAllInfo.getFact_list().size() > 0) {
            // 爆料
            entityList.add(new SearchAllEntity(0, "爆料", null));
            for (FactInfo factInfo : searchAllInfo.getFact_list()) {
                entityList.add(new SearchAllEntity(2, "", factInfo));
            }
        }

        if (searchAllInfo.getReport_list() != null && searchAllInfo.getReport_list().size() > 0) {
            // 举报
            entityList.add(new SearchAllEntity(0, "举报", null));
            for (ReportInfo reportInfo : searchAllInfo.getReport_list()) {
                entityList.add(new SearchAllEntity(3, "", reportInfo));
            }
        }
    }

    @Override
    public CharSequence getKeyWord() {
        return null;
    }

    @Override
    public void setKeyWord(String keyWord) {
        // Sets the keyword without raising mIsRefresh, so no load follows from this call alone.
        this.mKeyWord = keyWord;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the tab is shown, its views exist and a new keyword is pending; clearing
        // mIsRefresh afterwards stops a later re-show of the tab from reloading.
        if (isVisibleToUser && (mRecyclerView != null) && mIsRefresh) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.clear();
            loadSearchAllData();
            mIsRefresh = false;
        }
    }

    @Override
    public void setKeyword(String keyword, boolean isRefresh) {
        // Only records state; the load happens when the tab next becomes visible.
        mIsRefresh = isRefresh;
        mKeyWord = keyword;
    }

    @Override
    public void clearData() {
        // Only empties the adapter; entityList keeps its rows until the next successful load
        // clears it.
        mAdapter.clear();
    }
}
