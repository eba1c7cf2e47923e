/*
 * Sets a new password as the final step of a password reset. The phone number and verification
 * code come from the launching intent, and the user types the new password twice here. The next
 * button runs checkData and then submitUserData, which sends the reset request. On a RESET_PSW
 * success the screen finishes with RESULT_OK.
 */
package com.welriza.paiker.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.util.DeviceUtil;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 重置密码
 * @ClassName ResetActivity  
 */
public class ResetActivity extends BaseInteractActivity implements View.OnClickListener {
	
	private EditText et_psd,et_psw_again;
	private TextView tv_next;
	
	public ResetActivity(){
		super(R.layout.act_reset);
	}
	
	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		new RightWordTitle(this).setTitle("重置密码");
		et_psd = (EditText) findViewById(R.id.et_psw);
		et_psw_again = (EditText) findViewById(R.id.et_psw_again);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Only the interface code is checked. The result is typed as Object and is not inspected,
		// so any delivered success finishes the screen.
		if(res.getInfCode() == InterfaceFinals.RESET_PSW){
			showToast("修改密码成功");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			if(checkData())
				submitUserData();
			break;
		}
	}
	
	/**
	 * 提交用户数据
	 */
	protected void submitUserData(){
		@SuppressWarnings("unchecked")
		HashMap<String,String> phone = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		String psw = et_psd.getText().toString();
		Type type = new TypeToken<Object>() {}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this,type,InterfaceFinals.RESET_PSW);
		
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("beanName", "appuserinfohttpservice");
		datas.put("methodName", "forgetPSWD");
		datas.put("mobile", phone.get("phone"));
		datas.put("userpswd", psw);
		// Both password fields get the same value, since the repeat was already compared locally.
		datas.put("userpswd1", psw);
		datas.put("verificationcode", phone.get("verify"));
		datas.put("requesttype", "2");
		
		task.execute(datas);
	}
	
	/**
	 * 检查数据合法性
	 */
	private boolean checkData(){
		boolean result = false;
		String psw = et_psd.getText().toString();
		String psw_again = et_psw_again.getText().toString();
		// The only rules are non-empty and equal. No length or character rule is applied, so a
		// one-character password passes.
		if(TextUtils.isEmpty(psw))
			showToast("请输入密码");
		else if(TextUtils.isEmpty(psw_again))
			showToast("请重复输入密码");
		else if(!psw.equals(psw_again))
			showToast("两次密码输入不一致，请检查");
		else result = true;
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		DeviceUtil.hideKeyboard(this, et_psd);
		DeviceUtil.hideKeyboard(this, et_psw_again);
	}
}
