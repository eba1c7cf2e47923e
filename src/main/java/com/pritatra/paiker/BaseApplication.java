/*
 * Sets up the application and tracks whether the device is on a Wi-Fi network whose SSID matches
 * known prefixes. That result is kept in the shared Constant.CarRecordContant.bConnected flag and
 * announced through EventBus events. The check runs once at start and again from a receiver
 * registered for connectivity and Wi-Fi broadcasts. JPush is initialized in every process, but the
 * other SDKs and loading the stored user into DataManager run only in the process named after the
 * package. Inside init, initParams must run before initImageLoader because the image loader reads
 * the screen sizes it stores.
 */
package com.pritatra.paiker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.galderel.http.upload.FileUploadConfiguration;
import com.galderel.http.upload.FileUploadManager;
import com.pritatra.paiker.data.db.PlaceInfo;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.db.database.UserInfoDao;
import com.pritatra.paiker.global.AppConfig;
import com.pritatra.paiker.global.Constants;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.UploadResponseParser;
import com.pritatra.paiker.utils.BusEvent;
import com.pritatra.paiker.utils.Constant;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class BaseApplication extends Application {
	
	public final String WeChatAppID = "YOUR_WECHAT_APP_ID";
	public ConnectionChangeReceiver myReceiver;

	/**
	 * If the Wi-Fi network is not connected, it clears the flag and posts "wifistatechange". If it
	 * is connected and Wi-Fi is enabled, it posts the event and re-runs the SSID check, which
	 * decides the flag.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			WifiManager wifiManager = (WifiManager) BaseApplication.this.getSystemService(Context.WIFI_SERVICE);

			if (!wifiNetInfo.isConnected()) {
				EventBus.getDefault().post(new BusEvent("wifistatechange"));
				Constant.CarRecordContant.bConnected=false;
				EventBus.getDefault().post(new BusEvent("wifistatechange"));
			} else {
				Log.v("___", "1wifi是连接");
				// 3 is the value of WifiManager.WIFI_STATE_ENABLED.
				if (wifiManager.getWifiState() == 3) {
					EventBus.getDefault().post(new BusEvent("wifistatechange"));//使用Eventbus发送一个消息给需要接收的地方，
					reInitConnectState();
				}
			}
		}

	}


	public BaseApplication() {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs before the receiver is registered, so the flag is set at startup even if no
		// broadcast arrives.
		reInitConnectState();//sdk运行时，获取当前连接的wifi
		registerReceiver();
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush
		String curProcessName = getCurProcessName(getApplicationContext());
		// getCurProcessName returns null when no running process matches this pid; equals is then
		// false and init is skipped.
		if (getApplicationInfo().packageName.equals(curProcessName)) {
			init();
			//获取本地用户数据
			UserInfoDao userInfoDao = new UserInfoDao(getApplicationContext());
			UserInfo localUser =userInfoDao.getUserInfo();
			DataManager.getInstance().setUserInfo(localUser);
			DataManager.getInstance().setPlaceInfo(new PlaceInfo());
		}
	}


	private void registerReceiver() {
		// Any of these four actions triggers onReceive.
		IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction("android.net.wifi.SCAN_RESULTS");

		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, intentFilter);
	}

	private void unregisterReceiver() {unregisterReceiver(myReceiver);}

	public String strSsidStart = "P-";
	/**
	 * getSSID returns an SSID wrapped in double quotes when it decodes as UTF-8. A network named
	 * P-12 is then reported as "P-12" with quotes, which this quoted prefix matches.
	 */
	public String strSsidStartCom = "\"" + strSsidStart;


	void reInitConnectState() {
		try {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);//wifimanger负责所有wifi交互的管理
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();//WifiInfo保存wifi的相关信息
			String strSsidGet = wifiInfo.getSSID();
			// The comparisons are case-sensitive; the "M-", "p-" and quoted "P-" tests use
			// contains and so match anywhere in the SSID.
			if (strSsidGet != null
					&& (strSsidGet.startsWith(strSsidStart) || strSsidGet.contains("M-") || strSsidGet.startsWith("M-")
					|| strSsidGet.contains("p-") || strSsidGet.startsWith("p-") || strSsidGet.startsWith("\"p-")
					|| strSsidGet.startsWith("HIKVISION-") || strSsidGet.startsWith("hikvision-")
					|| strSsidGet.startsWith("\"HIKVISION") || strSsidGet.startsWith("\"hikvision-")
					|| strSsidGet.startsWith(strSsidStartCom) || strSsidGet.contains(strSsidStartCom))) {
				Constant.CarRecordContant.bConnected=true;
				Log.v("___", "wifi是连接");

				EventBus.getDefault().post(new BusEvent("wificonnected"));
			} else {
				Log.v("___", "wifi否连接");
				Constant.CarRecordContant.bConnected=false;
				EventBus.getDefault().post(new BusEvent("wifistatechange"));
				// Also sends a plain broadcast with the action "wifiDisconnect" for receivers
				// outside EventBus.
				sendBroadcast(new Intent("wifiDisconnect"));//广播wifi断开
			}
		} catch (Exception e) {
		}
	}


	@Override
	public void onTerminate() {
		// Releases the receiver registered in onCreate.
		unregisterReceiver();
		super.onTerminate();
	}

	private void init() {
		initXUtils();
		initParams(this);
		initImageLoader();
		initFileUpload();
		SDKInitializer.initialize(getApplicationContext());
		ShareSDK.initSDK(this);
	}

	private void initXUtils() {
		x.Ext.init(this);
		x.Ext.setDebug(false);
	}
	
	private void initParams(Context context){
		final DisplayMetrics metric = context.getResources().getDisplayMetrics();
		Constants.SCREEN_WIDTH = metric.widthPixels;     // 屏幕宽度（像素）
		Constants.SCREEN_HEIGHT = metric.heightPixels;   // 屏幕高度（像素）
        // Density is the scale factor from dp to pixels, for example 1.5 means 1 dp equals 1.5 px.
        Constants.SCREEN_DENSITY  = metric.density;      // 屏幕密度（0.75 / 1.0 / 1.5）
	}

	@SuppressWarnings("deprecation")
	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, AppConfig.IMAGE_CACHE_PATH);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.displayer(new FadeInBitmapDisplayer(300, true, true, false))
				.considerExifParams(true)
				.cacheOnDisk(true)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(Math.min(480, Constants.SCREEN_WIDTH),
						Math.min(800, Constants.SCREEN_HEIGHT))
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LRULimitedMemoryCache((int) (Runtime.getRuntime().maxMemory() / 16)))
				.diskCache(new UnlimitedDiskCache(cacheDir, null, new Md5FileNameGenerator()))
				.defaultDisplayImageOptions(options)
				.build();

		ImageLoader.getInstance().init(config);
	}

	private void initFileUpload(){
		FileUploadConfiguration fileUploadConfiguration = new FileUploadConfiguration.Builder(this)
				.setResponseProcessor(new UploadResponseParser())
				.build();
		
		FileUploadManager.getInstance().init(fileUploadConfiguration);
	}

	/**
	 * 获取当前进程名称
	 */
	public static String getCurProcessName(Context context) {
		// Finds this process's name by matching its pid in the running process list.
		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}

		return null;
	}
}
