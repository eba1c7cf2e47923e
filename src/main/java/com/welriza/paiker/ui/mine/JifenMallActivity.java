/*
 * Shows a goods mall screen titled 积分商城: a banner of recommended goods in the list header, a paged
 * pull-to-refresh goods list, and an exchange action. getData requests the banner and the first
 * page and reads the user's integral. refreshView sets the title and shows that integral. Pulling
 * down resets page to 1 and pulling up increments it; onSuccess clears the list only for page 1
 * and otherwise appends. An exchange tap stores the item's goodsid, and confirming the dialog
 * sends it.
 */
package com.welriza.paiker.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.BannerMallAdapter;
import com.welriza.paiker.adapter.JifenMallAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.JifenMallObj;
import com.welriza.paiker.obj.MyMoneyObj;
import com.welriza.paiker.ui.show.WebActivity;
import com.welriza.paiker.util.StrParseUtil;
import com.welriza.paiker.widget.BannerPager;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 积分商城
 *
 */
public class JifenMallActivity extends BaseInteractActivity {
    /**
     * One-based page number for getMallList; pull-down sets it to 1 and pull-up adds 1 before each
     * request.
     */
    private int page = 1;

    private PullToRefreshListView lv_mall;
    private ArrayList<JifenMallObj> mList;
    private JifenMallAdapter adapter;
    private BannerMallAdapter programAdapter;
    private ArrayList<JifenMallObj> programList;
    private BannerPager bp_mall;
    private LinearLayout ll_dots;
    private TextView tv_jifen;
    private View headview;
    /**
     * The user's integral, parsed from its string form in getData; refreshView displays it, and it
     * is not compared with an item's price here.
     */
    private int have = 0;
    /**
     * Set when an exchange button is tapped and read later when the dialog is confirmed; the most
     * recent tap decides which goods are exchanged.
     */
    private String goodsid;

    public JifenMallActivity() {
        super(R.layout.act_jifen_mall);
    }

    private void getMallBp() {
        Type t = new TypeToken<ArrayList<JifenMallObj>>() {
        }.getType();
        BaseAsyncTask<ArrayList<JifenMallObj>> task = new BaseAsyncTask<ArrayList<JifenMallObj>>(
                this, t, InterfaceFinals.MALL_BD);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("beanName", "paikegoodshttpservice");
        params.put("methodName", "getRecoGoodsList");
        params.put("userid", getUserData().getUserid());
        task.execute(params);
    }

    private void getMallList() {
        Type t = new TypeToken<ArrayList<JifenMallObj>>() {
        }.getType();
        BaseAsyncTask<ArrayList<JifenMallObj>> task = new BaseAsyncTask<ArrayList<JifenMallObj>>(
                this, t, InterfaceFinals.MALL_LIST);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("beanName", "paikegoodshttpservice");
        params.put("methodName", "getGoodsList");
        params.put("userid", getUserData().getUserid());
        params.put("page", page + "");
        // Pages hold 20 goods; the page number advances on each pull-up whatever the previous
        // reply held.
        params.put("pagesize", "20");
        task.execute(params);
    }

    private void Exchange() {
        Type t = new TypeToken<MyMoneyObj>() {
        }.getType();
        BaseAsyncTask<MyMoneyObj> task = new BaseAsyncTask<MyMoneyObj>(this, t,
                InterfaceFinals.MALL_EXCHANGE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("beanName", "paikegoodshttpservice");
        params.put("methodName", "exchangeGoods");
        params.put("userid", getUserData().getUserid());
        params.put("goodsid", goodsid);
        task.execute(params);
    }

    @Override
    protected void getData() {
        getMallBp();
        getMallList();
        have = StrParseUtil.parseInt(getUserData().getIntegral());
    }

    @SuppressLint("InflateParams")
    @Override
    protected void findView() {
        lv_mall = (PullToRefreshListView) findViewById(R.id.lv_mall);
        headview = getLayoutInflater().inflate(R.layout.head_jifen_mall, null);
        // The header is added before the adapter is set, since older ListView versions accept
        // header views only before setAdapter.
        lv_mall.getRefreshableView().addHeaderView(headview);
        mList = new ArrayList<JifenMallObj>();
        adapter = new JifenMallAdapter(this, mList);
        lv_mall.setAdapter(adapter);
        lv_mall.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getMallList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page++;
                getMallList();
            }

        });
        lv_mall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position counts the header rows above the goods, so 2 is subtracted.
                // Example: tapping the first goods row gives position 2, which maps to mList index
                // 0.
                startActivity(jifenMaillDetailActivity.class, mList.get(position - 2));
            }
        });
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View view, int position) {
                if (view.getId() == R.id.tv_exchange) {
                    // The adapter's position indexes mList directly, with no header offset. The
                    // price is parsed only for the confirmation text.
                    int need = StrParseUtil.parseInt(mList.get(position)
                            .getIntegral());
                    goodsid = mList.get(position).getGoodsid();
                    new AlertDialog.Builder(JifenMallActivity.this)
                            .setTitle("提示")
                            .setMessage(
                                    "确认使用" + need + "积分兑换"
                                            + mList.get(position).getGoodsname()
                                            + "吗？")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // The exchange request goes out only on the positive
                                            // button; cancelling leaves goodsid set but sends
                                            // nothing.
                                            Exchange();
                                        }
                                    }).setNegativeButton("取消", null).create()
                            .show();
                }

            }
        });
        ll_dots = (LinearLayout) headview.findViewById(R.id.ll_dots);
        bp_mall = (BannerPager) headview.findViewById(R.id.bp_mall);
        programList = new ArrayList<JifenMallObj>();
        programAdapter = new BannerMallAdapter(this, programList);
        programAdapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View view, int position) {
                // Only banner items whose iswebpage is "1" react to a tap, opening WebActivity
                // with the goods name as title and the item's web page URL.
                if ("1".equals(programList.get(position).getIswebpage())) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("title", programList.get(position).getGoodsname());
                    data.put("url", programList.get(position).getWebpageurl());
                    startActivity(WebActivity.class, data);
                }
            }
        });
        bp_mall.setAdapter(programAdapter);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
    }

    @Override
    protected void refreshView() {
        RightWordTitle title = new RightWordTitle(this);
        title.setTitle("积分商城");
        title.setRightText("我的兑换", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(MyExchangeActivity.class);
            }
        });
        tv_jifen.setText(have + "");
    }

    @Override
    public void onSuccess(BaseModel res) {
        // The refresh indicator is stopped for every successful reply, including the banner one,
        // before the reply is dispatched by interface code.
        lv_mall.onRefreshComplete();
        switch (res.getInfCode()) {
            case MALL_BD:
                ArrayList<JifenMallObj> list = (ArrayList<JifenMallObj>) res
                        .getResult();
                // Banner results are appended to programList, not replaced, and the dot row is
                // rebuilt with one dot for each entry in programList.
                programList.addAll(list);
                programAdapter.notifyDataSetChanged();
                bp_mall.setOvalLayout(this, ll_dots, programList.size(),
                        R.drawable.selector_dot);
                break;
            case MALL_LIST:
                ArrayList<JifenMallObj> obj = (ArrayList<JifenMallObj>) res
                        .getResult();
                // Page 1 clears the list first, so a pull-down replaces its contents, while later
                // pages append to the end.
                if (page == 1)
                    mList.clear();
                if (obj != null && !obj.isEmpty())
                    mList.addAll(obj);
                else
                    showToast(getResources().getString(R.string.err_none));
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // A failed reply also stops the refresh indicator before the base class handles the
        // failure, so a pull gesture never stays stuck spinning.
        lv_mall.onRefreshComplete();
        super.onFail(res);
    }

}
