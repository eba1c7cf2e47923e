/*
 * Shows a paged list in a pull-to-refresh, endless-scrolling view and fetches PAGE_SIZE items per
 * page. initViews binds the adapter, starts the first load and wires both refresh (after resetting
 * mPageNo to 1) and load-more to loadNewestList. loadNewestList builds the URL for the kind
 * returned by getMainType, cancels any request still pending and keeps the new one in
 * mBaseRequest, which onDestroy also cancels. A successful page 1 replaces the adapter contents,
 * later pages append, and mPageNo advances after each successful response.
 */
package com.pritatra.paiker.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.fact.MainFactListResponse;
import com.pritatra.paiker.data.entity.fact.MianListFactInfo;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.main.adapter.NewestListAdapter;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_newest)
public class NewestFragment extends BaseFragment {

    /**
     * Items asked for per page; also the count a response must reach before more pages are assumed
     * to exist.
     */
    private static final int PAGE_SIZE = 10;
    public static final int TYPE_NEWEST = 2;
    public static final int TYPE_HOTTEST = 3;
    public static final int TYPE_NEAR = 4;
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView mRecyclerView;
    public NewestListAdapter mAdapter;

    /**
     * 1-based number of the next page to request; refresh resets it to 1 and each successful
     * response increments it.
     */
    private int mPageNo = 1;
    private BaseRequest mBaseRequest;

    public static NewestFragment newInstance(){
        return new NewestFragment();
    }

    /**
     * Selects the endpoint in loadNewestList; any code other than TYPE_NEWEST or TYPE_HOTTEST
     * takes the nearby branch, and being protected it can be overridden.
     */
    protected int getMainType() {
        return TYPE_NEWEST;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request from the last load may still be pending; it is cancelled rather than left
        // running past the fragment's life.
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
    }

    private void initViews() {
        mAdapter = new NewestListAdapter(getActivity(), getMainType());
        mRecyclerView.setAdapter(mAdapter);
        loadNewestList();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                loadNewestList();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNewestList();
            }
        });
    }

    private void loadNewestList() {
        // Only one request is kept at a time: a new load, from refresh or load-more, cancels the
        // previous one before starting.
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }

        String url;
        mRecyclerView.resetLoadingState();
        if (getMainType() == TYPE_NEWEST) {
            // Page and size fill the template, e.g. page 3 with PAGE_SIZE 10 replaces "{page}"
            // with "3" and "{num}" with "10".
            url = ApiConstants.URL_MAIN_NEWEST.replace("{page}", String.valueOf(mPageNo)).replace("{num}", String.valueOf(PAGE_SIZE));
        } else if(getMainType() == TYPE_HOTTEST){
            url = ApiConstants.URL_MAIN_HOTTEST.replace("{page}", String.valueOf(mPageNo)).replace("{num}", String.valueOf(PAGE_SIZE));
        }else {
            String lat = CommSp.getLatitude(getActivity());
            String lon = CommSp.getLongitude(getActivity());
            // Longitude fills "{x}" and latitude "{y}"; when either stored value is empty, fixed
            // fallback coordinates are used for both.
            if(!StringUtil.isEmpty(lat) &&!StringUtil.isEmpty(lon)){
                url = ApiConstants.URL_MAIN_NEAR.replace("{x}",lon).
                        replace("{y}",lat).replace("{page}", String.valueOf(mPageNo)).replace("{num}", String.valueOf(PAGE_SIZE));
            }else {
                url = ApiConstants.URL_MAIN_NEAR.replace("{x}","120.132515").
                        replace("{y}","30.297377").replace("{page}", String.valueOf(mPageNo)).replace("{num}", String.valueOf(PAGE_SIZE));
            }

        }
        mBaseRequest = HomepageApi.getNewestList(url, new OnResponseListener<MainFactListResponse>() {
            @Override
            public void onSuccess(MainFactListResponse response) {
                if (response == null) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                if (response.isSuccessfull()) {
                    List<MianListFactInfo> list = response.getData();
                    // mPageNo still holds the page just requested, so page 1 (first load or
                    // refresh) clears and replaces the list while later pages append.
                    if (mPageNo == 1) {
                        mAdapter.clear();
                        mAdapter.setData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    mPageNo++;
                    // A full page keeps load-more active: 10 items allow another load, while 7
                    // items, an empty list or null show the no-more-data footer.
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
                // A network failure stops the refresh spinner and shows the error state; mPageNo
                // is not advanced, so the next load asks for the same page.
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.showLoadingError();
            }
        });
    }
}
