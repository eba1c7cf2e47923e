/*
 * Shows a paged history of the user's past payments in a pull-to-refresh list. getOldMoney posts
 * the current page with a page size of 20, tagged MINE_MONEY_OLD. onSuccess either replaces the
 * shared list (page 1) or appends to it, then notifies the adapter. Pulling down resets to page 1,
 * and pulling up advances the page. Both success and failure end the refresh animation.
 */
package com.welriza.paiker.ui.mine;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.OldMoneyAdapter;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.MoneyObj;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class OldmoneyActivity extends BaseInteractActivity {

    private PullToRefreshListView lv_old_money;
    private OldMoneyAdapter adapter;
    /**
     * One-based page index shared by the request builder, the refresh listener and onSuccess;
     * onSuccess reads it to decide between replace and append.
     */
    private int page = 1;
    /**
     * The same list instance is handed to the adapter in findView, so onSuccess mutates it in
     * place and only needs notifyDataSetChanged.
     */
    private ArrayList<MoneyObj> mList;

    public OldmoneyActivity() {
        super(R.layout.act_old_money);
    }

    @Override
    protected void getData() {
        getOldMoney();
    }

    private void getOldMoney() {
        Type type = new TypeToken<ArrayList<MoneyObj>>() {
        }.getType();
        BaseAsyncTask<ArrayList<MoneyObj>> task = new BaseAsyncTask<ArrayList<MoneyObj>>(
                this, type, InterfaceFinals.MINE_MONEY_OLD);
        HashMap<String, String> post = new HashMap<String, String>();
        post.put("beanName", "paikepaymenthttpservice");
        post.put("methodName", "getPaymentHisList");
        // Requires a logged-in user; getUserData().getUserid() is called on every request.
        post.put("userid", getUserData().getUserid());
        post.put("page", page+"");
        post.put("pagesize", "20");

        task.execute(post);
    }

    @Override
    protected void findView() {
        lv_old_money = (PullToRefreshListView) findViewById(R.id.lv_old_money);
        mList = new ArrayList<MoneyObj>();
        adapter = new OldMoneyAdapter(this, mList);
        lv_old_money.setAdapter(adapter);

        lv_old_money.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down restarts from the first page; onSuccess will clear the list because
                // page is 1 again.
                page = 1;
                getOldMoney();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up asks for the next page, e.g. from page 2 to page 3, and onSuccess
                // appends those results to the rows already shown.
                page++;
                getOldMoney();
            }
        });
    }

    @Override
    protected void refreshView() {
        new RightWordTitle(this).setTitle("历史红包");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseModel res) {
        // Called before the code check so the refresh indicator stops for every response.
        lv_old_money.onRefreshComplete();
        switch (res.getInfCode()) {
            case MINE_MONEY_OLD:
                ArrayList<MoneyObj> obj = (ArrayList<MoneyObj>) res.getResult();
                // Only page 1 clears, so a fresh load or pull-down replaces stale rows while later
                // pages accumulate.
                if (page == 1)
                    mList.clear();

                // A null or empty page shows the "none" string resource. On later pages this is
                // how the user learns there is nothing more, and the existing rows stay.
                if (obj != null && !obj.isEmpty()) {
                    mList.addAll(obj);
                } else
                    showToast(getResources().getString(R.string.err_none));

                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // Stops the refresh indicator before delegating error handling to the base class,
        // otherwise the list would stay in its refreshing state.
        lv_old_money.onRefreshComplete();
        super.onFail(res);
    }
}
