/*
 * Lists the user's reports under four tabs, with paging and pull-to-refresh. The fangshi field
 * picks which of the four loaders runs: 1 is loadReportList (待受理), 4 is accept (待审核), 2 is awards
 * (待领奖), and any other value (the tab sets 3) is all. Each loader fills a URL template with the
 * user id, mPageNo and PAGE_SIZE, then asks HomepageApi for a WaitDoRecordList. Page 1 replaces
 * the adapter's rows and later pages are appended, after which mPageNo moves on. Tab changes,
 * refresh, load-more, onResume and EventBus events all drive these loaders through the shared
 * mPageNo and fangshi, and the events also show or hide the progress dialog and start report
 * deletion.
 */
package com.pritatra.paiker.ui.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.event.DialogEvent;
import com.pritatra.paiker.data.event.EventUndo;
import com.pritatra.paiker.domain.WaitDoRecordList;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.mine.adapter.ReportListAdapter;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的报备页
 */
@ContentView(R.layout.activity_my_report)
public class MyReportActivity extends BaseActivity {
    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView mRecyclerView;
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.RadioGroup_Report_Tab)
    private RadioGroup mRgTab;
    private LinearLayout ll_awards;
    private TextView tv_getmoney;
    private ReportListAdapter mAdapter;
    /**
     * Used both as the {num} request size and as the full-page test that decides whether more
     * pages are offered.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Next page to request; a loader's success callback increments it, and the tab, refresh and
     * award-claim paths reset it to 1 before loading.
     */
    private int mPageNo = 1;
    private BaseRequest mBaseRequest;
    private ProgressDialog downLoadDialog;// 进度对话框
    private TextView tv_awards_num;
    private String awards = "";
    /**
     * Active tab mode: 1 待受理, 2 待领奖, 3 所有, 4 待审核; it also goes to the adapter with each first
     * page.
     */
    private int fangshi = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        awards = this.getIntent().getStringExtra("awards");
        // Registering here lets the @Subscribe handlers below receive DialogEvent and EventUndo
        // posts, for example from list items.
        EventBus.getDefault().register(this);
        // Built once and hidden at once, so later show and dismiss calls have one indeterminate,
        // non-cancelable dialog to reuse.
        downLoadDialog = ProgressDialog.show(this, "正在处理", "请稍等...", true, false);
        downLoadDialog.dismiss();
        initViews();


    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_awards = (LinearLayout) findViewById(R.id.ll_awards);
        tv_getmoney = (TextView) findViewById(R.id.tv_getmoney);
        tv_getmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadDialog.show();
                // Claims all pending awards for the logged-in user, with the progress dialog up
                // until the reply arrives.
                HomepageApi.doAwardAll(DataManager.getInstance().getUserInfo().
                        getUserid(), new OnResponseListener<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        downLoadDialog.dismiss();
                        // Every status code shows the server message, and 472 also opens the
                        // wallet. After any successful reply the 待领奖 list is requested again
                        // from page 1.
                        if (baseHttpResponse.getStatus_code().equals("471")) {
                            ToastUtil.showToast(MyReportActivity.this, baseHttpResponse.getMsg());
                        } else if (baseHttpResponse.getStatus_code().equals("472")) {
                            ToastUtil.showToast(MyReportActivity.this, baseHttpResponse.getMsg());
                            Intent intent = new Intent(MyReportActivity.this,
                                    WalletActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(MyReportActivity.this, baseHttpResponse.getMsg());
                        }
                        // Restarting at page 1 makes awards replace the list with the server's
                        // current 待领奖 rows, not append to it.
                        mPageNo = 1;
                        awards();
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        downLoadDialog.dismiss();
                        // When the error carries no message, a generic network-failure text is
                        // shown instead.
                        if (errorMessage.equals("")) {
                            ToastUtil.showToast(MyReportActivity.this, "网络异常，请重试");
                        } else {
                            ToastUtil.showToast(MyReportActivity.this, errorMessage);
                        }
                    }
                });
            }
        });
        mAdapter = new ReportListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The spinner starts on because onResume triggers the first load; each loader's callbacks
        // turn it off.
        mRefreshLayout.setRefreshing(true);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh refetches the current tab from page 1 and clears the load-more footer
                // state first.
                mPageNo = 1;
                mRecyclerView.resetLoadingState();
                if (fangshi == 1) {
                    loadReportList();
                } else if (fangshi == 2) {
                    awards();
                } else if (fangshi == 4) {
                    accept();
                } else {
                    all();
                }
                // This runs right after the request is sent, so the spinner stops before the reply
                // arrives.
                mRefreshLayout.setRefreshing(false);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads mPageNo, which the previous successful load already advanced to the next
                // page.
                if (fangshi == 1) {
                    loadReportList();
                } else if (fangshi == 2) {
                    awards();
                } else if (fangshi == 4) {
                    accept();
                } else {
                    all();
                }
                // Set straight after dispatch; when the reply comes, the loader's callback sets
                // the footer again according to the page size.
                mRecyclerView.showLoadingComplete("已没有更多内容");
            }
        });
    }

    /**
     * Bound by xUtils to the tab group. Every tab clears the adapter, resets paging and the
     * footer, and loads its own list; only 待领奖 shows the claim-all bar.
     */
    @Event(type = RadioGroup.OnCheckedChangeListener.class, value = R.id.RadioGroup_Report_Tab)
    private void onCheckedChangeListener(RadioGroup group, int checkedId) {
        if (checkedId == R.id.RadioButton_Acceptance) {
            ll_awards.setVisibility(View.GONE);
            fangshi = 1;
            mAdapter.clear();
            mPageNo = 1;
            Log.e("__", "待受理");
            mRecyclerView.resetLoadingState();
            loadReportList();
        } else if (checkedId == R.id.RadioButton_pending_audit) {
            ll_awards.setVisibility(View.GONE);
            fangshi = 4;
            mAdapter.clear();
            mPageNo = 1;
            Log.e("__", "待审核");
            mRecyclerView.resetLoadingState();
            accept();
        } else if (checkedId == R.id.RadioButton_Reward) {
            ll_awards.setVisibility(View.VISIBLE);
            fangshi = 2;
            mAdapter.clear();
            mPageNo = 1;
            Log.e("__", "待领奖");
            mRecyclerView.resetLoadingState();
            awards();
        } else if (checkedId == R.id.RadioButton_All) {
            ll_awards.setVisibility(View.GONE);
            fangshi = 3;
            mAdapter.clear();
            mPageNo = 1;
            Log.e("__", "所有");
            mRecyclerView.resetLoadingState();
            all();
        }
    }

    private void awards() {
        String userId = DataManager.getInstance().getUserInfo().getUserid();
        // The template's placeholders are filled by text replacement; for page 3 this puts 3 in
        // {page} and 10 in {num}.
        String url = ApiConstants.URL_MORE_REPORT_LIST_DAIFAJIANG.replace(ApiConstants.USER_ID, userId).
                replace("{page}", String.valueOf(mPageNo)).replace("{num}", String.valueOf(PAGE_SIZE));
        mBaseRequest = HomepageApi.getMoreReportListDaiBan(url, new OnResponseListener<WaitDoRecordList>() {
            @Override
            public void onSuccess(WaitDoRecordList reportList) {
                mRefreshLayout.setRefreshing(false);
                if (reportList != null) {
                    ArrayList<WaitDoRecordList.data> datas = reportList.data;
                    // mPageNo is read when the reply arrives, so a reset to 1 made before that
                    // turns the result into a replacement.
                    if (mPageNo == 1) {
                        mAdapter.setData(datas, fangshi);
                    } else {
                        mAdapter.addData(datas);
                    }
                    // Advances even when data is null, so the next load-more asks for the
                    // following page.
                    mPageNo++;
                    // A full page (10 rows) suggests more rows may follow and keeps load-more on;
                    // fewer rows, e.g. 7, or null data shows the no-more footer.
                    if (datas != null && datas.size() >= PAGE_SIZE) {
                        mRecyclerView.loadMoreSuccess();
                    } else {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }
                } else {
                    // A null response body counts as a failed load and shows the retry footer; the
                    // page number stays the same.
                    mRecyclerView.showLoadingError();
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.showLoadingError();
            }
        });
    }

    /**
     * Same flow as awards but against the 待审核 list template.
     */
    private void accept() {
        String userId = DataManager.getInstance().getUserInfo().getUserid();
        String url = ApiConstants.URL_MORE_REPORT_LIST_DAISHENHE.replace(ApiConstants.USER_ID, userId).
                replace("{page}", String.valueOf(mPageNo)).replace("{num}", String.valueOf(PAGE_SIZE));
        mBaseRequest = HomepageApi.getMoreReportListDaiBan(url, new OnResponseListener<WaitDoRecordList>() {
            @Override
            public void onSuccess(WaitDoRecordList reportList) {
                mRefreshLayout.setRefreshing(false);
                if (reportList != null) {
                    ArrayList<WaitDoRecordList.data> datas = reportList.data;
                    if (mPageNo == 1) {
                        mAdapter.setData(datas, fangshi);
                    } else {
                        mAdapter.addData(datas);
                    }
                    mPageNo++;
                    if (datas != null && datas.size() >= PAGE_SIZE) {
                        mRecyclerView.loadMoreSuccess();
                    } else {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }
                } else {
                    mRecyclerView.showLoadingError();
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.showLoadingError();
            }
        });
    }

    /**
     * Loads the 所有 tab; any fangshi besides 1, 2 and 4 ends up here.
     */
    private void all() {
        String userId = DataManager.getInstance().getUserInfo().getUserid();
        String url = ApiConstants.URL_MORE_REPORT_LIST_ALL.
                replace("{page}", String.valueOf(mPageNo)).replace("{num}", String.valueOf(PAGE_SIZE)).
                replace(ApiConstants.USER_ID, userId);
        mBaseRequest = HomepageApi.getMoreReportListDaiBan(url, new OnResponseListener<WaitDoRecordList>() {
            @Override
            public void onSuccess(WaitDoRecordList reportList) {
                mRefreshLayout.setRefreshing(false);
                if (reportList != null) {
                    ArrayList<WaitDoRecordList.data> datas = reportList.data;
                    if (mPageNo == 1) {
                        mAdapter.setData(datas, fangshi);
                    } else {
                        mAdapter.addData(datas);
                    }
                    mPageNo++;
                    if (datas != null && datas.size() >= PAGE_SIZE) {
                        mRecyclerView.loadMoreSuccess();
                    } else {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }
                } else {
                    mRecyclerView.showLoadingError();
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.showLoadingError();
            }
        });
    }

    /**
     * 待受理
     */
    private void loadReportList() {
        String userId = DataManager.getInstance().getUserInfo().getUserid();
        String url = ApiConstants.URL_MORE_REPORT_LIST_DAIBAN.
                replace("{page}", String.valueOf(mPageNo)).replace("{num}", String.valueOf(PAGE_SIZE)).
                replace(ApiConstants.USER_ID, userId);
        mBaseRequest = HomepageApi.getMoreReportListDaiBan(url, new OnResponseListener<WaitDoRecordList>() {
            @Override
            public void onSuccess(WaitDoRecordList reportList) {
                mRefreshLayout.setRefreshing(false);
                if (reportList != null) {
                    ArrayList<WaitDoRecordList.data> datas = reportList.data;
                    if (mPageNo == 1) {
                        mAdapter.setData(datas, fangshi);
                    } else {
                        mAdapter.addData(datas);
                    }

                    // Shared with every loader: the page counter moves only after the rows are in
                    // the adapter.
                    mPageNo++;
                    if (datas != null && datas.size() >= PAGE_SIZE) {
                        mRecyclerView.loadMoreSuccess();
                    } else {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }
                } else {
                    mRecyclerView.showLoadingError();
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mRefreshLayout.setRefreshing(false);
                mRecyclerView.showLoadingError();
            }
        });
    }

    /**
     * Reacts to codes posted on the default bus: 1 shows the progress dialog, 0 hides it, 3
     * reloads the 待领奖 list at the current mPageNo, and 4 or any other value does nothing.
     */
    @Subscribe
    public void onEvent(DialogEvent dialogEvent) {
        if (dialogEvent.getIsShow() == 1) {
            downLoadDialog.show();
        } else if (dialogEvent.getIsShow() == 0) {
            downLoadDialog.dismiss();
        } else if (dialogEvent.getIsShow() == 3) {
            awards();
        } else if (dialogEvent.getIsShow() == 4) {
        }
    }

    @Subscribe
    public void onEvent(EventUndo eventUndo) {
        // Null events and events without a report key are ignored; otherwise the user is asked to
        // confirm withdrawing that report.
        if (eventUndo != null && !StringUtil.isEmpty(eventUndo.getReport_acskey())) {
            showDeleteDialog(eventUndo.getReport_acskey());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the current tab each time the activity resumes. mPageNo is not reset here, so
        // after earlier loads this requests the next page and appends it; on first start it loads
        // page 1 of 待受理.
        if (fangshi == 1) {
            loadReportList();
        } else if (fangshi == 2) {
            awards();
        } else if (fangshi == 4) {
            accept();
        } else {
            all();
        }
        mRecyclerView.showLoadingComplete("已没有更多内容");
    }

    // 删除的对话框
    private void showDeleteDialog(final String report_acskey) {
        // Reuses the publish confirmation dialog with relabeled buttons: fact confirms and report
        // cancels.
        final NextPublishDialog dialog = new NextPublishDialog(MyReportActivity.this);
        dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {
            @Override
            public void factClick() {
                // Sends the delete request for the given key; both success branches show the
                // server's message, and the list is not reloaded here.
                HomepageApi.doDeleteReport(report_acskey, new OnResponseListener<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        if (baseHttpResponse.isSuccessfull()) {
                            ToastUtil.showToast(MyReportActivity.this, baseHttpResponse.getMsg());
                        } else {
                            ToastUtil.showToast(MyReportActivity.this, baseHttpResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        // Unlike the claim-all error path, this shows errorMessage as is, with no
                        // fallback text.
                        ToastUtil.showToast(MyReportActivity.this, errorMessage);
                    }
                });
            }

            @Override
            public void reportClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The labels and title are set after show().
        dialog.mTvFact.setText("确定");
        dialog.mTvReport.setText("取消");
        dialog.mTvTitle.setText("是否确定撤回此举报\n(删除后无法恢复)");
    }

}
