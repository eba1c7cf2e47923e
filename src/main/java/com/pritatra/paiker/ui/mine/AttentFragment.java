/*
 * Fragment that shows the current user's follow list one page at a time, with pull-to-refresh and
 * load-more at the end of the list. initViews creates the adapter and loads the first page. Both
 * the refresh gesture and the load-more callback call loadAttentList, which reads mPageNo to build
 * the request URL and advances it after each successful reply. Refresh starts over by setting
 * mPageNo back to 1 before loading.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.domain.AttentData;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.mine.adapter.AttentListAdapter;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_attent)
public class AttentFragment extends BaseFragment {

    /**
     * Items requested per page; a reply with fewer than this many is taken as the last page.
     */
    private static final int PAGE_SIZE = 10;
    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView mRecyclerView;
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;
    private AttentListAdapter mAdapter;

    /**
     * 1-based number of the next page to request; the value 1 also tells the reply handler to
     * replace the data rather than append to it.
     */
    private int mPageNo = 1;

    public static AttentFragment newInstance()
    {
        AttentFragment tFragment = new AttentFragment();
        return tFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews()
    {
        mAdapter = new AttentListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        loadAttentList();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                loadAttentList();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadAttentList();
            }
        });
    }

    private void loadAttentList()
    {
        mRecyclerView.resetLoadingState();
        String userId = DataManager.getInstance().getUserInfo().getUserid();
        // Fills the page, count and user id placeholders of the URL template; for mPageNo 2 the
        // page slot becomes 2 and the count slot becomes 10.
        String url = ApiConstants.URL_MY_ATTENT.replace("{page}", String.valueOf(mPageNo))
                .replace("{num}",String.valueOf(PAGE_SIZE))
                .replace(ApiConstants.USER_ID,userId);
        HomepageApi.getAttent(url, new OnResponseListener<AttentData>() {
            @Override
            public void onSuccess(AttentData attentData) {
                mRefreshLayout.setRefreshing(false);
                if(attentData != null)
                {
                    ArrayList<AttentData.Data.follow_list> list = attentData.data.follow_list;
                    // Page 1 replaces the adapter's data, so a refresh discards older rows; later
                    // pages are appended.
                    if(mPageNo == 1)
                    {
                        mAdapter.setData(list);
                    }
                    else
                    {
                        mAdapter.addData(list);
                    }
                    ++mPageNo;
                    // Example: a first reply of 10 items moves mPageNo to 2 and keeps load-more
                    // active; a following reply of 4 moves it to 3 and shows the no-more message.
                    // A null list also counts as the end.
                    if(list != null && list.size()>=PAGE_SIZE)
                    {
                        mRecyclerView.loadMoreSuccess();
                    }
                    else
                    {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }
                }
                else
                {
                    // A null reply object shows the list's error footer, and mPageNo is not
                    // advanced.
                    mRecyclerView.showLoadingError();
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                ToastUtil.showToast(getContext(),errorMessage);
            }
        });
    }
}
