/*
 * Runs a keyword search and shows the results in an endless-scrolling list, one page at a time
 * from the search endpoint, while playing or pausing inline videos as the list scrolls. The search
 * button and pull-to-refresh both set page back to 1, clear the adapter and call loadDataList.
 * Load-more calls it with the current page. The field page is the shared state: loadDataList
 * replaces the adapter data when page is 1, appends otherwise, and moves page forward after a
 * successful response. onResume records whether Wi-Fi is connected, and autoPlayVideo acts only
 * when it is.
 */
package com.pritatra.paiker.ui.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.VideoView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.response.NewMainItemResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.mine.adapter.NewUserInfoAdapter;
import com.pritatra.paiker.utils.ListenPlayVideoView;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.utils.WiFiConntectUtils;

import java.util.List;

public class SearchActivity extends BaseActivity {
    private SwipeRefreshLayout mRefreshLayout;
    private EndlessRecyclerView mRecyclerView;
    private NewUserInfoAdapter mAdapter;
    private Button tv_search;
    private SearchView et_search_road;

    private String mUserId;
    private BaseRequest mBaseRequest = null;

    /**
     * Updated from the LinearLayoutManager in onScrolled. visibleCount is the loop bound in
     * autoPauseVideo, so until the first scroll callback it is 0 and pausing does nothing.
     */
    public int firstVisible = 0;
    public int visibleCount = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }
    /**
     * One-based page number put into the {page} placeholder of the search URL. For example, after
     * a fresh search loads page 1, page becomes 2, and the next load-more requests page 2.
     */
    public int page = 1;//第几页
    /**
     * Re-read on every onResume, so a Wi-Fi change while the screen was in the background takes
     * effect on return. Only autoPlayVideo checks it.
     */
    private boolean mWIFIType = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (WiFiConntectUtils.isWifiConnected(this)) {
            mWIFIType = true;
        } else {
            mWIFIType = false;
        }
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_search  = (Button) findViewById(R.id.tv_search);
        et_search_road  = (SearchView) findViewById(R.id.et_search_road);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipteRefreshLayout);
        mRecyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);

        mAdapter = new NewUserInfoAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Shows the prompt to enter a search term in the list's footer until the first search
        // runs.
        mRecyclerView.showLoadingComplete("请输入搜索内容");

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting page, the endless list's loading state and the adapter together makes
                // the new query start from its first page. Otherwise results would be appended
                // after the old ones.
                page = 1;
                mRecyclerView.resetLoadingState();
                mAdapter.cleanData();
                loadDataList();

            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mRecyclerView.resetLoadingState();
                mAdapter.cleanData();
                loadDataList();

            }
        });

        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // the page number is advanced after each successful load
                loadDataList();
            }
        });


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the first attached child's video is toggled. While
                // dragging or settling, every playing video found is paused.
                switch (newState) {
                    //空闲状态
                    case RecyclerView.SCROLL_STATE_IDLE:
                        autoPlayVideo(recyclerView);
                        break;
                    //滚动状态
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        autoPauseVideo(recyclerView);
                        break;
                    //惯性滑动状态
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        autoPauseVideo(recyclerView);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    firstVisible = linearManager.findFirstVisibleItemPosition();
                    // getItemCount is the adapter's total item count, not the on-screen count.
                    // autoPauseVideo copes because getChildAt returns null past the last attached
                    // child, and its null checks skip those indexes.
                    visibleCount = linearManager.getItemCount();
                }
            }
        });

    }


    /**
     * 播放视频
     *
     * @param recyclerView recyclerView
     */
    public void autoPlayVideo(RecyclerView recyclerView) {
        // Only child index 0 is checked, and only on Wi-Fi. If its video is already playing this
        // call pauses it; otherwise it starts it.
        if (recyclerView != null && recyclerView.getChildAt(0) != null && recyclerView.getChildAt(0).findViewById(R.id.videoplayer) != null && mWIFIType) {
            VideoView videoPlayerStandard1 = (VideoView) recyclerView.getChildAt(0).findViewById(R.id.videoplayer);
            if (videoPlayerStandard1.isPlaying()) {
                videoPlayerStandard1.pause();
            } else {
                videoPlayerStandard1.start();
            }
        }
    }

    /**
     * 暂停视频
     *
     * @param recyclerView recyclerView
     */
    public void autoPauseVideo(RecyclerView recyclerView) {
        // Walks child indexes 0 to visibleCount-1 and pauses any playing video. Children without a
        // videoplayer view are skipped.
        for (int i = 0; i < visibleCount; i++) {

            if (recyclerView != null && recyclerView.getChildAt(i) != null && recyclerView.getChildAt(i).findViewById(R.id.videoplayer) != null) {
                ListenPlayVideoView videoPlayerStandard1 = (ListenPlayVideoView) recyclerView.getChildAt(i).findViewById(R.id.videoplayer);
                if (videoPlayerStandard1.isPlaying()) {
                    videoPlayerStandard1.pause();
                }
            }
        }
    }
    private void loadDataList() {
        // The current SearchView text is read at each call, so load-more pages use whatever the
        // box holds at that moment.
        String mKeyWord = et_search_road.getQuery().toString();

        // With an empty keyword no request is sent. The spinner is stopped, the prompt is shown in
        // the list and repeated as a toast.
        if (mKeyWord == null || mKeyWord.equals("")){
            mRefreshLayout.setRefreshing(false);
            mRecyclerView.showLoadingComplete("请输入搜索内容");
            ToastUtil.showToast(this,"请输入搜索内容");
        }else{

            // Cancels an earlier request that is still pending before a new one starts.
            if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
                mBaseRequest.cancel();
            }

            // Logged-out users get an empty user id, so the {uid} placeholder is replaced with
            // nothing.
            if (DataManager.getInstance().isLogin()){
                mUserId = DataManager.getInstance().getUserInfo().getUserid();
            }else {
                mUserId = "";
            }

            mRefreshLayout.setRefreshing(true);
            // Each placeholder is replaced with plain text. For example, keyword "road", page 2
            // and user id "42" put road, 2 and 42 into {keyword}, {page} and {uid}.
            String url = ApiConstants.URL_DO_SEARCH.replace("{keyword}", mKeyWord).replace("{page}", page + "").replace("{uid}",mUserId);
            HomepageApi.getNewMyBaoLiaoList(url, new OnResponseListener<NewMainItemResponse>() {
                @Override
                public void onSuccess(NewMainItemResponse response) {
                    mRefreshLayout.setRefreshing(false);
                    if (response.isSuccessfull()) {
                        List<NewMainItemEntity> list = response.getData();

                        // Page 1 replaces the adapter contents; later pages are appended below the
                        // existing items.
                        if (page == 1) {
                            mAdapter.setData(list);
                        } else {
                            mAdapter.addData(list);
                        }

                        page++;

                        // Ten or more items count as a full page and keep load-more open. For
                        // example, 10 items call loadMoreSuccess, while 7 items or a null list
                        // show the no-more-data footer.
                        if (list != null && list.size() >= 10) {
                            mRecyclerView.loadMoreSuccess();
                        } else {
                            mRecyclerView.showLoadingComplete(R.string.data_no_more);
                        }
                    } else {
                        // When the server reports failure, page is not advanced, so a retry asks
                        // for the same page again.
                        mRecyclerView.showLoadingError();

                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                }
            });
        }
    }

}
