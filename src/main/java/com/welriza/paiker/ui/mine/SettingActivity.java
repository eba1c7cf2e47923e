/*
 * Settings screen with switches for Sina Weibo binding, Wi-Fi-only mode and push, plus rows for
 * clearing the image cache, contact, feedback, update check and the service page. Server calls
 * build a BaseAsyncTask with a map naming beanName and methodName, tagged with an InterfaceFinals
 * code; onSuccess branches on that code. The push state lives only in iv_push's selected flag:
 * getData fetches it from the server, and each toggle sends the opposite value and flips the flag
 * once the server confirms. Weibo authorization callbacks are forwarded as messages to mHandler,
 * which was created on the activity's construction thread; arg1 is 1 for success, 2 for failure
 * and 3 for cancel.
 */
package com.welriza.paiker.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.NewVersionObj;
import com.welriza.paiker.ui.login.WebViewActivity;
import com.welriza.paiker.util.PreferencesUtil;
import com.welriza.paiker.widget.RightWordTitle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 设置
 */
public class SettingActivity extends BaseInteractActivity implements View.OnClickListener, PlatformActionListener {

	private LinearLayout ll_clear;
	private ImageView iv_sina;
	private ImageView iv_wifi;
	private ImageView iv_push;
	// 联系我们
	private LinearLayout ll_contact;
	private LinearLayout ll_feedback;
	private LinearLayout ll_update;
	private LinearLayout ll_serve;

	public SettingActivity() {
		super(R.layout.act_setting);
	}

	@Override
	protected void getData() {
		// Push state is requested here, before the views exist; the reply is applied to iv_push
		// later in onSuccess.
		isOpenJpush();
	}

	@Override
	protected void findView() {
		new RightWordTitle(this).setTitle("设置");

		iv_sina = (ImageView) findViewById(R.id.iv_sina);
		iv_sina.setOnClickListener(this);

		iv_wifi = (ImageView) findViewById(R.id.iv_wifi);
		iv_wifi.setOnClickListener(this);
		iv_push = (ImageView) findViewById(R.id.iv_push);
		iv_push.setOnClickListener(this);

		ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
		ll_clear.setOnClickListener(this);

		ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
		ll_contact.setOnClickListener(this);

		ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		ll_feedback.setOnClickListener(this);

		ll_update = (LinearLayout) findViewById(R.id.ll_update);
		ll_update.setOnClickListener(this);

		ll_serve = (LinearLayout) findViewById(R.id.ll_serve);
		ll_serve.setOnClickListener(this);

	}

	@Override
	protected void refreshView() {
		getSinaState();

		// "isWifi" defaults to false when it has never been saved.
		boolean is = PreferencesUtil.getBooleanPreferences(this, "isWifi", false);
		iv_wifi.setSelected(is);

	}

	@Override
	public void onSuccess(BaseModel res) {
		if (res.getInfCode() == InterfaceFinals.UPDATE) {
			NewVersionObj version = (NewVersionObj) res.getResult();
			// Isupdate "1" means a newer version exists; a null result or any other value shows
			// the up-to-date toast.
			if (version != null && "1".equals(version.getIsupdate())) {
				// Qzupdate "1" makes the update forced: UpdateVersion gets isShow false, so the
				// dialog has no cancel button and cannot be dismissed by back or outside touch.
				if ("1".equals(version.getQzupdate())) {
					UpdateVersion(version, false);
				} else {
					UpdateVersion(version, true);
				}
			} else {
				showToast("已经是最新版本");
			}
		} else if (res.getInfCode() == InterfaceFinals.OPERATE_JPUSH) {
			// The switch flips only after the server confirms the savePushConfig call, so a failed
			// request leaves it unchanged.
			iv_push.setSelected(iv_push.isSelected() ? false : true);
		} else if (res.getInfCode() == InterfaceFinals.ISOPEN_JPUSH) {
			// Any result other than "0", including null, counts as push enabled.
			iv_push.setSelected("0".equals(res.getResult()) ? false : true);
		}
	}

	@Override
	public void onClick(View v) {
		Platform plats;
		switch (v.getId()) {
		case R.id.iv_sina:
			plats = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			// A valid platform means an existing authorization: tapping unbinds it and refreshes
			// the icon at once. Otherwise authorization starts, and the icon is refreshed only
			// through the listener callbacks.
			if (plats.isValid()) {
				plats.removeAccount();
				getSinaState();
				showToast(getResources().getString(R.string.SuccessUnbind));
			} else {
				plats.setPlatformActionListener(this);
				plats.authorize();
			}
			break;

		case R.id.iv_wifi:
			// The preference is stored as the negation of the current icon state before the icon
			// flips, so the two stay equal.
			PreferencesUtil.setPreferences(this, "isWifi", !iv_wifi.isSelected());
			iv_wifi.setSelected(iv_wifi.isSelected() ? false : true);
			break;

		case R.id.ll_clear:
			// Both the disk and memory caches of the shared ImageLoader are cleared.
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();

			showToast("清除成功");
			break;
		case R.id.iv_push:
			operateJpush();
			break;
		case R.id.ll_contact:
			startActivity(ContactActivity.class);
			break;
		case R.id.ll_feedback:
			startActivity(FeedBackActivity.class);
			break;
		case R.id.ll_update:
			updateNewVersion();
			break;
		case R.id.ll_serve:
			startActivity(WebViewActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * 检查更新
	 */
	public void updateNewVersion() {
		BaseAsyncTask<NewVersionObj> mTask = new BaseAsyncTask<NewVersionObj>(this, NewVersionObj.class,
				InterfaceFinals.UPDATE);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("beanName", "appversionhttpservice");
		map.put("methodName", "updateNewVersion");
		// The installed versionName is sent under the key "versioncode"; it is an empty string if
		// the package lookup failed.
		map.put("versioncode", getVersionName());
		mTask.execute(map);
	}

	/**
	 * 是否开启推送
	 */
	public void isOpenJpush() {
		// The reply is parsed as a String, which onSuccess compares with "0" for ISOPEN_JPUSH.
		BaseAsyncTask<NewVersionObj> mTask = new BaseAsyncTask<NewVersionObj>(this, String.class,
				InterfaceFinals.ISOPEN_JPUSH);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("beanName", "paikeconfighttpservice");
		map.put("methodName", "getPushConfig");
		map.put("userid", getUserData().getUserid());
		mTask.execute(map);
	}

	/**
	 * 操作推送
	 */
	public void operateJpush() {
		BaseAsyncTask<NewVersionObj> mTask = new BaseAsyncTask<NewVersionObj>(this, Object.class,
				InterfaceFinals.OPERATE_JPUSH);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("beanName", "paikeconfighttpservice");
		map.put("methodName", "savePushConfig");
		map.put("userid", getUserData().getUserid());
		// Sends the opposite of the shown state: "0" when push is currently on, "1" when it is
		// off, matching the "0" means off rule used when reading it.
		map.put("push", iv_push.isSelected() ? "0" : "1");
		mTask.execute(map);
	}

	private String getVersionName() {
		String version = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 更新提示Dialog
	 */
	public void UpdateVersion(final NewVersionObj obj, boolean isShow) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		String des = obj.getDescr();

		if (!TextUtils.isEmpty(des)) {
			// A non-empty description is placed on its own line below "新版本:" and the version code;
			// an empty or null description adds nothing.
			des = "\n" + des;
		} else {
			des = "";
		}
		builder.setTitle("更新提示").setMessage("新版本:" + obj.getVersioncode() + des);

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Opens the update URL with a VIEW intent, then sends a broadcast with the
					// action "com.threeti.Empty.finshAllActivity". Any exception, such as no
					// activity to handle the URL, is only printed.
					Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(obj.getUpdateurl()));
					startActivity(browserIntent);
					Intent intent = new Intent();
					intent.setAction("com.threeti.Empty.finshAllActivity");
					sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		if (isShow) {
			// The optional update gets a cancel button with a null listener, which just dismisses
			// the dialog.
			builder.setNegativeButton("取消", null);
		} else {
			builder.setCancelable(false);
		}

		builder.create().show();
	}

	private void getSinaState() {
		Platform plats = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		iv_sina.setSelected(plats.isValid());
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1: // 成功
			{
				showToast(SettingActivity.this.getResources().getString(R.string.BindSuccess));
				// msg.obj carries the Platform passed to the callback; only a Sina Weibo result
				// refreshes the bind icon.
				Platform plat = (Platform) msg.obj;
				String plaName = plat.getName();
				// 绑定新浪微博后刷新状态
				if (SinaWeibo.NAME.equals(plaName)) {
					getSinaState();
				}
			}
				break;
			case 2: // 失败
			{
				showToast(SettingActivity.this.getResources().getString(R.string.BindFail));
			}
				break;
			case 3: // 取消
			{
				showToast(SettingActivity.this.getResources().getString(R.string.BindStop));
			}
				break;
			}
		};
	};

	@Override
	public void onCancel(Platform platform, int action) {
		// arg2 carries the action code, but handleMessage reads only arg1 and obj.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable arg2) {
		// The error is printed before the failure message is queued.
		arg2.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		mHandler.sendMessage(msg);
	}
}
