/*
 * Registers a new account from a phone number, a verification code, a password typed twice and an
 * invite field that is not validated. The code button calls getVerification, which checks the
 * number and requests a code. The register button runs checkData and, if it passes,
 * submitUserData. onSuccess branches on the interface code that each request task was built with.
 * After a code request it starts a countdown. After registration it stores the user, sets the push
 * alias and finishes with RESULT_OK. The agreement image's selected state gates registration, and
 * refreshView starts it as selected.
 */
package com.welriza.paiker.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.filter.TimeCount;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.util.DeviceUtil;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 注册
 * @ClassName RegisterActivity  
 */
public class RegisterActivity extends BaseInteractActivity implements View.OnClickListener {
	
	private EditText et_account,et_psd,et_vertify,et_psw_again,et_invite;
	private TextView tv_register,tv_vertify,tv_agree;
	private ImageView iv_agree;
	
	public RegisterActivity(){
		super(R.layout.act_register);
	}
	
	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		new RightWordTitle(this).setTitle("注册");
		et_account = (EditText) findViewById(R.id.et_account);
		et_psd = (EditText) findViewById(R.id.et_psw);
		et_vertify = (EditText) findViewById(R.id.et_vertify);
		et_psw_again = (EditText) findViewById(R.id.et_psw_again);
		et_invite = (EditText) findViewById(R.id.et_invite);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		tv_vertify = (TextView) findViewById(R.id.tv_vertify);
		tv_vertify.setOnClickListener(this);
		iv_agree = (ImageView) findViewById(R.id.iv_agree);
		iv_agree.setOnClickListener(this);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_agree.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		iv_agree.setSelected(true);
	}

	@Override
	public void onSuccess(BaseModel res) {
		if(res.getInfCode() == InterfaceFinals.GET_VERTIFY){
			showToast("验证码已发出，请稍等");
			// The countdown is 60000 ms in 1000 ms steps, so 60 ticks, and it is bound to the code
			// button. Each successful code request starts a new one.
			TimeCount time = new TimeCount(60000L, 1000L,tv_vertify);
			time.start();
		}else if(res.getInfCode() == InterfaceFinals.REGISTER){
			UserObj user = (UserObj) res.getResult();
			// Registration counts as successful only when a user object comes back with a
			// non-empty user id. Otherwise a failure toast is shown and the screen stays open for
			// another try.
			if(user != null && !TextUtils.isEmpty(user.getUserid())){
				showToast("注册成功");
				user.setAuto(false);
				setUserData(user);
				// Sets the JPush alias to the user id, with no callback, so pushes can be
				// addressed to this account.
				JPushInterface.setAlias(this, user.getUserid(),null);
				setResult(RESULT_OK);
				finish();
			}else
				showToast("注册失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_vertify:
			getVerification();
			break;
		case R.id.iv_agree:
			// Flips the selected state that checkData reads as agreement to the terms.
			iv_agree.setSelected(!iv_agree.isSelected());
			break;
		case R.id.tv_agree:
			startActivity(WebViewActivity.class);
			break;
		case R.id.tv_register:
			// The request is sent only after every local check passes.
			if(checkData())
				submitUserData();
			break;
		}
	}
	
	/**
	 * 提交用户数据
	 */
	protected void submitUserData(){
		String account = et_account.getText().toString();
		String vertify = et_vertify.getText().toString();
		String psw = et_psd.getText().toString();
		// The anonymous TypeToken subclass keeps the generic UserObj type, so the response is
		// parsed into the UserObj that onSuccess casts to.
		Type type = new TypeToken<UserObj>() {}.getType();
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this,type,InterfaceFinals.REGISTER);
		
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("beanName", "appuserinfohttpservice");
		datas.put("methodName", "userRegister");
		datas.put("username", account);
		datas.put("userpswd", psw);
		// The same password fills both password fields because the match with the repeat field was
		// already checked in checkData.
		datas.put("userpswd1", psw);
		datas.put("verificationcode", vertify);
		datas.put("requesttype", "1");
		datas.put("yqmobile", et_invite.getText().toString());
		datas.put("devicetoken", "111");
		datas.put("logintype", "01");
		
		task.execute(datas);
	}
	
	/**
	 * 检查数据合法性
	 */
	private boolean checkData(){
		// The checks run in order. The first one that fails shows its toast and the method returns
		// false, so only one message appears per tap.
		boolean result = false;
		String psw_again = et_psw_again.getText().toString();
		String psw = et_psd.getText().toString();
		String account = et_account.getText().toString();
		// The number must be exactly 11 characters. For example, a 10-digit entry is rejected.
		if(TextUtils.isEmpty(account.trim()) || account.length() != 11)
			showToast("请输入正确的手机号码！");
		else if(TextUtils.isEmpty(et_vertify.getText().toString()))
			showToast("请输入验证码");
		else if(TextUtils.isEmpty(psw))
			showToast("请输入密码");
		else if(TextUtils.isEmpty(psw_again))
			showToast("请再次输入密码");
		else if(!psw.equals(psw_again))
			showToast("两次密码输入不一致，请检查");
		else if(!iv_agree.isSelected()){
			showToast("请阅读并同意《拍客服务条款》");
		}
		else result = true;
		return result;
	}
	
	/**
	 * 获取验证码
	 */
	protected void getVerification(){
		String account = et_account.getText().toString();
		// This is the same phone rule as checkData, applied before any code request is sent.
		if(TextUtils.isEmpty(account.trim()) || account.length() != 11)
			showToast("请输入正确的手机号码！");
		else{
			Type type = new TypeToken<Object>() {}.getType();
			BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this,type,InterfaceFinals.GET_VERTIFY);
			
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("beanName", "appuserinfohttpservice");
			datas.put("methodName", "sendMobileVerificationCode");
			datas.put("mobile", account);
			datas.put("requesttype", "1");
			
			task.execute(datas);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard for each input field when the screen pauses.
		DeviceUtil.hideKeyboard(this, et_account);
		DeviceUtil.hideKeyboard(this, et_psd);
		DeviceUtil.hideKeyboard(this, et_vertify);
		DeviceUtil.hideKeyboard(this, et_psw_again);
		DeviceUtil.hideKeyboard(this, et_invite);
	}
}
