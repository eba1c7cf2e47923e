/*
 * Shows the user's messages in one pull-to-refresh list with two tabs: system messages and report
 * updates. Each tab has its own list, adapter and page counter. The `type` field holds the active
 * tab ("left" or "right"). Tab clicks swap the adapter and fetch, and the pull handlers read
 * `type` to reset or advance the matching page before fetching. Each fetch is an async task tagged
 * with an interface code, and onSuccess uses that code to route the result into the right list,
 * clearing it first when the page is 1.
 */
package com.welriza.paiker.ui.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.MsgReportAdapter;
import com.welriza.paiker.adapter.MsgSystemAdapter;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.MsgReportListObj;
import com.welriza.paiker.obj.MsgSystemObj;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息
 *
 */

public class MsgActivity extends BaseInteractActivity implements View.OnClickListener{


	public MsgActivity() {
		super(R.layout.act_msg);
	}

	private PullToRefreshListView lv_msg;
	private TextView tv_system;
	private TextView tv_report;
	private View left_line;
	private View right_line;

	// 系统消息列表
	private ArrayList<MsgSystemObj> mList_sys;
	private MsgSystemAdapter adapter_sys;
	/**
	 * A value of 1 means the next system result replaces the list instead of being appended to it.
	 */
	private int page_sys=1;

	// 爆料动态列表
	private ArrayList<MsgReportListObj> mList_rep;
	private MsgReportAdapter adapter_rep;
	private int page_rep = 1;

	/**
	 * Active tab: "left" for system messages, "right" for report updates. It is set only in
	 * onClick and read by the item-click and refresh handlers.
	 */
	private String type = "left";

	/**
	 * 获取系统消息
	 * */
	private void getSyatemMSG() {
		// TypeToken keeps the generic list type so the task can parse the reply as
		// ArrayList<MsgSystemObj>. The MSG_SYSTEM code tags the result for onSuccess.
		Type type = new TypeToken<ArrayList<MsgSystemObj>>() {
		}.getType();
		BaseAsyncTask<ArrayList<MsgSystemObj>> task = new BaseAsyncTask<ArrayList<MsgSystemObj>>(
				this, type, InterfaceFinals.MSG_SYSTEM);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "paikemessagehttpservice");
		params.put("methodName", "getMessageList");
		params.put("userid", getUserData().getUserid());
		// With pagesize 20, page_sys = 3 asks for the third block of 20 messages.
		params.put("page", page_sys+"");
		params.put("pagesize", "20");
		task.execute(params);
	}

	/**
	 * 获取爆料动态消息
	 * */
	private void getReportMSG() {
		Type type = new TypeToken<ArrayList<MsgReportListObj>>() {
		}.getType();
		// MSG_REPORT routes this reply to the report branch of onSuccess.
		BaseAsyncTask<ArrayList<MsgReportListObj>> task = new BaseAsyncTask<ArrayList<MsgReportListObj>>(
				this, type, InterfaceFinals.MSG_REPORT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "paikereporthttpservice");
		params.put("methodName", "getReportList");
		params.put("userid", getUserData().getUserid());
		params.put("page", page_rep+"");
		params.put("pagesize", "20");
		task.execute(params);
	}

	@Override
	protected void getData() {
		// Only the system tab loads at start, matching the default type "left" and the adapter set
		// in findView.
		getSyatemMSG();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void findView() {
		tv_system = (TextView) findViewById(R.id.tv_system);
		tv_system.setOnClickListener(this);
		tv_report = (TextView) findViewById(R.id.tv_report);
		tv_report.setOnClickListener(this);
		left_line = findViewById(R.id.left_line);
		right_line = findViewById(R.id.right_line);

		lv_msg =(PullToRefreshListView) findViewById(R.id.lv_msg);
		// Both lists and adapters are built once and reused. Tab switches only swap which adapter
		// is shown, so each tab's loaded rows stay in memory.
		mList_sys = new ArrayList<MsgSystemObj>();
		adapter_sys = new MsgSystemAdapter(this, mList_sys);
		mList_rep= new ArrayList<MsgReportListObj>();
		adapter_rep = new MsgReportAdapter(this, mList_rep);
		lv_msg.setAdapter(adapter_sys);
		lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 counts header rows of the inner ListView, so they are subtracted to index
				// the data list. With one header, arg2 = 1 maps to mList_sys index 0.
				int position = arg2 - ((ListView) lv_msg.getRefreshableView()).getHeaderViewsCount();
				// Report rows have no click action. Only system messages open MsgDetailActivity,
				// which receives the tapped MsgSystemObj.
				if("left".equals(type)){
					startActivity(MsgDetailActivity.class,mList_sys.get(position));
				}
			}
		});
		lv_msg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if("left".equals(type)){
					// Pull-down restarts the active tab at page 1, so onSuccess clears that tab's
					// list before adding rows.
					page_sys=1;
					getSyatemMSG();
				}else{
					page_rep=1;
					getReportMSG();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if("left".equals(type)){
					// Pull-up asks for the next page. onSuccess appends because the page is no
					// longer 1.
					page_sys++;
					getSyatemMSG();
				}else{
					page_rep++;
					getReportMSG();
				}
			}
		});
	}

	@Override
	protected void refreshView() {
		new RightWordTitle(this).setTitle("我的消息");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		// The refresh indicator is stopped before routing, so it ends for whichever request
		// returned.
		lv_msg.onRefreshComplete();
		switch (res.getInfCode()) {
		case  MSG_SYSTEM:
			ArrayList<MsgSystemObj> list_sys = (ArrayList<MsgSystemObj>) res.getResult();
			if (page_sys == 1) {
				mList_sys.clear();
			}
			if (list_sys != null && !list_sys.isEmpty ()) {
				mList_sys.addAll(list_sys);
			} else {
				// A null or empty page shows the err_none text and leaves the current rows in
				// place.
				showToast(getResources().getString(com.welriza.paiker.R.string.err_none));
			}
			adapter_sys.notifyDataSetChanged();
			break;
		case MSG_REPORT:
			ArrayList<MsgReportListObj> list_rep = (ArrayList<MsgReportListObj>) res.getResult();
			if (page_rep == 1) {
				mList_rep.clear();
			}
			if (list_rep != null && !list_rep.isEmpty ()) {
				mList_rep.addAll(list_rep);
			} else {
				showToast(getResources().getString(com.welriza.paiker.R.string.err_none));
			}
			adapter_rep.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	@Override
	public void onFail(BaseModel res) {
		lv_msg.onRefreshComplete();
		super.onFail(res);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_system:
				// type is updated first so later refresh and click callbacks act on this tab. The
				// fetch reuses the tab's current page value.
				type="left";
				left_line.setVisibility(View.VISIBLE);
				right_line.setVisibility(View.INVISIBLE);
				lv_msg.setAdapter(adapter_sys);
				getSyatemMSG();
				break;
			case R.id.tv_report:
				type="right";
				left_line.setVisibility(View.INVISIBLE);
				right_line.setVisibility(View.VISIBLE);
				lv_msg.setAdapter(adapter_rep);
				getReportMSG();
				break;
			default:
				break;
		}
	}
}
