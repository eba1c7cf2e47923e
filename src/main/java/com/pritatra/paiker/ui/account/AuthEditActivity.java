/*
 * Collects a real name, sex, ID number and bank account number, checks them, stores them as a
 * UserAuthInfo through DataSerializationManager, and then moves on to AuthActivity. Sex comes from
 * a dialog that writes both the displayed text and its index into the same UserAuthInfo that
 * doNext later fills in and saves.
 */
package com.pritatra.paiker.ui.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.account.UserAuthInfo;
import com.pritatra.paiker.data.file.DataSerializationManager;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_auth_edit)
public class AuthEditActivity extends BaseActivity {
	@ViewInject(R.id.EditText_Bank_ID)
	private EditText mEtBID;
	@ViewInject(R.id.EditText_Bank_Name)
	private EditText mEtBName;
	@ViewInject(R.id.EditText_Name)
	private EditText mEtName;
	@ViewInject(R.id.EditText_Person_ID)
	private EditText mEtPID;
	@ViewInject(R.id.TextView_Sex)
	private TextView mTvSex;
	

	/**
	 * Shared by showSexDialog and doNext; only the dialog sets sex, and doNext sets the remaining
	 * fields.
	 */
	private UserAuthInfo mUserAuthInfo = new UserAuthInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Event({ R.id.TextView_Sex, R.id.Button_Next })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.TextView_Sex:
			showSexDialog();
			break;
		case R.id.Button_Next:
			doNext();
			break;
		}
	}
	
	/**
	 * Checks name, sex, ID number presence and then ID length, in that order, and stops at the
	 * first failure with a toast. For example, a 17-character ID fails, while one of 15 or 18
	 * characters passes. The bank number is not checked, and the account name is saved as an empty
	 * string.
	 */
	private void doNext(){
		String name = mEtName.getText().toString();
		String sex = mTvSex.getText().toString();
		String pId = mEtPID.getText().toString();
		String bId = mEtBID.getText().toString();
		mEtBName.getText().toString();
		if (StringUtil.isEmpty(name)) {
			ToastUtil.showToast(this, "请输入姓名");
			return;
		}
		if (StringUtil.isEmpty(sex)) {
			ToastUtil.showToast(this, "请选择性别");
			return;
		}
		if (StringUtil.isEmpty(pId)) {
			ToastUtil.showToast(this, "请输入身份证号");
			return;
		}
		if(pId.length()!=18 && pId.length()!=15){
			ToastUtil.showToast(this, "请输入正确的身份证号");
			return;
		}
		mUserAuthInfo.setReal_name(name);
		mUserAuthInfo.setId_card(pId);
		mUserAuthInfo.setAccount_num(bId);
		mUserAuthInfo.setAccount_name("");
		
		// The save happens before AuthActivity starts; finish then removes this form from the back
		// stack.
		DataSerializationManager dataSerializationManager = new DataSerializationManager(this);
		dataSerializationManager.saveUserAuthInfo(mUserAuthInfo);
		startActivity(AuthActivity.class);
		finish();
	}
	
	private void showSexDialog(){
		// Index 0 is 女 and index 1 is 男; setSex stores that index, while the label only fills the
		// text field that doNext checks.
		final String[] item = new String[]{"女","男"};
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setItems(item, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTvSex.setText(item[which]);
				mUserAuthInfo.setSex(which);
			}
		}).create().show();
	}
}
