/*
 * Shows the signed-in user's collected items as a paged list with pull-to-refresh and load-more,
 * split into three categories picked by radio buttons. The field Fangshi holds the current
 * category (1, 2 or 3), and the refresh and load-more callbacks use it to pick one of three
 * loaders. Each loader cancels any request in flight and builds its URL from the user id, mPageNo
 * and PAGE_SIZE. On success it replaces the adapter data on page 1 or appends on later pages,
 * tagging rows with the category number. All three loaders share mPageNo and mBaseRequest, so a
 * category switch resets the page to 1 and clears the adapter before loading.
 */
package com.pritatra.paiker.ui.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.domain.NewCollectBaoLiaoList;
import com.pritatra.paiker.domain.ReportEnvidenceList;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.mine.adapter.MyCollectAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏
 */
@ContentView(R.layout.layout_new_mycollect)
public class NewMyCollectActivity extends BaseActivity {

	@ViewInject(R.id.mycollect_recyclerview)
	private EndlessRecyclerView mRecyclerView;
	@ViewInject(R.id.mycollect_swipeRefresh)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.Toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.rg_collect)
	private RadioGroup mRgTab;
	@ViewInject(R.id.rb_leak)
	private RadioButton rb_leak;
	@ViewInject(R.id.rb_evidence_report)
	private RadioButton rb_evidence_report;
	@ViewInject(R.id.rb_clue_report)
	private RadioButton rb_lib_report;

	private MyCollectAdapter mAdapter;
	private BaseRequest mBaseRequest;

	/**
	 * Sent as the {num} value, and also the end-of-data test: a page holding fewer than 5 items is
	 * treated as the last one.
	 */
	private static final int PAGE_SIZE = 5;
	/**
	 * Next page to request. It starts at 1 and rises after each non-null response; only a category
	 * switch sets it back to 1.
	 */
	private int mPageNo = 1;
	private View lastView;

	/**
	 * 1 runs loadMyFact, 2 runs loadEvidenceReport and 3 runs loadClueEvidence; the same number is
	 * passed to the adapter as the row type.
	 */
	private int Fangshi = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {

		toolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter must exist before the first load, because the response callbacks write into
		// it.
		mAdapter = new MyCollectAdapter(this);
		mRecyclerView.setAdapter(mAdapter);


		// The first load fetches category 1, which matches the initial value of Fangshi.
		loadMyFact();


		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(Fangshi==1) {
					loadMyFact();
				}else if(Fangshi==2){
					loadEvidenceReport();
				}else if(Fangshi==3){
					loadClueEvidence();

				}
				Log.v("___","上滑刷新");
				mRecyclerView.resetLoadingState();
			}
		});

		mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.v("___","下拉刷新");
				if(Fangshi==1) {
					loadMyFact();

				}
				else if(Fangshi==2){


					loadEvidenceReport();
				}else if (Fangshi==3){


					loadClueEvidence();
				}
				Log.v("___","加载更多");
				mRecyclerView.showLoadingComplete("已没有更多内容");
			}
		});
	}

	/**
	 * Bound to the RadioGroup through the xUtils Event annotation. In each case the mode and page
	 * are reset and the adapter cleared before loading, because the loader reads mPageNo and a
	 * page-1 response goes through setData.
	 */
	@Event(value = R.id.rg_collect, type = RadioGroup.OnCheckedChangeListener.class)
	private void onCheckedChangeListener(RadioGroup group, int checkedId) {


		switch (checkedId){


			case R.id.rb_leak:

				Fangshi = 1;

				mAdapter.clear();
				mPageNo = 1;
				loadMyFact();
				break;


			//事实举报
			case R.id.rb_evidence_report:

				Fangshi = 2;
				mPageNo = 1;
				mAdapter.clear();
				loadEvidenceReport();
				break;


			//爆料举报
			case R.id.rb_clue_report:

				Fangshi = 3;
				mPageNo = 1;
				mAdapter.clear();
				loadClueEvidence();

				break;
		}
	}


	/**
	 * 获取收藏的爆料
	 * 返回vo类com.pritatra.paiker.domain.NewCollectBaoLiaoList，数据在NewCollectBaoLiaoList.DataBean中
	 */
	private void loadMyFact() {

		// Cancelling the earlier request keeps a late response from another category or page from
		// writing into the adapter or advancing mPageNo.
		if(mBaseRequest != null && !mBaseRequest.isCancelled()){
			mBaseRequest.cancel();
		}

		String userId =  DataManager.getInstance().getUserInfo().getUserid();

		// Fills the URL template. For example, page 2 replaces {page} with "2" and {num} with "5",
		// and ApiConstants.USER_ID is replaced with the current user's id.
		String url = ApiConstants.URL_MORE_REPORT_TYPE_BAOLIAO.replace(ApiConstants.USER_ID,userId).replace("{page}",String.valueOf(mPageNo)).replace("{num}",String.valueOf(PAGE_SIZE));

		mBaseRequest =  HomepageApi.getCollectBaoLiaoList(url, new OnResponseListener<NewCollectBaoLiaoList>() {
			@Override
			public void onSuccess(NewCollectBaoLiaoList result) {
				mSwipeRefreshLayout.setRefreshing(false);
				if(result != null){
					List<NewCollectBaoLiaoList.DataBean> list = result.getData();
					// Page 1 replaces the contents even when the list is null or empty. Later
					// pages append only a non-empty list.
					if (mPageNo == 1) {
						mAdapter.setData(list,1);
					} else {
						if(list != null && list.size() > 0) {

							mAdapter.addData(list,1);
						}
					}
					// The page advances on any non-null result, including an empty one.
					mPageNo ++;
					// With 5 items more pages may follow; with 4 items, or a null list, the
					// no-more footer is shown.
					if (list == null || list.size() < PAGE_SIZE) {
						mRecyclerView.showLoadingComplete(R.string.data_no_more);
					} else {
						mRecyclerView.loadMoreSuccess();
						mRecyclerView.showLoadingComplete("已没有更多内容");
					}

				} else {
					// A null result does not advance mPageNo, so the next load asks for the same
					// page again.
					mRecyclerView.showLoadingError();
				}
			}

			@Override
			public void onError(ErrorType type, String message) {
				// On failure the spinner stops and the error footer shows; mPageNo is unchanged,
				// so a retry requests the same page.
				Toast.makeText(getApplicationContext(), "服务器正忙，请稍后重试", Toast.LENGTH_SHORT).show();
				mSwipeRefreshLayout.setRefreshing(false);
				mRecyclerView.showLoadingError();
			}
		});
	}


	/**
	 * 获取收藏的举报真相
	 * 返回vo类com.pritatra.paiker.domain.ReportEnvidenceList
	 */
	private void loadEvidenceReport() {

		if(mBaseRequest != null && !mBaseRequest.isCancelled()){
			mBaseRequest.cancel();
		}

		String userId =  DataManager.getInstance().getUserInfo().getUserid();

		String url = ApiConstants.URL_MORE_REPORT_TYPE_EVIDENCE.replace(ApiConstants.USER_ID,userId).replace("{page}",String.valueOf(mPageNo)).replace("{num}",String.valueOf(PAGE_SIZE));

		// Same flow as loadMyFact, using the evidence URL template and row type 2.
		mBaseRequest =  HomepageApi.getCollectReportList(url, new OnResponseListener<ReportEnvidenceList>() {
			@Override
			public void onSuccess(ReportEnvidenceList result) {
				mSwipeRefreshLayout.setRefreshing(false);
				if(result != null){
					List<ReportEnvidenceList.DataBean> list = result.getData();
					if (mPageNo == 1) {
						mAdapter.setData(list,2);
					} else {
						if(list != null && list.size() > 0) {

							mAdapter.addData(list,2);
						}
					}
					mPageNo ++;
					if (list == null || list.size() < PAGE_SIZE) {
						mRecyclerView.showLoadingComplete(R.string.data_no_more);
					} else {
						mRecyclerView.loadMoreSuccess();
					}

				} else {
					mRecyclerView.showLoadingError();
				}
			}

			@Override
			public void onError(ErrorType type, String message) {
				Toast.makeText(getApplicationContext(), "服务器正忙，请稍后重试", Toast.LENGTH_SHORT).show();
				mSwipeRefreshLayout.setRefreshing(false);
				mRecyclerView.showLoadingError();
			}
		});
	}


	/**
	 * 获取收藏的举报线索
	 * 返回vo类com.pritatra.paiker.domain.ReportEnvidenceList
	 */
	private void loadClueEvidence() {

		if(mBaseRequest != null && !mBaseRequest.isCancelled()){
			mBaseRequest.cancel();
		}

		String userId =  DataManager.getInstance().getUserInfo().getUserid();

		String url = ApiConstants.URL_MORE_REPORT_TYPE_LIB.replace(ApiConstants.USER_ID,userId).replace("{page}",String.valueOf(mPageNo)).replace("{num}",String.valueOf(PAGE_SIZE));

		// Uses the same request helper and result type as loadEvidenceReport, but the clue URL
		// template and row type 3.
		mBaseRequest =  HomepageApi.getCollectReportList(url, new OnResponseListener<ReportEnvidenceList>() {
			@Override
			public void onSuccess(ReportEnvidenceList result) {
				mSwipeRefreshLayout.setRefreshing(false);
				if(result != null){
					List<ReportEnvidenceList.DataBean> list = result.getData();
					if (mPageNo == 1) {
						mAdapter.setData(list,3);
					} else {
						if(list != null && list.size() > 0) {

							mAdapter.addData(list,3);
						}
					}
					mPageNo ++;
					if (list == null || list.size() < PAGE_SIZE) {
						mRecyclerView.showLoadingComplete(R.string.data_no_more);
					} else {
						mRecyclerView.loadMoreSuccess();
					}

				} else {
					mRecyclerView.showLoadingError();
				}
			}

			@Override
			public void onError(ErrorType type, String message) {
				Toast.makeText(getApplicationContext(), "服务器正忙，请稍后重试", Toast.LENGTH_SHORT).show();
				mSwipeRefreshLayout.setRefreshing(false);
				mRecyclerView.showLoadingError();
			}
		});
	}





}
