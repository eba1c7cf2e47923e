/*
 * Shows the user's points-mall exchanges as a paged pull-to-refresh list. getMyExchangeList
 * requests the current page of 20. onSuccess, matched on the MALL_MY_EXCHANGE_LIST code, replaces
 * the list on page 1 or appends to it on later pages, then notifies the adapter. Pull-down resets
 * page to 1 and pull-up advances it, so `page` is the only state linking the refresh handlers to
 * how results are merged.
 */
package com.welriza.paiker.ui.mine;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.MyExchangeAdapter;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.JifenMallObj;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的兑换
 */

public class MyExchangeActivity extends BaseInteractActivity{

	public MyExchangeActivity() {
		super(R.layout.act_myexchange);	
	}

	private PullToRefreshListView lv_exchange_list;
	private  MyExchangeAdapter  adapter;

	private ArrayList<JifenMallObj> mList;
	/**
	 * Page 1 tells onSuccess to clear the list before adding rows.
	 */
	private int page = 1;

    /**
     * 积分商城-我的兑换列表
     * */
    private void getMyExchangeList(){
        java.lang.reflect.Type type =new TypeToken<ArrayList<JifenMallObj>>(){}.getType();
        BaseAsyncTask<ArrayList<JifenMallObj>> task = new BaseAsyncTask<ArrayList<JifenMallObj>>(this,type, InterfaceFinals.MALL_MY_EXCHANGE_LIST);
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("beanName", "paikegoodshttpservice");
        params.put("methodName", "getMyGoodsList");
        params.put("userid",getUserData().getUserid());
        // With pagesize 20, page = 2 asks for the second block of 20 exchanges.
        params.put("page",page+"");
        params.put("pagesize","20");
        task.execute(params);
    }
    @Override
    protected void getData() {
        getMyExchangeList();
    }

    @Override
    protected void findView() {
        lv_exchange_list = (PullToRefreshListView) findViewById(R.id.lv_exchange_list);
        // The adapter keeps this list, so later rows are added to it in place and never replaced
        // by a new list.
        mList = new ArrayList<JifenMallObj>();
        adapter = new MyExchangeAdapter(this, mList);
        lv_exchange_list.setAdapter(adapter);
        lv_exchange_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                getMyExchangeList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The next page is appended by onSuccess because page is now above 1.
                page ++;
                getMyExchangeList();
            }
        });
    }

    @Override
    protected void refreshView() {
        new RightWordTitle(this).setTitle("我的兑换");
    }

    @Override
    public void onSuccess(BaseModel res) {
        // The refresh indicator is stopped before the result is handled, whatever its code.
        lv_exchange_list.onRefreshComplete();
        switch (res.getInfCode()) {
            case MALL_MY_EXCHANGE_LIST:
                ArrayList<JifenMallObj> obj = (ArrayList<JifenMallObj>)res.getResult();
                if (page == 1) {
                    mList.clear();
                }
                // A null or empty page shows the err_none text. On page 1 the list was already
                // cleared, so the view ends up empty.
                if (obj != null && !obj.isEmpty()) {
                    mList.addAll(obj);
                } else
                    showToast(getResources().getString(com.welriza.paiker.R.string.err_none));
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        lv_exchange_list.onRefreshComplete();
        // The indicator is stopped here as well, so a failed request does not leave the pull
        // spinner running.
        super.onFail(res);
    }

}
