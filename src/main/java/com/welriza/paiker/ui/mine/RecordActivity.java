/*
 * Shows the user's report records in one pull-to-refresh list split into two tabs. The type field
 * records which tab is active, "1" or "2". getReferList1 and getReferList2 send identical paging
 * parameters and differ only in the interface code, REFER_RECORD1 or REFER_RECORD2. Tab clicks and
 * pull gestures choose the request from type, and onSuccess accepts either code into the single
 * shared list. Row controls open an image preview or hand the first file URL to a video player.
 */
package com.welriza.paiker.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.MyRecordAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FactRecordObj;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordActivity extends BaseInteractActivity implements
        View.OnClickListener {

    /**
     * The two tab labels; clicking one switches the active tab and reloads from page 1.
     */
    private TextView tv_thread, tv_proof;
    /**
     * Underline indicators for the left and right tabs; exactly one is shown at a time.
     */
    private View left_line, right_line;

    private PullToRefreshListView lv_refer;
    private MyRecordAdapter adapter;
    private ArrayList<FactRecordObj> mList;
    /**
     * One-based page shared by both tabs; switching tabs resets it to 1.
     */
    private int page = 1;
    /**
     * Active tab, "1" or "2", read by the refresh listener to pick which request to repeat. It
     * starts at "1", matching the request made in getData.
     */
    private String type = "1";

    public RecordActivity() {
        super(R.layout.act_record);
    }

    @Override
    protected void getData() {
        getReferList1();
    }

    /**
     * Requests one page of the first record kind. Unlike the other screens, only paging and user
     * parameters are sent, and the interface code decides the endpoint.
     */
    public void getReferList1() {
        Type type = new TypeToken<ArrayList<FactRecordObj>>() {
        }.getType();
        BaseAsyncTask<ArrayList<FractRankObj>> task1 = new BaseAsyncTask<ArrayList<FractRankObj>>(
                this, type, InterfaceFinals.REFER_RECORD1);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", page + "");
        params.put("count", "20");
        params.put("userId", getUserData().getUserid());
        task1.execute(params);
    }

    /**
     * Same parameters as getReferList1; only the REFER_RECORD2 code differs.
     */
    public void getReferList2() {
        Type type = new TypeToken<ArrayList<FactRecordObj>>() {
        }.getType();
        BaseAsyncTask<ArrayList<FractRankObj>> task1 = new BaseAsyncTask<ArrayList<FractRankObj>>(
                this, type, InterfaceFinals.REFER_RECORD2);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", page + "");
        params.put("count", "20");
        params.put("userId", getUserData().getUserid());
        task1.execute(params);
    }

    @Override
    protected void findView() {
        lv_refer = (PullToRefreshListView) findViewById(R.id.lv_refer);
        mList = new ArrayList<FactRecordObj>();
        adapter = new MyRecordAdapter(this, mList);
        lv_refer.setAdapter(adapter);
        // The adapter reports clicks on row controls together with the row position, which indexes
        // mList directly.
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                if (v.getId() == R.id.iv_sea_big) {
                    // The enlarge control opens RecordPreviewActivity with the whole record as its
                    // extra.
                    startActivity(RecordPreviewActivity.class, mList.get(position));
                } else if (v.getId() == R.id.iv_play) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Only the first entry of the record's file URL list is played, declared as
                    // MP4 so a video-capable app handles the intent.
                    Uri uri = Uri.parse(mList.get(position).getFileUrl().get(0));
                    intent.setDataAndType(uri, "video/mp4");
                    startActivity(intent);
                }
            }
        });
        lv_refer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Reloads the first page of whichever tab is active.
                page = 1;
                if ("1".equals(type)) {
                    getReferList1();
                } else if ("2".equals(type)) {
                    getReferList2();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Fetches the next page of the active tab; a type other than "1" or "2" would
                // advance page without sending a request.
                page++;
                if ("1".equals(type)) {
                    getReferList1();
                } else if ("2".equals(type)) {
                    getReferList2();
                }
            }
        });

        tv_thread = (TextView) findViewById(R.id.tv_thread);
        tv_thread.setOnClickListener(this);
        tv_proof = (TextView) findViewById(R.id.tv_proof);
        tv_proof.setOnClickListener(this);

        left_line = findViewById(R.id.left_line);
        right_line = findViewById(R.id.right_line);
    }

    @Override
    protected void refreshView() {
        new RightWordTitle(this).setTitle("举报记录");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseModel res) {
        // The refresh indicator is stopped before the code check, for every response.
        lv_refer.onRefreshComplete();
        // Both interface codes share one handler and one list, since the tabs only change which
        // records are loaded.
        if (res.getInfCode() == InterfaceFinals.REFER_RECORD1
                || res.getInfCode() == InterfaceFinals.REFER_RECORD2) {
            ArrayList<FactRecordObj> result = (ArrayList<FactRecordObj>) res
                    .getResult();
            // Page 1, after a pull-down or tab switch, clears rows from the previous load or tab.
            if (page == 1) {
                mList.clear();
            }
            if (result != null && !result.isEmpty()) {
                mList.addAll(result);
            } else {
                // For an empty or null page the server's error text is shown and the current rows
                // stay.
                showToast(res.getError_msg());
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // Completes the refresh before the base class handles the failure.
        lv_refer.onRefreshComplete();
        super.onFail(res);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_thread:
                // 0 and 4 are View.VISIBLE and View.INVISIBLE. INVISIBLE keeps the hidden
                // underline's space, so the tab layout does not shift.
                left_line.setVisibility(0);
                right_line.setVisibility(4);
                // Type and page are set before the request, so that the refresh listener and
                // onSuccess see the new tab and page 1.
                type = "1";
                page = 1;
                getReferList1();
                break;
            case R.id.tv_proof:
                // Mirrors the first tab: the right underline shows, type becomes "2" and paging
                // restarts.
                left_line.setVisibility(4);
                right_line.setVisibility(0);
                type = "2";
                page = 1;
                getReferList2();
                break;
            default:
                break;
        }
    }

}
