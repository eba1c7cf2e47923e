/*
 * Lists the user's collected items in one pull-to-refresh list with two tabs: reports (type "2")
 * and programs (type "1"). Both tabs share a single list, adapter and page counter. Tab clicks and
 * pulls set `type` and `page` and then fetch. onSuccess clears the list on page 1, appends the
 * result, and stamps every row with the current type and the edit flag set by the title button. In
 * edit mode, a row's delete view stores its position and key and sends a cancel request, and a
 * successful reply removes that row.
 */
package com.welriza.paiker.ui.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.MyCollectAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.ui.broke.BrokeDetailsActivity;
import com.welriza.paiker.ui.show.ShowDetailActivity;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏
 *
 */

public class MyCollectActivity extends BaseInteractActivity implements View.OnClickListener {


	private TextView tv_baoliao;// 爆料
	private TextView tv_jiemu;// 节目
	private View left_line;// 爆料线条
	private View right_line;// 节目线条

	private PullToRefreshListView lv_collect; // 列表
	private ArrayList<FractRankObj> mList;
	private MyCollectAdapter adapter;

	private int page = 1;
	private RightWordTitle title;
	/**
	 * Position of the row whose cancellation is in flight. onSuccess removes this index when
	 * CANCLE_COLLECT succeeds.
	 */
	private int index=0;

	/**
	 * Collection type, both sent to the server and used to pick the detail screen: "2" for
	 * reports, "1" for programs.
	 */
	private String type = "2";
	/**
	 * Title button text. It doubles as the edit-mode state, with 完成 meaning rows are in edit mode.
	 */
	private String right_text="编辑";
	/**
	 * Key of the item being cancelled, taken from the row's getAcskey before DeleteCollect runs.
	 */
	private String otherkey;
	public MyCollectActivity() {
		super(R.layout.act_mine_collect);
	}

	public void getMyCollect() {
		java.lang.reflect.Type type = new TypeToken<ArrayList<FractRankObj>>() {
		}.getType();
		BaseAsyncTask<ArrayList<FractRankObj>> task = new BaseAsyncTask<ArrayList<FractRankObj>>(
				this, type, InterfaceFinals.MYCOLLECT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("pagesize", "20");
		params.put("beanName", "paikecollectionhttpservice");
		params.put("methodName", "getMyCollectionList");
		params.put("type", this.type);
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

    /**
     * 取消收藏
     * */
    public void DeleteCollect(){
        // The reply is read as a plain Object because onSuccess uses only the message and the
        // stored index.
        java.lang.reflect.Type type = new TypeToken<Object>(){}.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this,type, InterfaceFinals.CANCLE_COLLECT);
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("beanName", "paikefacthttpservice");
        params.put("methodName", "doCancelCollection");
        params.put("otherkey", otherkey);//爆料、节目key
        params.put("type", this.type);//1节目2爆料
        params.put("userid", getUserData().getUserid());
        task.execute(params);
    }

	@Override
	protected void getData() {
		getMyCollect();
	}

	@Override
	protected void findView() {
		lv_collect = (PullToRefreshListView) findViewById(R.id.lv_collect);
		mList = new ArrayList<FractRankObj>();
		adapter = new MyCollectAdapter(this,mList);
		lv_collect.setAdapter(adapter);
		lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int position = arg2 - ((ListView) lv_collect.getRefreshableView()).getHeaderViewsCount();
				// The detail screen is chosen by the active tab, not by the row.
				if("2".equals(type)){
					startActivity(BrokeDetailsActivity.class, mList.get(position));
				}else{
					startActivity(ShowDetailActivity.class, mList.get(position));
				}
			}
		});
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                if(v.getId()== R.id.iv_delete){
                    // index and otherkey must be set before DeleteCollect, which sends otherkey.
                    // onSuccess later removes the row at index.
                    index = position;
                    otherkey = mList.get(position).getAcskey();
                    DeleteCollect();
                }
            }
        });
		lv_collect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				getMyCollect();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				// Edit flags of loaded rows are cleared before the next page loads, and onSuccess
				// then resets every row's flag from right_text.
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setEdit(false);
				}
				getMyCollect();
			}
		});
		tv_baoliao = (TextView) findViewById(R.id.tv_baoliao);
		tv_baoliao.setOnClickListener(this);
		tv_jiemu = (TextView) findViewById(R.id.tv_jiemu);
		tv_jiemu.setOnClickListener(this);
		left_line = findViewById(R.id.left_line);
		right_line = findViewById(R.id.right_line);
	}

	@Override
	protected void refreshView() {
		title=new RightWordTitle(this);
		title.setTitle("我的收藏");
		title.setRightText(right_text, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips between the two states, and every loaded row's edit flag follows
				// the new state.
				if ("编辑".equals(right_text)) {
					right_text = "完成";
					title.changeRightText(right_text);
					for(int i=0;i<mList.size();i++){
						mList.get(i).setEdit(true);
					}
				} else if ("完成".equals(right_text)) {
					right_text = "编辑";
					title.changeRightText(right_text);
					for(int i=0;i<mList.size();i++){
						mList.get(i).setEdit(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onSuccess(BaseModel res) {
		lv_collect.onRefreshComplete();
		if (res.getInfCode() == InterfaceFinals.MYCOLLECT) {
			ArrayList<FractRankObj> result=(ArrayList<FractRankObj>) res.getResult();
			if (page == 1) {
				mList.clear();
			}
			if(result == null || result.isEmpty()){
				// A null or empty page shows the server's error message instead of a fixed string.
				showToast(res.getError_msg());
			}else
				mList.addAll(result);
			// Each row gets the current tab type and an edit flag matching the title button. For
			// example, in 完成 mode the rows from page 2 also show as editable.
			for(int i=0;i<mList.size();i++){
				mList.get(i).setType(type);
				if("完成".equals(right_text))
					mList.get(i).setEdit(true);
				else
					mList.get(i).setEdit(false);
			}
			adapter.notifyDataSetChanged();
		} else if (res.getInfCode() == InterfaceFinals.CANCLE_COLLECT) {
			showToast(res.getError_msg());
			// Removes by the position saved when delete was tapped.
			mList.remove(index);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFail(BaseModel res) {
		lv_collect.onRefreshComplete();
		super.onFail(res);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_baoliao:
			left_line.setVisibility(View.VISIBLE);
			right_line.setVisibility(View.INVISIBLE);
			// Switching tabs resets to page 1, so the reply replaces the other tab's rows in the
			// shared list.
			type = "2";
			page = 1;
			getMyCollect();
			break;
		case R.id.tv_jiemu:
			left_line.setVisibility(View.INVISIBLE);
			right_line.setVisibility(View.VISIBLE);
			type = "1";
			page = 1;
			getMyCollect();
			break;
		default:
			break;
		}
	}

}
