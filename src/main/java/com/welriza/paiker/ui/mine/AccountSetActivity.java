/*
 * Loads the user's payout account when the screen opens and saves edits to it. getData sends the
 * ACCOUNT_INFO request, and onClick validates the two fields before sending EDIT_ACCOUNT.
 * onSuccess tells the two replies apart by their interface code: the first fills the fields, the
 * second reports success with RESULT_OK and closes.
 */
package com.welriza.paiker.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.util.DeviceUtil;
import com.welriza.paiker.widget.RightWordTitle;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 收款账户：领取爆料红包的支付宝账户和姓名，打开时读出已绑定的账户，保存后关闭。
 */
public class AccountSetActivity extends BaseInteractActivity implements View.OnClickListener {

	private EditText et_name, et_account;
	private TextView tv_save;

	public AccountSetActivity() {
		super(R.layout.act_account_set_old);
	}

	@Override
	protected void getData() {
		getAccount();
	}

	@Override
	protected void findView() {
		new RightWordTitle(this).setTitle("收款账户");
		et_name = (EditText) findViewById(R.id.et_name);
		et_account = (EditText) findViewById(R.id.et_account);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
	}

	private void getAccount() {
		// The TypeToken carries the generic map type, which a plain class literal cannot express,
		// so the reply can be turned into a HashMap.
		Type t = new TypeToken<HashMap<String, String>>() {
		}.getType();
		BaseAsyncTask<HashMap<String, String>> task = new BaseAsyncTask<HashMap<String, String>>(this, t,
				InterfaceFinals.ACCOUNT_INFO);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "paikepaymenthttpservice");
		params.put("methodName", "getAccountInfo");
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	private void saveAccount() {
		Type t = new TypeToken<Object>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.EDIT_ACCOUNT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "paikepaymenthttpservice");
		params.put("methodName", "editAccountInfo");
		params.put("userid", getUserData().getUserid());
		// Values are trimmed, matching the trimmed emptiness checks in onClick.
		params.put("accountname", et_name.getText().toString().trim());
		params.put("account", et_account.getText().toString().trim());
		task.execute(params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		if (res.getInfCode() == InterfaceFinals.ACCOUNT_INFO) {
			HashMap<String, String> account = (HashMap<String, String>) res.getResult();
			// A null result leaves the fields blank; a missing key gives null, which setText shows
			// as empty.
			if (account != null) {
				et_name.setText(account.get("accountname"));
				et_account.setText(account.get("account"));
			}
		} else if (res.getInfCode() == InterfaceFinals.EDIT_ACCOUNT) {
			showToast("保存成功");
			// RESULT_OK tells the screen that opened this one that the account was saved.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_save) {
			// Checks run in order and stop at the first failure, so only one message shows; the
			// account value itself gets no format check.
			if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
				showToast("请输入姓名");
			} else if (TextUtils.isEmpty(et_account.getText().toString().trim())) {
				showToast("请输入支付宝账户");
			} else {
				saveAccount();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard for both fields, since either may have had focus when the screen left
		// the foreground.
		DeviceUtil.hideKeyboard(this, et_name);
		DeviceUtil.hideKeyboard(this, et_account);
	}
}
