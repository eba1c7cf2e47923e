/*
 * Shows a paged, pull-to-refresh list of reports fetched from the URL_PRIZE_REPORT endpoint. The
 * toolbar title comes from the intent or from saved state. Each page request replaces any request
 * still pending. Page 1 resets the adapter together with the hot count from the response, and
 * later pages are appended.
 */
package com.pritatra.paiker.ui.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.fact.MoreReportInfo;
import com.pritatra.paiker.data.entity.fact.ReportMoreResponse;
import com.pritatra.paiker.data.entity.fact.ReportMoreWrapperInfo;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.main.adapter.ReportMoreListAdapter;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_report_more)
public class ReportMoreActivity extends BaseActivity {

    /**
     * Intent extra and saved-state key holding the toolbar title.
     */
    public static final String EXTRA_KEY_TITLE = "title";

    /**
     * Reports asked for per page; a shorter page ends paging.
     */
    private static final int PAGE_SIZE = 10;

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;

    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;

    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView mRecyclerView;

    private String    mTitle;
    private ReportMoreListAdapter mAdapter;

    private BaseRequest mBaseRequest;

    /**
     * Next page to request, 1-based; it advances only after a successful response.
     */
    private int mPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra(EXTRA_KEY_TITLE);
        // A restored title replaces the intent value, so the title survives recreation.
        if(savedInstanceState != null){
            mTitle = savedInstanceState.getString(EXTRA_KEY_TITLE);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_TITLE,mTitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels a pending page so its callback does not touch views after destroy.
        if(mBaseRequest != null && !mBaseRequest.isCancelled()){
            mBaseRequest.cancel();
        }
    }

    private void initViews(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With a null title, the layout's own text is kept.
        if(mTitle != null){
            mTvTitle.setText(mTitle);
        }

        mAdapter = new ReportMoreListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // The first page is requested as soon as the adapter is attached.
        loadReportAllList();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 and clears the end-of-list state, so the next result
                // replaces the list.
                mPageNo = 1;
                mRecyclerView.resetLoadingState();
                loadReportAllList();

            }
        });
        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadReportAllList();
            }
        });
    }

    private void loadReportAllList(){
        // Only the latest page request may answer, so results cannot arrive out of order.
        if(mBaseRequest != null && !mBaseRequest.isCancelled()){
            mBaseRequest.cancel();
        }
        // Example: page 3 with PAGE_SIZE 10 fills {page} with 3 and {num} with 10.
        String url = ApiConstants.URL_PRIZE_REPORT
                .replace("{page}",String.valueOf(mPageNo))
                .replace("{num}",String.valueOf(PAGE_SIZE));
        mBaseRequest = HomepageApi.getMoreReportList(url, new OnResponseListener<ReportMoreResponse>() {
            @Override
            public void onSuccess(ReportMoreResponse reportMoreResponse) {
                mRefreshLayout.setRefreshing(false);
                if(reportMoreResponse.isSuccessfull()){
                    ReportMoreWrapperInfo reportMoreWrapperInfo = reportMoreResponse.getData();
                    int report_hot_num = reportMoreWrapperInfo.getReport_hot_num();
                    List<MoreReportInfo> report_list = reportMoreWrapperInfo.getReport_list();
                    // Only the first page passes report_hot_num to the adapter; later pages only
                    // add items.
                    if(mPageNo == 1){
                        mAdapter.setData(report_list,report_hot_num);
                    }else{
                        mAdapter.addData(report_list);
                    }
                    ++mPageNo;
                    // Exactly 10 items keeps load-more enabled; fewer, or a null list, shows the
                    // no-more-data footer.
                    if(report_list != null && report_list.size() >= PAGE_SIZE){
                        mRecyclerView.loadMoreSuccess();
                    }else{
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }

                }else{
                    // mPageNo is left unchanged on failure, so the next load-more retries the same
                    // page.
                    mRecyclerView.showLoadingError();
                    ToastUtil.showToast(ReportMoreActivity.this,reportMoreResponse.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.showLoadingError();
            }
        });
    }

    @Event(value = {R.id.ImageButton_Back})
    private void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
