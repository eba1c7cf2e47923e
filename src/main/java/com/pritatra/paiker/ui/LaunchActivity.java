/*
 * Splash screen that waits, then routes the user to the welcome, main or login screen. If a launch
 * image exists in external storage, it is shown with a skip button and a three-second LaunchTask.
 * Otherwise InitTask waits about a second and a half. The tasks and the skip button share one
 * rule: a first open goes to welcome and clears the first-open flag, and after that auto-login
 * decides between main and login. The choice is posted to MyHandler, which makes the jump on the
 * main thread.
 */
package com.pritatra.paiker.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.sp.CommSp;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_launch)
public class LaunchActivity extends BaseActivity {
	private static final int MSG_CODE_JUMP2LOGIN = 1;
	private static final int MSG_CODE_WELCOME = 2;
	private static final int MSG_CODE_MAIN = 3;
	/**
	 * Cleared when the user taps the image or skip, so LaunchTask finds it false after sleeping
	 * and posts nothing.
	 */
	private boolean work = true;
	/**
	 * Holds the activity only weakly, so pending messages do not keep a closed splash screen
	 * alive.
	 */
	private MyHandler mHandler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, which is why both window calls
		// come before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		final ImageView launch = (ImageView) findViewById(R.id.iv_launch);
		final TextView skip = (TextView) findViewById(R.id.tv_skip);
		String rootpath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/jtpk/launch/";
		final String imgJpg = rootpath + "launch.jpg";
		File img = new File(imgJpg);
		// Only a stored launch image enables the image tap, the skip button and the longer timer.
		if (img.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(imgJpg);
			launch.setImageBitmap(bitmap);
			launch.setScaleType(ScaleType.FIT_XY);
			launch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences sp = getSharedPreferences("launch",
							MODE_PRIVATE);
					// A tap does nothing unless a non-empty web_url is stored in the "launch"
					// preferences. In that case the timer still routes as usual.
					if (sp.getString("web_url", null) != null
							&& sp.getString("web_url", null).length() > 0) {
						LaunchActivity.this.work = false;
						String webUrl = sp.getString("web_url", null);
						UiHelper.toRecordeShopActivityForLaunch(
								LaunchActivity.this, "launch", webUrl);
						finish();
					}
				}
			});
			skip.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Skipping routes at once by the same rule as the timers and stops LaunchTask
					// from routing a second time.
					LaunchActivity.this.work = false;
					boolean isFirstOpen = CommSp
							.isFirstOpen(LaunchActivity.this);
					if (isFirstOpen) {
						CommSp.setFirstOpen(LaunchActivity.this, false);
						mHandler.sendEmptyMessage(MSG_CODE_WELCOME);
					} else {
						boolean isAutoLogin = CommSp
								.isAutoLogin(LaunchActivity.this);
						if (isAutoLogin) {
							mHandler.sendEmptyMessage(MSG_CODE_MAIN);
						} else {
							mHandler.sendEmptyMessage(MSG_CODE_JUMP2LOGIN);
						}
					}
				}
			});
			skip.setVisibility(View.VISIBLE);
			new LaunchTask().start();
		} else {
			new InitTask().start();
		}
		MobclickAgent.setDebugMode(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected boolean isNeedChangeStatusBar() {
		return false;
	}

	@Override
	public void onBackPressed() {

	}

	private void jump2LoginActivity() {
		UiHelper.toLoginActivityFromLaunch(this);
		finish();
	}

	public void jump2Welcome() {
		UiHelper.toWelcomeActivity(this);
		finish();
	}

	public void jump2Main() {
		Intent intent = new Intent(this, NewMainActivity.class);
		startActivity(intent);
		finish();
	}

	static class MyHandler extends Handler {
		WeakReference<LaunchActivity> mWeakReferenceActivity;

		public MyHandler(LaunchActivity activity) {
			mWeakReferenceActivity = new WeakReference<LaunchActivity>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LaunchActivity activity = mWeakReferenceActivity.get();
			// A message arriving after the activity is gone or finishing is dropped, which also
			// blocks a second jump once one has called finish.
			if (activity != null && !activity.isFinishing()) {
				if (msg.what == MSG_CODE_JUMP2LOGIN) {
					activity.jump2LoginActivity();
				} else if (msg.what == MSG_CODE_WELCOME) {
					activity.jump2Welcome();
				} else if (msg.what == MSG_CODE_MAIN) {
					activity.jump2Main();
				}
			}
		}
	}

	class LaunchTask extends Thread {
		@Override
		public void run() {
			super.run();
			long interval = 3000;
			try {
				// An interrupt only ends the wait early; routing still follows.
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (work) {
				boolean isFirstOpen = CommSp.isFirstOpen(LaunchActivity.this);
				if (isFirstOpen) {
					CommSp.setFirstOpen(LaunchActivity.this, false);
					mHandler.sendEmptyMessage(MSG_CODE_WELCOME);
				} else {
					boolean isAutoLogin = CommSp
							.isAutoLogin(LaunchActivity.this);
					if (isAutoLogin) {
						mHandler.sendEmptyMessage(MSG_CODE_MAIN);
					} else {
						mHandler.sendEmptyMessage(MSG_CODE_JUMP2LOGIN);
					}
				}
			}

		}

	}

	class InitTask extends Thread {
		@Override
		public void run() {
			super.run();
			long start = System.currentTimeMillis();
			// start was read just before, so the difference is about zero and the wait is about
			// 1500 ms. The clamp keeps Thread.sleep from getting a negative value.
			long interval = 1500 - (System.currentTimeMillis() - start);
			if (interval <= 0) {
				interval = 0;
			}
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Unlike LaunchTask, there is no work check here, because without the launch image no
			// tap or skip handler is set.
			boolean isFirstOpen = CommSp.isFirstOpen(LaunchActivity.this);
			if (isFirstOpen) {
				CommSp.setFirstOpen(LaunchActivity.this, false);
				mHandler.sendEmptyMessage(MSG_CODE_WELCOME);
			} else {
				boolean isAutoLogin = CommSp.isAutoLogin(LaunchActivity.this);
				if (isAutoLogin) {
					mHandler.sendEmptyMessage(MSG_CODE_MAIN);
				} else {
					mHandler.sendEmptyMessage(MSG_CODE_JUMP2LOGIN);
				}
			}
		}
	}
}
