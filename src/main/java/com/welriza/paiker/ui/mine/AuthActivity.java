/*
 * Collects a real name, an ID card number and a photo, then uploads them, with the photo sent in a
 * separate file map. The photo dialog comes from BaseTakeActivity through showPictureDialog. The
 * inherited picName holds the local photo path: showPic reads it for the preview, and onClick and
 * submit read it for validation and upload.
 */
package com.welriza.paiker.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welriza.paiker.BaseTakeActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.util.DeviceUtil;
import com.welriza.paiker.widget.RightWordTitle;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 身份认证：填写真实姓名、身份证号并上传手持身份证照片，提交后等待审核（认证通过后才能举报）。
 */
public class AuthActivity extends BaseTakeActivity implements View.OnClickListener {

	private EditText et_name, et_card;
	private ImageView iv_pic;
	private TextView tv_submit;

	public AuthActivity() {
		super(R.layout.act_auth_old);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		new RightWordTitle(this).setTitle("身份认证");
		et_name = (EditText) findViewById(R.id.et_name);
		et_card = (EditText) findViewById(R.id.et_card);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_pic.setOnClickListener(this);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
	}

	@Override
	protected void showPic() {
		ImageLoader.getInstance().displayImage("file://" + picName, iv_pic);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pic:
			showPictureDialog();
			break;
		case R.id.tv_submit:
			String name = et_name.getText().toString().trim();
			String card = et_card.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				showToast("请输入真实姓名");
			} else if (card.length() != 15 && card.length() != 18) {
				showToast("请输入正确的身份证号");
			} else if (TextUtils.isEmpty(picName)) {
				showToast("请上传手持身份证照片");
			} else {
				submit(name, card);
			}
			break;
		default:
			break;
		}
	}

	private void submit(String name, String card) {
		Type t = new TypeToken<Object>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.AUTH_UPLOAD);
		HashMap<String, String> params = new HashMap<String, String>();
		// These parameter names are camelCase, unlike the lower-case names in the other requests
		// here, and no beanName or methodName is sent.
		params.put("userId", getUserData().getUserid());
		params.put("realName", name);
		params.put("idCard", card);
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("idcardfile", picName);
		// The second map holds the file fields: idcardfile maps to the local photo path.
		task.execute(params, files);
	}

	@Override
	public void onSuccess(BaseModel res) {
		if (res.getInfCode() == InterfaceFinals.AUTH_UPLOAD) {
			showToast("提交成功，请等待审核");
			// RESULT_OK tells the screen that opened this one that a submission was made.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		DeviceUtil.hideKeyboard(this, et_name);
		DeviceUtil.hideKeyboard(this, et_card);
	}
}
