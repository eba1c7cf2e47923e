/*
 * Shows the details of one new payment whose id arrives as the "data" intent extra. getData
 * requests it through BaseAsyncTask, and onSuccess writes the amount and a composed message into
 * the text views that findView bound. Both network legs are tied together by the MINE_MONEY_NEW
 * interface code. The code is given to the task and later switched on to route the result. The
 * bind button opens account settings, and the call button asks for confirmation before placing a
 * phone call.
 */
package com.welriza.paiker.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.MoneyObj;
import com.pritatra.paiker.utils.DateUtil;
import com.welriza.paiker.util.DialogUtil;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class NewMoneyActivity extends BaseInteractActivity implements View.OnClickListener {

    private TextView tv_money, tv_bind, tv_call, tv_content;

    /**
     * Payment id read from the launching intent; it is sent as the only request-specific parameter
     * of getPaymentInfo.
     */
    private String paymentid;

    public NewMoneyActivity() {
        super(R.layout.act_new_money);
    }

    @Override
    protected void getData() {
        paymentid = getIntent().getStringExtra("data");

        // An empty or missing id means there is nothing to look up, so a toast is shown and no
        // request is made; the text views then keep their layout defaults.
        if (TextUtils.isEmpty(paymentid)) {
            showToast("您暂时没有新的红包");
        } else
            getMyMoneyNew();
    }

    private void getMyMoneyNew() {
        // The anonymous TypeToken subclass captures the generic type MoneyObj so the task can
        // deserialize the response into that class.
        Type type = new TypeToken<MoneyObj>() {
        }.getType();
        BaseAsyncTask<MoneyObj> task = new BaseAsyncTask<MoneyObj>(this,
                type, InterfaceFinals.MINE_MONEY_NEW);
        HashMap<String, String> post = new HashMap<String, String>();
        // beanName and methodName select the server-side service and method; paymentid is its
        // argument.
        post.put("beanName", "paikepaymenthttpservice");
        post.put("methodName", "getPaymentInfo");
        post.put("paymentid", paymentid);
        task.execute(post);
    }

    @Override
    protected void findView() {
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_bind = (TextView) findViewById(R.id.tv_bind);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void refreshView() {
        new RightWordTitle(this).setTitle("新的红包");

        tv_bind.setOnClickListener(this);
        tv_call.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind:
                startActivity(AccountSetActivity.class);
                break;
            case R.id.tv_call:
                // The call is only placed from the dialog's positive button; the negative button
                // just dismisses.
                DialogUtil.getAlertDialog(this, "提示",
                        "是否拨打客服电话400-555-0100", "拨打", "取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // ACTION_CALL dials directly without the dialer confirmation,
                                // which on Android requires the CALL_PHONE permission or
                                // startActivity throws a SecurityException.
                                Intent intent = new Intent(
                                        Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:400-555-0100"));
                                startActivity(intent);
                            }
                        }).show();

                break;
            default:
                break;
        }

    }

    @Override
    public void onSuccess(BaseModel res) {
        // Results are routed by interface code; any other code is ignored here.
        switch (res.getInfCode()) {
            case MINE_MONEY_NEW:
                // The cast matches the TypeToken used in getMyMoneyNew, and it relies on findView
                // having already bound tv_money and tv_content.
                MoneyObj obj = (MoneyObj) res.getResult();
                tv_money.setText(obj.getAmount());
                // DateUtil.format is called with the incoming pattern first and the display
                // pattern second, turning the release timestamp into a year-month-day form and the
                // play date into a month-day form. The rank, title and program name are
                // concatenated in between.
                tv_content.setText("恭喜您！你于"
                        + DateUtil.format(obj.getReleasedate(),
                        "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日") + "发布的新闻《"
                        + obj.getTitle() + "》在当天的人气排行中位列第"
                        + obj.getRank()
                        + "，将于"
                        + DateUtil.format(obj.getPlaydate(), "yyyy-MM-dd",
                        "MM月dd日") + "在" + obj.getProgramname()
                        + "栏目播出。您还将获得红包 :");
                break;
            default:
                break;
        }
    }
}
