/*
 * Builds a category screen with a header above a pull-to-refresh list of recommended items; the
 * header holds a grid of fact types and a police-release image. findView wires the views and
 * requests the type list. A type response fills the grid, caches it under "class" and then
 * requests page one of the recommended list, whose response fills the list and caches it under
 * "recommend". refreshView appends both cached lists, and every response or failure passes through
 * onCancel to stop the refresh indicator. classList is shared: entry 0 feeds the police image, and
 * grid taps use position + 1.
 */
package com.welriza.paiker.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.welriza.paiker.BaseInteractFragment;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.ClassificationGridAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.adapter.RecommendContentAdapter;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.obj.FractTypeObj;
import com.welriza.paiker.ui.broke.BrokeDetailsActivity;
import com.welriza.paiker.ui.show.CategoryListActivity;
import com.welriza.paiker.ui.show.PolicePublishListActivity;
import com.welriza.paiker.ui.show.UserDetailActivity;
import com.welriza.paiker.util.PreferencesUtil;
import com.welriza.paiker.widget.NoScrollGridView;
import com.welriza.paiker.widget.RightImageTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ClassificationFragment extends BaseInteractFragment {

    private static final String TAG = "ClassificationFragment";
    private PullToRefreshListView lv_recommend;
    /**
     * Recommended items shared with recAdapter, which draws two items per row, so list rows and
     * indexes in mList differ by a factor of two.
     */
    private ArrayList<FractRankObj> mList;
    private RecommendContentAdapter recAdapter;
    /**
     * Page sent with the recommended-list request; when it is 1, a response replaces mList instead
     * of appending to it.
     */
    private int page = 1;
    private View headView;
    private NoScrollGridView gv_classification;
    private ClassificationGridAdapter classAdapter;
    /**
     * Fact types shared by the grid adapter and the police-release image click handler.
     */
    private ArrayList<FractTypeObj> classList;
    private ImageView iv_police_release;

    public ClassificationFragment() {
        super(R.layout.frag_classification);
    }

    @Override
    protected void findView(View v) {
        RightImageTitle titles = new RightImageTitle(v);
        titles.setLeftVisible(View.GONE);
        titles.setTitle("分类");
        // The search button opens SearchActivity, passing a FractRankObj that carries only the
        // screen title.
        titles.setOnRightListener(R.drawable.ic_search_right, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FractRankObj FObj = new FractRankObj();
                FObj.setFacttitle("搜索");
                startActivity(SearchActivity.class, FObj);
            }

        });

        lv_recommend = (PullToRefreshListView) v.findViewById(R.id.lv_classification);
        mList = new ArrayList<>();
        recAdapter = new RecommendContentAdapter(mActivity, mList);
        lv_recommend.setAdapter(recAdapter);
        headView = LayoutInflater.from(mActivity).inflate(R.layout.gv_head_classification, null);
        // The header goes into the ListView wrapped by the pull-to-refresh widget, so it scrolls
        // above the recommended rows and is not one of the adapter's rows.
        lv_recommend.getRefreshableView().addHeaderView(headView);

        lv_recommend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to page 1 makes the next recommended response clear mList rather than
                // append to it.
                page = 1;
                getRecoFactList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
        recAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                FractRankObj brokeObj;
                Log.d(TAG, "position = " + position);
                // Each row shows two items: left at position * 2, right at position * 2 + 1
                switch (v.getId()) {
                    case R.id.ll_head:
                        startActivity(UserDetailActivity.class, mList.get(position * 2).getUserid());
                        break;
                    // For row position 3, the left tap takes mList item 6 and the right tap takes
                    // item 7; the item's videtype is set to "2" before it is sent to the details
                    // screen.
                    case R.id.tv_rec_left:
                        brokeObj = mList.get(position * 2);
                        brokeObj.setVidetype("2");
                        startActivity(BrokeDetailsActivity.class, brokeObj);
                        break;
                    case R.id.ll_head_right:
                        startActivity(UserDetailActivity.class, mList.get(position * 2 + 1).getUserid());
                        break;
                    case R.id.ll_rig_all:
                        brokeObj = mList.get(position * 2 + 1);
                        brokeObj.setVidetype("2");
                        startActivity(BrokeDetailsActivity.class, brokeObj);
                        break;
                }
            }
        });


        gv_classification = (NoScrollGridView) headView.findViewById(R.id.gv_classification);
        classList = new ArrayList<>();
        classAdapter = new ClassificationGridAdapter(mActivity, classList);
        gv_classification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping grid cell 0 opens classList entry 1, and so on up the list, because
                // entry 0 is opened only from the police image.
                startActivity(CategoryListActivity.class, classList.get(position + 1));
            }
        });
        gv_classification.setAdapter(classAdapter);

        iv_police_release = (ImageView) headView.findViewById(R.id.iv_police_release);
        iv_police_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any type list is loaded or cached, classList is empty, so the tap does
                // nothing.
                if (classList != null && !classList.isEmpty()) {
                    FractTypeObj brokeObj = classList.get(0);
                    startActivity(PolicePublishListActivity.class, brokeObj);
                }
            }
        });
        // Only the type request starts here; its success handler then requests the recommended
        // list, so the two requests run one after the other.
        getFactTypeList();
    }

    @Override
    protected void refreshView() {
        // Cached lists are appended without clearing first; the next server response clears them
        // and replaces them.
        ArrayList<FractTypeObj> mObj = (ArrayList<FractTypeObj>) PreferencesUtil.getPreferences(mActivity, "class");
        if (mObj != null && !mObj.isEmpty()) {
            classList.addAll(mObj);
            classAdapter.notifyDataSetChanged();
        }
        ArrayList<FractRankObj> listObj = (ArrayList<FractRankObj>) PreferencesUtil.getPreferences(mActivity, "recommend");
        if (listObj != null && !listObj.isEmpty()) {
            mList.addAll(listObj);
            recAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        // The refresh indicator is stopped first, whichever request finished.
        onCancel(res);
        if (res.getInfCode() == InterfaceFinals.FRACT_TYPE) {
            ArrayList<FractTypeObj> result = (ArrayList<FractTypeObj>) res.getResult();
            // The grid is cleared before the result is checked, so an empty or missing result
            // leaves it empty and shows the server's error message.
            classList.clear();
            if (result == null || result.isEmpty()) {
                showToast(res.getError_msg());
            } else {
                classList.addAll(result);
                PreferencesUtil.setPreferences(mActivity, "class", classList);
            }
            classAdapter.notifyDataSetChanged();
            // The recommended list is requested even when the type result was empty.
            getRecoFactList();
        } else if (res.getInfCode() == InterfaceFinals.RECO_FACT_LIST) {
            ArrayList<FractRankObj> results = (ArrayList<FractRankObj>) res.getResult();
            // Results for pages above 1 are appended to the items already shown.
            if (page == 1) {
                mList.clear();
            }
            if (results == null || results.isEmpty()) {
                showToast(res.getError_msg());
            } else {
                mList.addAll(results);
                // The whole accumulated list is cached, not just this page.
                PreferencesUtil.setPreferences(mActivity, "recommend", mList);
            }
            recAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The spinner is stopped here as well, so a failed request does not leave it running before
     * the base class handles the failure.
     */
    @Override
    public void onFail(BaseModel res) {
        onCancel(res);
        super.onFail(res);
    }

    /**
     * Requests one page of recommended items, with a fixed size of 20. The TypeToken captures the
     * generic list type, which is handed to the task along with the RECO_FACT_LIST code that
     * onSuccess checks.
     */
    public void getRecoFactList() {
        Type t = new TypeToken<ArrayList<FractRankObj>>() {
        }.getType();
        BaseAsyncTask<ArrayList<FractRankObj>> task = new BaseAsyncTask<ArrayList<FractRankObj>>(mActivity, t,
                InterfaceFinals.RECO_FACT_LIST);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", "" + page);
        params.put("pagesize", "" + 20);
        params.put("beanName", "paikefacthttpservice");
        params.put("methodName", "getRecoFactList");
        task.setFragment(this);
        task.execute(params);
    }

    /**
     * Requests the fact-type list without paging, tagged with the FRACT_TYPE code that onSuccess
     * checks.
     */
    private void getFactTypeList() {
        Type t = new TypeToken<ArrayList<FractTypeObj>>() {
        }.getType();
        BaseAsyncTask<ArrayList<FractTypeObj>> task = new BaseAsyncTask<ArrayList<FractTypeObj>>(mActivity, t,
                InterfaceFinals.FRACT_TYPE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("beanName", "paikefacthttpservice");
        params.put("methodName", "getFactTypeList");
        task.setFragment(this);
        task.execute(params);
    }

    /**
     * Ends the pull-to-refresh state on the list; onSuccess and onFail both call this.
     */
    @Override
    public void onCancel(BaseModel res) {
        lv_recommend.onRefreshComplete();
    }
}
