/*
 * Shows the user's red-packet balance and links to new, past and account screens. getData requests
 * MINE_MONEY, and onSuccess fills the total, stores the newest packet's id and toggles the "new"
 * marker. The stored id gates the new-packet entry: until a reply supplies a non-empty id, tapping
 * it only shows a toast.
 */
package com.welriza.paiker.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.MyMoneyObj;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MoneyActivity extends BaseInteractActivity implements View.OnClickListener {

	private LinearLayout ll_old;
	private RelativeLayout ll_new;
	private LinearLayout ll_add;
	private TextView tv_money;
	private ImageView iv_new;
	
	/**
	 * Null until the MINE_MONEY reply arrives; an empty or null value blocks opening
	 * NewMoneyActivity.
	 */
	private String paymentid;//最新红包id

	public MoneyActivity() {
		super(R.layout.act_mine_money);
	}

	private void getMyMoney() {
		Type type = new TypeToken<MyMoneyObj>() {
		}.getType();
		BaseAsyncTask<MyMoneyObj> task = new BaseAsyncTask<MyMoneyObj>(this, type,
				InterfaceFinals.MINE_MONEY);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "paikepaymenthttpservice");
		params.put("methodName", "getMyPayment");
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	@Override
	protected void getData() {
		getMyMoney();
	}

	@Override
	protected void findView() {
		tv_money = (TextView) findViewById(R.id.tv_money);
		ll_new = (RelativeLayout) findViewById(R.id.ll_new);
		ll_new.setOnClickListener(this);
		ll_old = (LinearLayout) findViewById(R.id.ll_old);
		ll_old.setOnClickListener(this);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_add.setOnClickListener(this);
		iv_new = (ImageView) findViewById(R.id.iv_new);
	}

	@Override
	protected void refreshView() {
		new RightWordTitle(this).setTitle("爆料红包");
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case MINE_MONEY:
			MyMoneyObj obj = (MyMoneyObj) res.getResult();
			tv_money.setText(obj.getTotal());
			paymentid = obj.getPaymentid();
			// Only the string "1" shows the marker; GONE removes it from layout otherwise.
			if ("1".equals(obj.getHasnew())) {
				iv_new.setVisibility(View.VISIBLE);
			} else {
				iv_new.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_new:
			// Also covers taps made before the request has returned, when paymentid is still null.
			if(TextUtils.isEmpty(paymentid)){
				showToast("您暂时没有新的红包");
				return;
			}
			// The stored id is passed to NewMoneyActivity so it can open that packet.
			startActivity(NewMoneyActivity.class,paymentid);
			break;
		case R.id.ll_old:
			startActivity(OldmoneyActivity.class);
			break;
		case R.id.ll_add:
			startActivity(AccountSetActivity.class,"2");
			break;

		default:
			break;
		}
	}
	
}
