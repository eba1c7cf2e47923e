/*
 * Lists the current user's own posted items page by page and opens a detail screen when a row is
 * tapped. searchFactList sends the page, a page size of 20 and the user id under the MYFACTLIST
 * code. onSuccess clears or extends the list that the adapter shares and then refreshes it. Pull
 * gestures drive the page counter, and item taps translate list positions into indexes of that
 * same list.
 */
package com.welriza.paiker.ui.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.PaikeAdapter;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.ui.broke.BrokeDetailsActivity;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PaikeActivity extends BaseInteractActivity {

    private PullToRefreshListView lv_paike;
    private PaikeAdapter adapter;
    private ArrayList<FractRankObj> mList;
    /**
     * One-based page number; pull-down resets it to 1, pull-up increments it, and onSuccess checks
     * it to decide whether to clear.
     */
    private int page = 1;

    public PaikeActivity() {
        super(R.layout.act_mine_paike);
    }

    @Override
    protected void getData() {
        searchFactList();
    }

    /**
     * Public so it can be called outside the pull listener; each call starts a new task with the
     * current page value.
     */
    public void searchFactList() {
        Type type = new TypeToken<ArrayList<FractRankObj>>() {
        }.getType();
        BaseAsyncTask<ArrayList<FractRankObj>> task1 = new BaseAsyncTask<ArrayList<FractRankObj>>(
                this, type, InterfaceFinals.MYFACTLIST);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("pagesize", "20");
        params.put("beanName", "paikefacthttpservice");
        params.put("methodName", "getMyFactList");
        params.put("userid", getUserData().getUserid());
        task1.execute(params);
    }

    @Override
    protected void findView() {
        lv_paike = (PullToRefreshListView) findViewById(R.id.lv_paike);
        // Created once here and shared with PaikeAdapter, so later updates happen in place.
        mList = new ArrayList<FractRankObj>();
        adapter = new PaikeAdapter(this, mList);
        lv_paike.setAdapter(adapter);
        lv_paike.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                searchFactList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                page++;
                searchFactList();
            }
        });
        lv_paike.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The refreshable ListView reports positions that include its header views.
                // Subtracting the header count gives the index into mList, e.g. with one header a
                // tap at position 1 maps to mList index 0.
                int realPosition = position
                        - ((ListView) lv_paike.getRefreshableView()).getHeaderViewsCount();
                // The selected item is passed as the extra for BrokeDetailsActivity.
                startActivity(BrokeDetailsActivity.class, mList.get(realPosition));
            }
        });
    }

    @Override
    protected void refreshView() {
        new RightWordTitle(this).setTitle("我的拍客");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseModel res) {
        // Ends the pull animation whatever the result code is.
        lv_paike.onRefreshComplete();
        if (res.getInfCode() == InterfaceFinals.MYFACTLIST) {
            ArrayList<FractRankObj> result = (ArrayList<FractRankObj>) res
                    .getResult();
            // Page 1 means a fresh load, so earlier rows are dropped before adding the new page.
            if (page == 1) {
                mList.clear();
            }
            if (result != null && !result.isEmpty()) {
                mList.addAll(result);
                // Every item in mList, including rows from earlier pages, gets the video type "2"
                // after each non-empty page is appended.
                for (int i = 0; i < mList.size(); i++)
                    mList.get(i).setVidetype("2");
            } else {
                // When the page is empty or null, the server's error message is shown and the
                // current rows are kept.
                showToast(res.getError_msg());
            }

            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFail(BaseModel res) {
        // Completes the refresh before the base class handles the failure.
        lv_paike.onRefreshComplete();
        super.onFail(res);
    }
}
