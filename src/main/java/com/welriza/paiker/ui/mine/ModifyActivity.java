/*
 * Lets the signed-in user change their password. A tap on tv_next runs checkData, and only when it
 * passes does submitUserData send the old and new passwords. The MODIFY_PSW reply shows the
 * server's message and closes the screen. The keyboard is hidden whenever the screen pauses.
 */
package com.welriza.paiker.ui.mine;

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

import java.util.HashMap;

public class ModifyActivity extends BaseInteractActivity implements View.OnClickListener{

	private EditText et_psd_old,et_psd,et_psw_again;
	
	private TextView tv_next;
	
	public ModifyActivity() {
		super(R.layout.act_modify);
	}

	@Override
	protected void getData() {
		
	}

	@Override
	protected void findView() {
		new RightWordTitle(this).setTitle("修改密码");
		et_psd_old = (EditText) findViewById(R.id.et_psw_old);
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
		if(res.getInfCode() == InterfaceFinals.MODIFY_PSW){
			showToast(res.getError_msg());
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_next:
			if(checkData()){
				submitUserData();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 提交信息
	 */
	protected void submitUserData(){
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, Object.class, InterfaceFinals.MODIFY_PSW);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("beanName", "appuserinfohttpservice");
		datas.put("methodName", "modifyPSWD");
		datas.put("userid", getUserData().getUserid());
		// checkData has already required the two new-password fields to match, so the first
		// field's text fills both userpswd and userpswd1.
		datas.put("userpswd", et_psd.getText().toString());//新密码
		datas.put("userpswd1", et_psd.getText().toString());//确认新密码
		datas.put("olduserpswd", et_psd_old.getText().toString());//旧密码
        task.execute(datas);
	}
	
	/**
	 * Returns true only when all checks pass. Checks run in order and the first failure shows its
	 * toast. For example, old "a", new "b", repeat "c" gets past the emptiness checks and stops
	 * with "两次新密码不一致". Whitespace-only input is not empty to TextUtils.isEmpty and passes.
	 */
	private boolean checkData(){
		boolean result = false;
		String old = et_psd_old.getText().toString();
		String psw = et_psd.getText().toString();
		String psw_again = et_psw_again.getText().toString();
		if(TextUtils.isEmpty(old)){
			showToast("请输入原密码");
		}else if(TextUtils.isEmpty(psw)){
			showToast("请输入新密码");
		}else if(TextUtils.isEmpty(psw_again)){
			showToast("请重复输入新密码");
		}else if(!psw.equals(psw_again)){
			showToast("两次新密码不一致");
		}else{
			result = true;
		}
		
		return result;
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Each of the three fields is passed in turn, so the keyboard is hidden whichever one held
		// focus.
		DeviceUtil.hideKeyboard(this, et_psd_old);
		DeviceUtil.hideKeyboard(this, et_psd);
		DeviceUtil.hideKeyboard(this, et_psw_again);
	}
}
