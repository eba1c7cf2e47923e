/*
 * Shows a two-tab grid of items that can be refreshed by pulling. The items are fetched page by
 * page from the "paikefacthttpservice" getFactListByType call. The category passed in through the
 * intent's "data" extra supplies the title and the search parameters. Tapping a tab sets typeid
 * and the underline, resets page to 1 and reloads; pulling down reloads page 1, and pulling up
 * requests the next page. Replies reach onSuccess, which replaces the list on page 1 and appends
 * to it otherwise, and both success and failure stop the refresh animation through onCancel.
 */
package com.welriza.paiker.ui.show;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.HomeGridAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.obj.FractTypeObj;
import com.welriza.paiker.ui.SearchActivity;
import com.welriza.paiker.ui.broke.BrokeDetailsActivity;
import com.welriza.paiker.widget.RightImageTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PolicePublishListActivity extends BaseInteractActivity implements
		View.OnClickListener {
	private TextView tv_high_way, tv_city_way;
	private View tv_line_high_way, tv_line_city_way;
	private PullToRefreshGridView gv_category;
	private ArrayList<FractRankObj> mList;
	private HomeGridAdapter mAdapter;
	private FractTypeObj mData;
	/**
	 * Sent as the "typeid" request parameter. It starts as the same value the first tab sets, and
	 * only onClick changes it.
	 */
	private String typeid = "13";
	/**
	 * Page number for the next request: 1 means the reply replaces the list, and any higher value
	 * appends to it.
	 */
	private int page = 1;

	public PolicePublishListActivity() {
		super(R.layout.act_police_publish);
	}

	@Override
	protected void getData() {
		mData = (FractTypeObj) getIntent().getSerializableExtra("data");
	}

	/**
	 * This reads mData, so getData must already have run or getTypename throws.
	 */
	@Override
	protected void findView() {
		RightImageTitle titles = new RightImageTitle(this);
		titles.setTitle(mData.getTypename());
		titles.setOnRightListener(R.drawable.ic_search_right,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The search screen receives the category id and name packed into a
						// FractRankObj.
						FractRankObj FObj = new FractRankObj();
						FObj.setFactid(mData.getId() + "");
						FObj.setFacttitle(mData.getTypename());
						startActivity(SearchActivity.class, FObj);
					}
				});
		tv_high_way = (TextView) findViewById(R.id.tv_high_way);
		tv_high_way.setOnClickListener(this);
		tv_city_way = (TextView) findViewById(R.id.tv_city_way);
		tv_city_way.setOnClickListener(this);
		tv_line_high_way = findViewById(R.id.tv_line_high_way);
		tv_line_city_way = findViewById(R.id.tv_line_city_way);
		gv_category = (PullToRefreshGridView) findViewById(R.id.gv_category);
		mList = new ArrayList<FractRankObj>();
		mAdapter = new HomeGridAdapter(this, mList, 2);
		gv_category.setAdapter(mAdapter);
		// 列表点击事件
		gv_category
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position indexes mList directly because the adapter shares this list, so
						// mList must not be reassigned.
						FractRankObj brokeObj = mList.get(position);
						// This marks the tapped list entry itself before passing it on, so the
						// change stays on that entry.
						brokeObj.setVidetype("2");
						startActivity(BrokeDetailsActivity.class, brokeObj);
					}
				});
		// 下拉刷新
		gv_category
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						page = 1;
						getFactListByType();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Example: after two pull-ups page is 3, and the reply is appended after
						// the 40 rows of pages 1 and 2, at 20 per page.
						page++;
						getFactListByType();
					}
				});
		// 头像点击事件
		mAdapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				startActivity(UserDetailActivity.class, mList.get(position)
						.getUserid());
			}
		});
	}

	/**
	 * Selecting the first tab through onClick both draws its underline and issues the first page-1
	 * request.
	 */
	@Override
	protected void refreshView() {
		onClick(tv_high_way);
	}

	@Override
	public void onSuccess(BaseModel res) {
		onCancel(res);
		if (res.getInfCode() == InterfaceFinals.FACT_LIST_BY_TYPE) {
			ArrayList<FractRankObj> result = (ArrayList<FractRankObj>) res
					.getResult();
			// Clearing only on page 1 means pull-up results accumulate, while a tab switch or a
			// pull-down starts over.
			if (page == 1)
				mList.clear();

			if (result != null && !result.isEmpty()) {
				mList.addAll(result);
			} else {
				// An empty or missing page is reported with the server's message. The adapter is
				// still notified, so a cleared page-1 list shows as empty.
				showToast(res.getError_msg());
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 执法曝光列表数据
	 * 
	 */
	public void getFactListByType() {
		// The TypeToken tells BaseAsyncTask to parse the reply as a list of FractRankObj. The
		// reply comes back through onSuccess or onFail tagged FACT_LIST_BY_TYPE.
		Type t = new TypeToken<ArrayList<FractRankObj>>() {
		}.getType();
		BaseAsyncTask<ArrayList<FractRankObj>> task = new BaseAsyncTask<ArrayList<FractRankObj>>(
				this, t, InterfaceFinals.FACT_LIST_BY_TYPE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("pagesize", "20");
		params.put("beanName", "paikefacthttpservice");
		params.put("methodName", "getFactListByType");
		params.put("orderby", "1");
		params.put("typeid", typeid);
		task.execute(params);
	}

	/**
	 * Any other view id skips the switch but still resets to page 1 and reloads with the current
	 * typeid.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_high_way:
			HiddenLine(1);
			typeid = "13";
			break;
		case R.id.tv_city_way:
			HiddenLine(2);
			typeid = "1";
			break;
		}
		page = 1;
		getFactListByType();
	}

	@Override
	public void onFail(BaseModel res) {
		onCancel(res);
		super.onFail(res);
	}

	/**
	 * 操作隐藏线
	 * 
	 */
	public void HiddenLine(int number) {
		// Both underlines are hidden first, so exactly one shows for 1 or 2 and none shows for any
		// other number.
		tv_line_high_way.setVisibility(View.INVISIBLE);
		tv_line_city_way.setVisibility(View.INVISIBLE);
		switch (number) {
		case 1:
			tv_line_high_way.setVisibility(View.VISIBLE);
			break;
		case 2:
			tv_line_city_way.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Stops the pull-to-refresh indicator. It is called on both success and failure, so the grid
	 * does not stay in the refreshing state.
	 */
	public void onCancel(BaseModel res) {
		gv_category.onRefreshComplete();
	}

}
