/*
 * Shows a paged grid of FractRankObj items for the FractTypeObj passed in the intent extra "data",
 * sorted by whichever of three tabs is selected. The tab taps, the pull-to-refresh callbacks and
 * refreshView all lead to getFactListByType, which sends the current page, orderby and the
 * category id. onSuccess then replaces the list when page is 1 and appends to it otherwise.
 * findView reads mData for the title and the search button, so it relies on getData having set
 * mData first. onCancel ends the grid's refresh animation after both success and failure.
 */
package com.welriza.paiker.ui.show;

import android.view.View;
import android.widget.AdapterView;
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

/**
 *
 * @describe：分类列表
 */
public class CategoryListActivity extends BaseInteractActivity implements
		View.OnClickListener {
	private PullToRefreshGridView gv_category;
	private TextView tv_fabu;
	private TextView tv_pinglun;
	private TextView tv_dianzan;
	// 看不见的Line
	private View tv_line_fabu;
	private View tv_line_pinglun;
	private View tv_line_dianzan;

	/**
	 * Category taken from the intent; its name titles the screen and its id is sent as typeid.
	 */
	private FractTypeObj mData;
	private ArrayList<FractRankObj> mList;
	private HomeGridAdapter mAdapter;
	/**
	 * Sort key sent to the server; onClick sets it to "1", "2" or "3" for tv_fabu, tv_pinglun and
	 * tv_dianzan.
	 */
	private String orderby = "1";
	/**
	 * 1-based page number: reset to 1 on pull-down or a tab change, raised by one on pull-up.
	 */
	private int page = 1;

	public CategoryListActivity() {
		super(R.layout.act_category);
	}

	@Override
	protected void getData() {
		mData = (FractTypeObj) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void findView() {
		RightImageTitle mTitle = new RightImageTitle(this);
		mTitle.setTitle(mData.getTypename());
		// The search button hands SearchActivity a new FractRankObj holding this category's id as
		// a string and its name.
		mTitle.setOnRightListener(R.drawable.ic_search_right,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FractRankObj FObj = new FractRankObj();
						FObj.setFactid(""+mData.getId());
						FObj.setFacttitle(mData.getTypename());
						startActivity(SearchActivity.class,FObj);
					}
				});
		tv_fabu = (TextView) findViewById(R.id.tv_fabu);
		tv_fabu.setOnClickListener(this);
		tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
		tv_pinglun.setOnClickListener(this);
		tv_dianzan = (TextView) findViewById(R.id.tv_dianzan);
		tv_dianzan.setOnClickListener(this);

		tv_line_fabu = (View) findViewById(R.id.tv_line_fabu);
		tv_line_pinglun = (View) findViewById(R.id.tv_line_pinglun);
		tv_line_dianzan = (View) findViewById(R.id.tv_line_dianzan);

		gv_category = (PullToRefreshGridView) findViewById(R.id.gv_category);
		mList = new ArrayList<FractRankObj>();
		// The adapter holds the same mList instance, so filling mList and then calling
		// notifyDataSetChanged redraws the grid.
		mAdapter = new HomeGridAdapter(this, mList,2);
		gv_category.setAdapter(mAdapter);
        gv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList directly, and setVidetype changes that list item
                // itself before it is passed on.
                FractRankObj brokeObj = mList.get(position);
                brokeObj.setVidetype("2");
                startActivity(BrokeDetailsActivity.class,brokeObj);
            }
        });
		gv_category.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				getFactListByType();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// onSuccess appends this page because page is no longer 1.
				page+=1;
				getFactListByType();
			}
		});
		mAdapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View view, int position) {
				// The adapter's custom callback opens the profile for the userid of the item at
				// that position.
				startActivity(UserDetailActivity.class,mList.get(position).getUserid());
			}
		});
	}

	@Override
	protected void refreshView() {
		// Acts like a tap on the first tab: shows its underline, sets orderby "1", resets page and
		// loads.
		onClick(tv_fabu);
	}

    @Override
    public void onSuccess(BaseModel res) {
        // Stops the refresh indicator first, whatever interface code the reply carries.
        onCancel(res);
        if(res.getInfCode() == InterfaceFinals.FACT_LIST_BY_TYPE){
            @SuppressWarnings("unchecked")
            ArrayList<FractRankObj> result = (ArrayList<FractRankObj>) res.getResult();
            // Page 1 clears earlier results, so a pull-down after three pages (60 items) leaves
            // only the new 20.
            if(page == 1){
                mList.clear();
            }
            // On an empty or null result the server message is shown; later pages stay as they
            // were, while page 1 ends up empty.
            if(result == null || result.isEmpty()){
                showToast(res.getError_msg());
            }else{
                mList.addAll(result);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

	public void getFactListByType(){
		// The anonymous TypeToken subclass keeps the generic list type so the reply can be parsed
		// into FractRankObj items.
		Type t = new TypeToken<ArrayList<FractRankObj>>() {}.getType();
		BaseAsyncTask<ArrayList<FractRankObj>> mTask = new BaseAsyncTask<>(this,t,InterfaceFinals.FACT_LIST_BY_TYPE);
		HashMap<String, String> params = new HashMap<>();
		params.put("page", ""+page);
		params.put("pagesize", "20");
		// beanName and methodName select the server-side service and method to call.
		params.put("beanName", "paikefacthttpservice");
		params.put("methodName", "getFactListByType");
		params.put("orderby", orderby);
		params.put("typeid", mData.getId()+"");
		mTask.execute(params);
	}

	@Override
	public void onClick(View v) {
		// An id outside the three tabs leaves orderby unchanged but still reloads from page 1.
		switch (v.getId()) {
			case R.id.tv_fabu:
				HiddenLine(1);
				orderby = "1";
				break;
			case R.id.tv_pinglun:
				HiddenLine(2);
				orderby = "2";
				break;
			case R.id.tv_dianzan:
				HiddenLine(3);
				orderby = "3";
				break;
		}
		// Resetting page makes onSuccess clear the old order's items instead of appending to them.
		page = 1;
		getFactListByType();
	}

    @Override
    public void onFail(BaseModel res) {
        // Ends the refresh animation before the base class handles the failure.
        onCancel(res);
        super.onFail(res);
    }

	/**
	 * Hides all three underlines, then shows only the one for number 1 to 3; any other number
	 * leaves them all hidden.
	 */
	public void HiddenLine(int number) {
		tv_line_fabu.setVisibility(View.INVISIBLE);
		tv_line_pinglun.setVisibility(View.INVISIBLE);
		tv_line_dianzan.setVisibility(View.INVISIBLE);

		switch (number) {
			case 1:
				tv_line_fabu.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_line_pinglun.setVisibility(View.VISIBLE);
				break;
			case 3:
				tv_line_dianzan.setVisibility(View.VISIBLE);
				break;
		}
	}

    /**
     * res is unused; both onSuccess and onFail call this.
     */
    public void onCancel(BaseModel res) {
        gv_category.onRefreshComplete();
    }
}
