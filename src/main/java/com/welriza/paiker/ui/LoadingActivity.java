/*
 * Shows a splash for one second and stores screen width, height and density in AppSession and
 * preferences. It then routes once and finishes: to the help screen on first launch, to login when
 * no auto-login user is stored and "casual" is true, otherwise to HomeActivity.
 */
package com.welriza.paiker.ui;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.welriza.paiker.AppSession;
import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.util.PreferencesUtil;

public class LoadingActivity extends BaseActivity {

	private Runnable action = new Runnable() {

		@Override
		public void run() {
			lodingFinish();
		}
	};

	private RelativeLayout rl_loding;

	public LoadingActivity() {
		super(R.layout.act_loading);
	}

	@Override
	protected void getData() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		AppSession.Wid = dm.widthPixels;
		AppSession.Hei = dm.heightPixels;
		AppSession.Den = dm.density;
		PreferencesUtil.setTotalScreen(this, AppSession.Wid, AppSession.Hei, AppSession.Den);
	}

	@Override
	protected void findView() {
		rl_loding = (RelativeLayout) findViewById(R.id.rl_loding);
	}

	@Override
	protected void refreshView() {
		// The delay is posted on the layout view, so lodingFinish runs on the main thread after
		// 1000 ms.
		rl_loding.postDelayed(action, 1000);
	}

	/**
	 * 加载结束并选择跳转界面
	 */
	private void lodingFinish() {
		if (isFirstTime()) {
			startActivity(HelpActivity.class, LoadingActivity.class.getName());
		} else {
			UserObj user = getUserData();
			// Login needs both parts true; e.g. a stored auto-login user with an id skips it, and
			// a saved "casual" of false skips it even with no user.
			if ((user == null || TextUtils.isEmpty(user.getUserid())||!user.isAuto())&&PreferencesUtil.getBooleanPreferences(this, "casual", true)) {//未登录
				startActivity(LoginActivity.class, "1");
			} else {
				startActivity(HomeActivity.class);
			}
		}
		finish();
	}

	/**
	 * 判断是否是第一次启动
	 * 
	 * @return
	 */
	private boolean isFirstTime() {
		return PreferencesUtil.getBooleanPreferences(this, "isFirst", true);
	}

	/**
	 * Back is ignored, so the splash cannot be left before the delayed routing runs.
	 */
	@Override
	public void onBackPressed() {
	}
}
