/*
 * Shows the user's fans in a pull-to-refresh list, loaded from the server 20 per page. page is
 * shared by the refresh listeners and onSuccess: pulling down resets it to 1 and pulling up
 * advances it before MyFans sends the request. onSuccess replaces the list for page 1 and appends
 * for later pages, and tapping a row opens that fan's detail screen.
 */
package com.welriza.paiker.ui.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.FansAdapter;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FansObj;
import com.welriza.paiker.ui.show.UserDetailActivity;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FansActivity extends BaseInteractActivity {

	private PullToRefreshListView lv_fans;
	private FansAdapter adapter;
	private ArrayList<FansObj> mList;
	/**
	 * The next page to request, starting at 1. onSuccess reads it to decide between replacing the
	 * list and appending to it.
	 */
	private int page = 1;

	public FansActivity() {
		super(R.layout.act_mine_fans);
	}

	public void MyFans() {
		Type t = new TypeToken<ArrayList<FansObj>>() {
		}.getType();
		BaseAsyncTask<ArrayList<FansObj>> task = new BaseAsyncTask<ArrayList<FansObj>>(
				this, t, InterfaceFinals.MYFANS);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("pagesize", "20");
		params.put("beanName", "paikefanshttpservice");
		params.put("methodName", "getMyFansList");
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	@Override
	protected void getData() {
		MyFans();
	}

	@Override
	protected void findView() {
		lv_fans = (PullToRefreshListView) findViewById(R.id.lv_fans);
		mList = new ArrayList<FansObj>();
		adapter = new FansAdapter(this, mList);
		lv_fans.setAdapter(adapter);

		lv_fans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The clicked position counts the inner ListView's header views, so those are
				// subtracted. For example, with one header, position 1 is the first fan.
				int i = position - ((ListView) lv_fans.getRefreshableView()).getHeaderViewsCount();
				startActivity(UserDetailActivity.class, mList.get(i).getUserid());
			}
		});
		lv_fans.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				MyFans();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				MyFans();
			}
		});
	}

	@Override
	protected void refreshView() {
		new RightWordTitle(this).setTitle("我的粉丝");
	}

	@Override
	public void onSuccess(BaseModel res) {
		// The refresh indicator is stopped on both success and failure, so a pull gesture ends
		// either way.
		lv_fans.onRefreshComplete();
		if (res.getInfCode() == InterfaceFinals.MYFANS) {
			ArrayList<FansObj> obj = (ArrayList<FansObj>) res.getResult();
			if (page == 1) {
				mList.clear();
			}
			// A null or empty page leaves the list unchanged, apart from the clear on page 1, and
			// shows a toast.
			if (obj != null && !obj.isEmpty()) {
				mList.addAll(obj);
			} else {
                showToast(getResources().getString(R.string.err_none));
			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFail(BaseModel res) {
		lv_fans.onRefreshComplete();
		super.onFail(res);
	}
}
