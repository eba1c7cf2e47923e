/*
 * Base screen for network replies: subclasses must handle success, while a failure toasts the
 * response's error message, or its plain message when the error message is empty.
 */
package com.welriza.paiker;

import android.text.TextUtils;

import com.welriza.paiker.obj.BaseModel;

/**
 * @des 用于通信的BaseActivity
 */
public abstract class BaseInteractActivity extends BaseActivity {
	
	public BaseInteractActivity(int mLayoutId) {
		super(mLayoutId);
	}

	public abstract void onSuccess(BaseModel response);
	
	public void onFail(BaseModel response) {
		if (TextUtils.isEmpty(response.getError_msg())) {
			showToast(response.getMsg());
		} else {
			showToast(response.getError_msg());
		}
	}

}
