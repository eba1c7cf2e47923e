/*
 * Shows a paged list of fact items for one type id, with a title, pull-to-refresh and load-more.
 * Title and type id come from intent extras or, after recreation, from the saved bundle, and
 * onSaveInstanceState writes them back. loadReportAllList requests page mPageNo. On page 1 it
 * replaces the adapter data together with the response's hot count; later pages are appended, and
 * mPageNo then advances.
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
import com.pritatra.paiker.data.entity.fact.FactInfo;
import com.pritatra.paiker.data.entity.fact.FactMoreResponse;
import com.pritatra.paiker.data.entity.fact.FactMoreWrapperInfo;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.main.adapter.FactMoreListAdapter;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 爆料------更多页
 */
@ContentView(R.layout.activity_fact_more)
public class FactMoreActivity extends BaseActivity {
    /**
     * Intent extra key for the screen title, reused as the saved-state key.
     */
    public static final String EXTRA_KEY_TITLE = "title";
    /**
     * Intent extra key for the type id that selects which list is requested.
     */
    public static final String EXTRA_KEY_TYPE_ID = "type_id";
    /**
     * Items per page; a shorter page marks the list complete.
     */
    private static final int PAGE_SIZE = 10;

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;  //标题

    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView mRecyclerView;
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;

    private FactMoreListAdapter mAdapter;

    /**
     * Holds the latest list request so the next load or onDestroy can cancel it.
     */
    private BaseRequest mBaseRequest;

    private String mTitle;
    private String mTypeId;

    /**
     * Next page to request; reset to 1 on refresh and advanced after each successful page.
     */
    private int mPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra(EXTRA_KEY_TITLE);
        mTypeId = getIntent().getStringExtra(EXTRA_KEY_TYPE_ID);

        // Saved values replace the intent's after recreation.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(EXTRA_KEY_TITLE);
            mTypeId = savedInstanceState.getString(EXTRA_KEY_TYPE_ID);
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_TITLE, mTitle);
        outState.putString(EXTRA_KEY_TYPE_ID, mTypeId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvTitle.setText(mTitle);

        // With an empty type id only a toast is shown; no adapter, refresh listener or load-more
        // listener is installed, so nothing is ever requested.
        if (StringUtil.isEmpty(mTypeId)) {
            ToastUtil.showToast(this, R.string.data_error);
        } else {
            mAdapter = new FactMoreListAdapter(this);
            mRecyclerView.setAdapter(mAdapter);
            loadReportAllList();
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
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
    }
    /**
     * A still-running request is cancelled before the new one starts, so a refresh cannot be
     * overtaken by an older page. {page} and {num} come from mPageNo and PAGE_SIZE, e.g. page 3
     * with 10 items.
     */
    private void loadReportAllList() {
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }

        String url = ApiConstants.URL_MORE_FACT_LIST.replace("{fact_type_id}", mTypeId)
                .replace("{page}", String.valueOf(mPageNo))
                .replace("{num}", String.valueOf(PAGE_SIZE));

        mBaseRequest = HomepageApi.getMoreFactList(url, new OnResponseListener<FactMoreResponse>() {
            @Override
            public void onSuccess(FactMoreResponse response) {

                mRefreshLayout.setRefreshing(false);
                if (response.isSuccessfull()) {
                    FactMoreWrapperInfo wrapperInfo = response.getData();

                    // The hot count is handed to the adapter only with the first page; appended
                    // pages carry just the list.
                    int hotNum = wrapperInfo.getReport_hot_num();
                    List<FactInfo> list = wrapperInfo.getFact_list();

                    if (mPageNo == 1) {
                        mAdapter.setData(list,hotNum);
                    } else {
                        mAdapter.addData(list);
                    }
                    mPageNo++;

                    // Fewer than PAGE_SIZE items, or none, shows the no-more footer; a full page
                    // of 10 lets load-more request the next one.
                    if (list == null || list.size() < PAGE_SIZE) {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    } else {
                        mRecyclerView.loadMoreSuccess();
                    }
                } else {
                    mRecyclerView.showLoadingError();
                    ToastUtil.showToast(FactMoreActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                // Errors stop the spinner and show the error footer without changing mPageNo, so a
                // retry asks for the same page.
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.showLoadingError();
            }
        });
    }
    /**
     * The right-hand title text is bound to this handler, and its case has no action.
     */
    @Event(value = {R.id.TextView_Right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextView_Right:
                break;
        }
    }
}
