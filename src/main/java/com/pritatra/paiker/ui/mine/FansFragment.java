/*
 * Shows the logged-in user's fans, fetched from a URL built from the user id alone.
 * Pull-to-refresh and load-more both call loadAttentList. Each successful reply empties the
 * adapter and then sets or appends the received list depending on mPageNo. It then advances
 * mPageNo and closes load-more when fewer than PAGE_SIZE entries arrive.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.domain.FansData;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.mine.adapter.FansListAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_attent)
public class FansFragment extends BaseFragment
{
	/**
	 * Used only as the end-of-list threshold; the request URL carries no page or size.
	 */
	private static final int PAGE_SIZE = 10;
	@ViewInject(R.id.RecyclerView)
	private EndlessRecyclerView mRecyclerView;
	@ViewInject(R.id.SwipteRefreshLayout)
	private SwipeRefreshLayout mRefreshLayout;
	
	private FansListAdapter mAdapter;
	/**
	 * Starts at 1, is reset by pull-to-refresh and is incremented after each successful reply. It
	 * decides between setData and addData.
	 */
	private int mPageNo = 1;
	
	public static FansFragment newInstance()
	{
		return new FansFragment();
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		initViews();
	}
	
	private void initViews()
	{
		mAdapter = new FansListAdapter(getActivity());
		mRecyclerView.setAdapter(mAdapter);
		
		loadAttentList();
		
		/**设置下拉刷新监听*/
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				Log.v("__", "爆料列表下拉刷新");
				mPageNo = 1;
				mRecyclerView.resetLoadingState();
				loadAttentList();
				// The spinner is stopped right after the request is issued, and stopped again in
				// onSuccess when the reply arrives.
				mRefreshLayout.setRefreshing(false);
			}
		});
		
		/**设置加载更多监听*/
		mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				Log.v("__", "爆料列表第二次下拉刷新");
				loadAttentList();
				mRecyclerView.showLoadingComplete("已没有更多用户");
			}
		});
	}
	
	
	private void loadAttentList()
	{
		String userid=DataManager.getInstance().getUserInfo().getUserid();

		// Only the user-id placeholder is filled, so every call requests the same list.
		String url = ApiConstants.URL_MY_FANS.replace(ApiConstants.USER_ID, userid);
			
		HomepageApi.getFans(url,new OnResponseListener<FansData>()
		{
			@Override
			public void onSuccess(FansData fansData)
			{
				mRefreshLayout.setRefreshing(false);
				if (fansData != null)
				{
					// The adapter is emptied before the received list is applied.
					mAdapter.clear();
					ArrayList<FansData.Data.Fans_list> list = fansData.data.fans_list;
					if (mPageNo == 1)
					{
						mAdapter.setData(list);
					}
					else
					{
						mAdapter.addData(list);
					}
					mPageNo++;

					// e.g. 4 fans is below 10, so the list shows its no-more-data state; 10 or
					// more keeps load-more open.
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
