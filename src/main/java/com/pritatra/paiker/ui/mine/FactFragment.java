/*
 * Shows a paged list fetched for the logged-in user's id, with pull-to-refresh and load-more. The
 * first view setup and both gestures call loadFactList. That method cancels any request still
 * running and builds a URL from mPageNo and PAGE_SIZE. On success it replaces or appends the
 * adapter data and advances mPageNo. A page shorter than PAGE_SIZE switches the list into its
 * no-more-content state.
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
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.response.NewMainItemResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.mine.adapter.NewUserInfoAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_fact)
public class FactFragment extends BaseFragment
{
	/**
	 * Sent as the page size and used as the end-of-list threshold: a reply with fewer items means
	 * there is no further page.
	 */
	private static final int PAGE_SIZE = 10;
	@ViewInject(R.id.RecyclerView)
	private EndlessRecyclerView mRecyclerView;
	@ViewInject(R.id.SwipteRefreshLayout)
	private SwipeRefreshLayout mRefreshLayout;
	
	private NewUserInfoAdapter mAdapter;
	/**
	 * Next page to request, starting at 1. It is advanced only after a successful reply and reset
	 * to 1 by pull-to-refresh.
	 */
	private int mPageNo = 1;
	/**
	 * The request in flight, kept so that a new load can cancel it before starting another.
	 */
	private BaseRequest mBaseRequest;

	
	public static FactFragment newInstance()
	{
		return new FactFragment();
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		initViews();
	}
	
	private void initViews()
	{
		mAdapter = new NewUserInfoAdapter(getActivity());
		mRecyclerView.setAdapter(mAdapter);
		
		loadFactList();
		
		/**设置下拉刷新监听*/
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Resetting the page and the list's loading state first makes the following load
				// replace the list rather than append to it.
				mPageNo = 1;
				mRecyclerView.resetLoadingState();
				loadFactList();
			}
		});
		
		/**设置加载更多监听*/
		mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				loadFactList();
				mRecyclerView.showLoadingComplete("已没有更多内容");
			}
		});
	}
	
	
	/**网络请求-用户最新爆料*/
	private void loadFactList()
	{
		// Cancelling the previous request keeps a late reply for an older page from being applied
		// after a newer one.
		if(mBaseRequest != null && !mBaseRequest.isCancelled())
		{
			mBaseRequest.cancel();
		}
		
		String userid=DataManager.getInstance().getUserInfo().getUserid();
		// Fills the page, page-size and user-id placeholders; e.g. on the third load mPageNo is 3
		// and num is 10.
		String url = ApiConstants.URL_MY_FACT_LIST
				.replace("{page}", String.valueOf(mPageNo))
				.replace("{num}", String.valueOf(PAGE_SIZE))
				.replace(ApiConstants.USER_ID, userid);
			
		mBaseRequest = HomepageApi.getNewMyBaoLiaoList(url, new OnResponseListener<NewMainItemResponse>()
		{
			@Override
			public void onSuccess(NewMainItemResponse factList)
			{
				mRefreshLayout.setRefreshing(false);
				if (factList != null)
				{
					List<NewMainItemEntity> list = factList.getData();
					// Page 1 replaces the adapter content; any later page is appended after it.
					if (mPageNo == 1)
					{
						mAdapter.setData(list);
					}
					else
					{
						mAdapter.addData(list);
					}
					mPageNo++;

					// e.g. a reply of 7 items is below 10, so load-more is closed; exactly 10
					// items leaves it open.
					if (list == null || list.size() < PAGE_SIZE)
					{
						mRecyclerView.showLoadingComplete(R.string.data_no_more);
					}
					else
					{
						mRecyclerView.loadMoreSuccess();
					}
				}
				else
				{
					mRecyclerView.showLoadingError();
				}
			}
			@Override
			public void onError(ErrorType errorType, String errorMessage)
			{
			}
		});
	}
}
