/*
 * Base for screens. onCreate sets the layout given to the constructor and registers a receiver for
 * OtherFinals.BROAD_ACTION. It then calls getData, findView and refreshView in that order, and
 * onDestroy unregisters the receiver. Subclasses get helpers for toasts, the saved user, and
 * starting screens with a serialised "data" extra and a slide transition.
 */
package com.welriza.paiker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.welriza.paiker.filter.FinishBroadcast;
import com.welriza.paiker.finals.OtherFinals;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.util.PreferencesUtil;

import java.io.Serializable;

/**
 * @des 所有界面的基类：设置布局，依次调用 getData、findView、refreshView；
 *      收到退出广播（OtherFinals.BROAD_ACTION）时关闭自己。
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Layout resource from the subclass constructor, used once in onCreate.
	 */
	protected int mLayoutId = 0;
	protected Toast mToast;
	private FinishBroadcast mFinishReceiver;

	/**
	 * The system creates activities with no arguments, so each subclass needs a no-argument
	 * constructor that passes its layout here.
	 */
	public BaseActivity(int mLayoutId) {
		super();
		this.mLayoutId = mLayoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayoutId);
		mFinishReceiver = new FinishBroadcast();
		IntentFilter filter = new IntentFilter(OtherFinals.BROAD_ACTION);
		// From API 33 a runtime receiver must declare whether it is exported; this one is not, so
		// other apps cannot reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mFinishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mFinishReceiver, filter);
		}
		// Order matters: data is read before views are found, and views are found before they are
		// refreshed.
		getData();
		findView();
		refreshView();
	}

	@Override
	protected void onDestroy() {
		// The null check and reset keep a second call from unregistering twice, which would throw.
		if (mFinishReceiver != null) {
			unregisterReceiver(mFinishReceiver);
			mFinishReceiver = null;
		}
		super.onDestroy();
	}

	/** 读取传入数据、发起请求 */
	protected abstract void getData();

	/** 查找控件 */
	protected abstract void findView();

	/** 刷新界面 */
	protected abstract void refreshView();

	/**
	 * 空提示不显示；复用一个 Toast，连续调用只替换文字。
	 */
	public void showToast(String tips) {
		if (!TextUtils.isEmpty(tips)) {
			if (mToast == null) {
				// Created lazily with empty text; reusing it replaces the message instead of
				// queueing a new toast each time.
				mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
			}
			mToast.setText(tips);
			mToast.show();
		}
	}

	public String getResString(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * 本地保存的登录用户（键 "user"），未登录时为 null。
	 */
	protected UserObj getUserData() {
		// The cast expects the object stored under "user" to be a UserObj.
		return (UserObj) PreferencesUtil.getPreferences(this, "user");
	}

	protected void setUserData(UserObj user) {
		PreferencesUtil.setPreferences(this, "user", user);
	}

	public void startActivity(Class<?> clazz) {
		startActivity(clazz, null);
	}

	/**
	 * data 以 "data" 传给新界面，须可序列化。
	 */
	public void startActivity(Class<?> clazz, Object data) {
		Intent intent = new Intent(this, clazz);
		if (data != null) {
			// The cast throws ClassCastException if data is not Serializable.
			intent.putExtra("data", (Serializable) data);
		}
		startActivity(intent);
		// Called right after starting, so the new screen slides in from the right.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * tag is the request code that comes back in onActivityResult.
	 */
	public void startActivityForResult(Class<?> clazz, Object data, int tag) {
		Intent intent = new Intent(this, clazz);
		if (data != null) {
			intent.putExtra("data", (Serializable) data);
		}
		startActivityForResult(intent, tag);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}
