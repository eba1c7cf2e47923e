/*
 * Base fragment that inflates the layout id given at construction and, once its activity exists,
 * runs the subclass hooks getData, findView and refreshView in that order. It keeps the attached
 * activity for toasts, for reading and writing the stored user, and for activity launches that
 * pass an optional Serializable payload under the "data" extra with a slide transition. Network
 * replies arrive through onSuccess, which subclasses must supply, and through onFail or onCancel.
 */
package com.welriza.paiker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.util.PreferencesUtil;

import java.io.Serializable;

public abstract class BaseInteractFragment extends Fragment {

	protected int mLayoutId = 0;
	protected Toast mToast;
	protected Activity mActivity;
	protected AlertDialog.Builder builder;

	public BaseInteractFragment(int mLayoutId) {
		super();
		this.mLayoutId = mLayoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the container's layout parameters are not applied to
		// the layout's root.
		return inflater.inflate(mLayoutId, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Data is loaded before views are found, so findView and refreshView can use what getData
		// set; getView only returns the inflated root after onCreateView.
		getData();
		findView(getView());
		refreshView();
	}

	protected abstract void getData();

	protected abstract void findView(View view);

	protected abstract void refreshView();

	public abstract void onSuccess(BaseModel response);

	/**
	 * Reads the object stored under the key "user"; mActivity is only set in onAttach, so call
	 * this after the fragment is attached.
	 */
	protected UserObj getUserData(){
		return (UserObj)PreferencesUtil.getPreferences(mActivity, "user");
	}
	
	protected void setUserData(UserObj user){
		PreferencesUtil.setPreferences(mActivity, "user",user);
	}
	
	public void onFail(BaseModel response) {
		Toast.makeText(mActivity, response.getError_msg(), Toast.LENGTH_SHORT).show();
	}

	public void onCancel(BaseModel response) {

	}

	public void showToast(String tips) {
		if (!TextUtils.isEmpty(tips)) {
			int duration = Toast.LENGTH_LONG;
			if (mToast == null) {
				mToast = Toast.makeText(mActivity, "", duration);
			}
			mToast.setText(tips);
			mToast.show();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	protected void startActivity(Class<?> clazz) {
		startActivity(clazz, null);
	}

	public void startActivityForResult(Class<?> clazz, Object data, int tag) {
		Intent intent = new Intent(mActivity, clazz);
		if (data != null) {
			intent.putExtra("data", (Serializable) data);
		}
		mActivity.startActivityForResult(intent, tag);
		mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	public void startActivity(Class<?> clazz, Object data) {
		// Does nothing when the fragment is not added to an activity, so a launch requested after
		// detach is dropped without notice.
		if (isAdded()) {
			Intent intent = new Intent(mActivity, clazz);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // 轻量级 启动单例

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 重量级 启动单例

			if (data != null) {
				intent.putExtra("data", (Serializable) data);
			}
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}
}
