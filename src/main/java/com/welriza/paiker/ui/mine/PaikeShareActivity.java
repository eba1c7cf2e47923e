/*
 * Lists posts shared by other users, page by page, with the same load and refresh flow as the
 * user's own list. searchFactList posts the page, a page size of 20, the user id and
 * getMyShareFactList under the PAIKE_SHARE code. onSuccess replaces or appends rows in the list
 * shared with PaikeShareAdapter. A tapped row opens BrokeDetailsActivity with the matching item.
 */
package com.welriza.paiker.ui.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.PaikeShareAdapter;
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

public class PaikeShareActivity extends BaseInteractActivity {

    private PullToRefreshListView lv_paike_share;
    private PaikeShareAdapter adapter;
    /**
     * Backing data for PaikeShareAdapter; it is the same instance the adapter reads, so in-place
     * changes plus notifyDataSetChanged update the screen.
     */
    private ArrayList<FractRankObj> mList;
    /**
     * Current one-based page; the listener changes it before each request and onSuccess reads it
     * afterwards.
     */
    private int page = 1;

    public PaikeShareActivity() {
        super(R.layout.act_paike_share);
    }

    @Override
    protected void getData() {
        searchFactList();
    }

    /**
     * Builds and starts one task per call; the response arrives later in onSuccess tagged
     * PAIKE_SHARE.
     */
    public void searchFactList() {
        Type type = new TypeToken<ArrayList<FractRankObj>>() {
        }.getType();
        BaseAsyncTask<ArrayList<FractRankObj>> task1 = new BaseAsyncTask<ArrayList<FractRankObj>>(
                this, type, InterfaceFinals.PAIKE_SHARE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("pagesize", "20");
        params.put("beanName", "paikefacthttpservice");
        params.put("methodName", "getMyShareFactList");
        params.put("userid", getUserData().getUserid());
        task1.execute(params);
    }

    @Override
    protected void findView() {
        lv_paike_share = (PullToRefreshListView) findViewById(R.id.lv_paike_share);
        mList = new ArrayList<FractRankObj>();
        adapter = new PaikeShareAdapter(this, mList);
        lv_paike_share.setAdapter(adapter);
        lv_paike_share.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to page 1 makes onSuccess clear existing rows before adding the fresh
                // results.
                page = 1;
                searchFactList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Moves to the next page; its results are appended below the current rows.
                page++;
                searchFactList();
            }
        });

        lv_paike_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position counts the pull-to-refresh header views, so they are subtracted to
                // index mList. For example, with one header, position 3 maps to mList index 2.
                int realPosition = position
                        - ((ListView) lv_paike_share.getRefreshableView()).getHeaderViewsCount();
                startActivity(BrokeDetailsActivity.class, mList.get(realPosition));
            }
        });
    }

    @Override
    protected void refreshView() {
        new RightWordTitle(this).setTitle("拍友分享");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseModel res) {
        // Run first so the refresh indicator stops even for responses with another code.
        lv_paike_share.onRefreshComplete();
        if (res.getInfCode() == InterfaceFinals.PAIKE_SHARE) {
            ArrayList<FractRankObj> result = (ArrayList<FractRankObj>) res
                    .getResult();
            // Only the first page replaces the list; later pages extend it.
            if (page == 1) {
                mList.clear();
            }
            if (result != null && !result.isEmpty()) {
                mList.addAll(result);
            } else {
                // An empty or null page shows the server's error message and leaves the visible
                // rows unchanged.
                showToast(res.getError_msg());
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // Ends the refresh state, then lets the base class report the failure.
        lv_paike_share.onRefreshComplete();
        super.onFail(res);
    }
}
