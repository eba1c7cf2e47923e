/*
 * Shows a paged grid of ProgramInfoObj entries loaded by getProgramList, which sends the factid of
 * the FractRankObj from the intent as programid. Pull-down resets to page 1 and pull-up moves to
 * the next page. onSuccess clears the grid on page 1 and appends otherwise, and onCancel stops the
 * refresh animation after either outcome.
 */
package com.welriza.paiker.ui.show;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.PastShowGridAdapter;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.obj.ProgramInfoObj;
import com.welriza.paiker.widget.RightImageTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * describe：过去节目列表
 */
public class PastShowActivity extends BaseInteractActivity {
    /**
     * Taken from the intent's "data" extra; only its factid is read, both for requests and for
     * detail navigation.
     */
    private FractRankObj ReceivedData;
    private PullToRefreshGridView gv_show;

    private ArrayList<ProgramInfoObj> pastList;
    private PastShowGridAdapter adapter;
    /**
     * 1-based page number, reset on pull-down and raised by one on pull-up.
     */
    private int page = 1;
    public PastShowActivity() {
        super(R.layout.act_past_show);
    }

    @Override
    protected void getData() {
        ReceivedData = (FractRankObj) getIntent().getSerializableExtra("data");
        // The first page loads from getData; refreshView does nothing.
        getProgramList();
    }

    @Override
    protected void findView() {
        RightImageTitle mTitle = new RightImageTitle(this);
        mTitle.setTitle("往期节目");
        gv_show = (PullToRefreshGridView) findViewById(R.id.gv_show);
        pastList = new ArrayList<>();
        adapter = new PastShowGridAdapter(this, pastList);
        gv_show.setAdapter(adapter);
        gv_show.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                page = 1;
                getProgramList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                page += 1;
                getProgramList();
            }
        });
        gv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The cell position is not read: every cell opens ShowDetailActivity with
                // ReceivedData's factid, videtype "1" and ishavepast "2".
                FractRankObj showObj = new FractRankObj();
                showObj.setVidetype("1");
                showObj.setFactid(ReceivedData.getFactid());
                showObj.setIshavepast("2");
                startActivity(ShowDetailActivity.class,showObj);
            }
        });
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onSuccess(BaseModel res) {
        onCancel(res);
        if(res.getInfCode() == InterfaceFinals.GET_PROGRAM_LIST){
            @SuppressWarnings("unchecked")
            ArrayList<ProgramInfoObj> result = (ArrayList<ProgramInfoObj>) res.getResult();
            // Page 1 replaces the grid's contents; later pages are added after them.
            if(page == 1){
                pastList.clear();
            }
            // Only a null result shows the server message; an empty list adds nothing and shows no
            // toast.
            if(result == null){
                showToast(res.getError_msg());
            }else{
                pastList.addAll(result);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(BaseModel res) {
        onCancel(res);
        super.onFail(res);
    }

    public void getProgramList(){
        Type t = new TypeToken<ArrayList<ProgramInfoObj>>(){}.getType();
        BaseAsyncTask<ArrayList<ProgramInfoObj>> mTask = new BaseAsyncTask<>(this,t,InterfaceFinals.GET_PROGRAM_LIST);
        HashMap<String, String> params = new HashMap<>();
        params.put("page", ""+page);
        params.put("pagesize", "20");
        // Uses the program service bean, not the one used by the other list screens.
        params.put("beanName", "paikeprogramhttpservice");
        params.put("methodName", "getProgramList");
        // programid is filled from the received item's factid.
        params.put("programid", ReceivedData.getFactid());
        mTask.execute(params);
    }

    /**
     * res is unused; onSuccess and onFail both call this to end the refresh animation.
     */
    public void onCancel(BaseModel res) {
        gv_show.onRefreshComplete();
    }
}
