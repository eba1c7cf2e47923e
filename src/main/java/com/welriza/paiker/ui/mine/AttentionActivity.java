/*
 * Paged list of the users the current user follows, with pull-down to reload and pull-up for more.
 * page is shared state: the pull handlers set it before getMyAttention sends it, and onSuccess
 * reads it again to choose between replacing the list on page 1 and appending. Unfollowing resets
 * to page 1 and reloads rather than removing the row directly.
 */
package com.welriza.paiker.ui.mine;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.AttentionAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FansObj;
import com.welriza.paiker.ui.show.UserDetailActivity;
import com.welriza.paiker.util.DialogUtil;
import com.welriza.paiker.widget.RightWordTitle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的关注：关注的拍客，点击一行看他的资料，"取消关注" 后从列表移除。
 */
public class AttentionActivity extends BaseInteractActivity {

	private PullToRefreshListView lv_attention;
	private TextView tv_idea;
	private AttentionAdapter adapter;
	private ArrayList<FansObj> mList;
	private int page = 1;

	public AttentionActivity() {
		super(R.layout.act_mine_attention_old);
	}

	@Override
	protected void getData() {
		getMyAttention();
	}

	@Override
	protected void findView() {
		tv_idea = (TextView) findViewById(R.id.tv_idea);
		lv_attention = (PullToRefreshListView) findViewById(R.id.lv_attention);
		mList = new ArrayList<FansObj>();
		adapter = new AttentionAdapter(this, mList);
		lv_attention.setAdapter(adapter);
		adapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, final int position) {
				// tv_cancle asks the user to confirm unfollowing, and ll_width opens that user's
				// detail page with their userid.
				if (v.getId() == R.id.tv_cancle) {
					DialogUtil.getAlertDialog(AttentionActivity.this, "提示",
							"确认不再关注" + mList.get(position).getNickname() + "吗？", "确认", "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									cancelAttention(mList.get(position).getUserid());
								}
							}).show();
				} else if (v.getId() == R.id.ll_width) {
					startActivity(UserDetailActivity.class, mList.get(position).getUserid());
				}
			}
		});
		lv_attention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getMyAttention();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request, for example from 1 to 2, so this load asks for
				// the second page.
				page++;
				getMyAttention();
			}
		});
	}

	@Override
	protected void refreshView() {
		new RightWordTitle(this).setTitle("我的关注");
	}

	private void getMyAttention() {
		Type t = new TypeToken<ArrayList<FansObj>>() {
		}.getType();
		BaseAsyncTask<ArrayList<FansObj>> task = new BaseAsyncTask<ArrayList<FansObj>>(this, t,
				InterfaceFinals.MYATTENTION);
		HashMap<String, String> params = new HashMap<String, String>();
		// Page size is fixed at 20; page is 1 on the first load and after each pull-down.
		params.put("page", "" + page);
		params.put("pagesize", "20");
		params.put("beanName", "paikefanshttpservice");
		params.put("methodName", "getMyAttentionList");
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	private void cancelAttention(String attentionUserId) {
		Type t = new TypeToken<Object>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.ATTETION_CANCEL);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "paikefanshttpservice");
		params.put("methodName", "cancelAttention");
		params.put("attentionuserid", attentionUserId);
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		// Stops the pull spinner first on every reply, including an unfollow reply that no pull
		// started.
		lv_attention.onRefreshComplete();
		if (res.getInfCode() == InterfaceFinals.MYATTENTION) {
			ArrayList<FansObj> result = (ArrayList<FansObj>) res.getResult();
			// Relies on page still holding the value that was sent: page 1 replaces the list, and
			// later pages append to it.
			if (page == 1) {
				mList.clear();
			}
			if (result != null) {
				mList.addAll(result);
			}
			adapter.notifyDataSetChanged();
			// The empty hint shows only when no rows at all are loaded, so an empty later page
			// keeps it hidden.
			tv_idea.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		} else if (res.getInfCode() == InterfaceFinals.ATTETION_CANCEL) {
			showToast("取消关注成功");
			// Reset to page 1 so the reload replaces the list and the unfollowed user disappears
			// from it.
			page = 1;
			getMyAttention();
		}
	}

	@Override
	public void onFail(BaseModel res) {
		// Also stops the spinner on failure so the list leaves its refreshing state, then lets the
		// base class handle the rest.
		lv_attention.onRefreshComplete();
		super.onFail(res);
	}
}
