/*
 * Shows a paged list of messages of one type for the logged-in user, fetched through
 * HomepageApi.getSystemMessage into a MsgDetailAdapter inside an EndlessRecyclerView. The type
 * comes from the launching intent. Pull-to-refresh and reaching the list's end both call loadData,
 * which reads and advances mPageNo, so every non-null response moves the next request on by one
 * page.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.NewSystemMessageInfo;
import com.pritatra.paiker.data.entity.response.NewSystemMessageInfoResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.mine.adapter.MsgDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailActivity extends BaseActivity {

    public static final String DETAIL_TYPE = "type";

    private EndlessRecyclerView mRecyclerView;

    private SwipeRefreshLayout mRefreshLayout;

    private MsgDetailAdapter mAdapter;

    private BaseRequest mBaseRequest;

    /**
     * Sent as the page size, and a response with at least this many items means another page may
     * follow.
     */
    private static final int PAGE_SIZE = 10;

    private int mPageNo = 1;

    private List<String> mList=new ArrayList<>();

    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);

        Toolbar toolbar= (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipteRefreshLayout);
        mRecyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
        mAdapter = new MsgDetailAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // Only "report" and "system" are mapped, to "Report" and "System"; any other value, or no
        // extra at all, leaves mType null, and it is passed to the request as is.
        String gettype = getIntent().getStringExtra(DETAIL_TYPE);
        if (gettype != null && gettype.length()>0 && !gettype.equals("")){
            switch (gettype){
                case "report":
                    mType="Report";
                    break;
                case "system":
                    mType="System";
                    break;
            }
        }
        loadData();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRecyclerView.resetLoadingState();
                loadData();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
                mRecyclerView.showLoadingComplete("\u5df2\u6ca1\u6709\u66f4\u591a\u5185\u5bb9");
            }
        });
    }

    /**
     * Issues one request for page mPageNo; the listener replaces the adapter data on page 1,
     * appends on later pages, and decides whether the list may load more.
     */
    private void loadData() {
        // A request still held in mBaseRequest and not yet cancelled is cancelled before a new one
        // is issued.
        if(mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
        String userId = DataManager.getInstance().getUserInfo().getUserid();
        HomepageApi.getSystemMessage(mType,userId, mPageNo, PAGE_SIZE, new OnResponseListener<NewSystemMessageInfoResponse>() {
            @Override
            public void onSuccess(NewSystemMessageInfoResponse systemMessageInfoResponse) {
                // The refresh spinner is stopped before the null check, so it also stops when the
                // response is null.
                mRefreshLayout.setRefreshing(false);
                if(systemMessageInfoResponse!=null){
                    List<NewSystemMessageInfo> list = systemMessageInfoResponse.getData();

                    // Logs the item count, counting a null list as 0.
                    Log.v("__", "\u7206\u6599\u5217\u8868\u957f\u5ea6" + (list == null ? 0 : list.size()));
                    if(mPageNo == 1) {
                        mAdapter.setData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    // mPageNo advances after every non-null response, whatever its size.
                    mPageNo++;
                    // Example with PAGE_SIZE 10: a page of 10 items keeps loading enabled, while 4
                    // items, an empty list or a null list show the no-more-data footer.
                    if(list != null && list.size() >= PAGE_SIZE) {
                        mRecyclerView.loadMoreSuccess();
                    } else {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }
                }else{
                    mRecyclerView.showLoadingError();
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {

            }
        });
    }
}
