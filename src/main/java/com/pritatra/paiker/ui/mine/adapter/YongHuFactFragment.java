/*
 * Shows a paged list of one user's fact posts, where the user id comes from the fragment arguments
 * under "otherid". Each request fills a URL template with that id, the page number and a page size
 * of ten. The first page replaces the adapter's data and later pages append to it. Pull-to-refresh
 * resets the page counter to 1, and reaching the list end asks for the next page. mPageNo is
 * shared by both listeners and the response callback, and it advances only after a non-null
 * response.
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
import com.pritatra.paiker.domain.FactList;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人主页  用户车故事
 */
@ContentView(R.layout.fragment_fact)
public class YongHuFactFragment extends BaseFragment{
    /**
     * A page holding at least this many items is taken as a sign that more pages may follow.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * One-based number of the page the next request asks for.
     */
    private int mPageNo = 1;
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView mRecyclerView;
    private FactListAdapter mAdapter;
    private BaseRequest mBaseRequest;
    private String otherUserId ;
    /**
     * Returns a fragment with no arguments, so the caller must attach a Bundle with a String under
     * "otherid" before the view is created, because initViews reads it unconditionally.
     */
    public static YongHuFactFragment newInstance(){
        return new YongHuFactFragment();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }
    private void initViews(){
        // The cast requires the argument to be a String, and the value is placed into the request
        // URL as the {uid}.
        otherUserId = (String) getArguments().get("otherid");
        Log.v("__", "从activity传过来的ID" + otherUserId);
        mAdapter = new FactListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        loadFactList();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting again from page 1 makes the next success replace the list instead of
                // appending to it.
                mPageNo = 1;
                mRecyclerView.resetLoadingState();
                loadFactList();
                mRefreshLayout.setRefreshing(false);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFactList();
                mRecyclerView.showLoadingComplete("已没有更多内容");
            }
        });
    }
    private void loadFactList(){
        if(mBaseRequest != null && !mBaseRequest.isCancelled()){
            mBaseRequest.cancel();
        }
        // Fills the {uid}, {page} and {num} placeholders, so the third page for user "u1" becomes
        // uid=u1, page=3, num=10 in the template's layout.
        String url = ApiConstants.URL_MY_FACT_LIST_MYSELF.replace("{uid}",otherUserId)
                .replace("{page}", String.valueOf(mPageNo))
                .replace("{num}", String.valueOf(PAGE_SIZE));
        HomepageApi.getMyBaoLiaoList(url, new OnResponseListener<FactList>() {
            @Override
            public void onSuccess(FactList factList) {
                mRefreshLayout.setRefreshing(false);
                if(factList != null){
                  ArrayList<FactList.data> list = factList.data;
                    // mPageNo is still the page just requested here, because it is incremented
                    // only after this branch.
                    if(mPageNo == 1){
                        mAdapter.setData(list);
                    }else{
                        mAdapter.addData(list);
                    }
                    mPageNo++;
                    // For example, 10 items re-arm load-more, while 7 items or a null list show
                    // the no-more-data marker.
                    if(list != null && list.size() >= PAGE_SIZE){
                        mRecyclerView.loadMoreSuccess();
                    }else{
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }
                }else{
                    // A null body leaves mPageNo unchanged, so the next load asks for the same
                    // page again.
                    mRecyclerView.showLoadingError();
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
            }
        });
    }

}
