/*
 * Signs a user in from a mobile number and password. A device identifier is also required, read
 * only once the permission check succeeds. A successful login stores the token and profile fields,
 * then fetches the full user record and saves it to the local database. It then posts a
 * UserLoginEvent, which this activity receives itself to move on and close. Last, it registers the
 * user id as a JPush alias through a Handler that retries on timeout. The IMEI field and
 * mProgressDialog are shared across these callbacks: doLogin shows the dialog, and whichever
 * network callback ends the flow dismisses it.
 */
package com.pritatra.paiker.ui.account;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.db.database.UserInfoDao;
import com.pritatra.paiker.data.entity.account.UserIdInfo;
import com.pritatra.paiker.data.entity.account.UserIdResponse;
import com.pritatra.paiker.data.entity.account.UserResponse;
import com.pritatra.paiker.data.entity.response.RoadIndoKeyResponse;
import com.pritatra.paiker.data.event.UserLoginEvent;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.mine.adapter.EventMine;
import com.pritatra.paiker.utils.AccountUtil;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.sql.SQLException;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LaunchLoginActivity extends BaseActivity
{
	/**
	 * Intent and saved-state key for whether this screen was opened from app launch. It decides
	 * whether the tourist button is shown and whether the main activity is started after login.
	 */
	public static final String EXTRA_KEY_FROM_LAUNCH = "from_launch";

	@ViewInject(R.id.EditText_Mobile)
	private EditText mEtMobile;

	@ViewInject(R.id.EditText_Pwd)
	private EditText mEtPwd;

	@ViewInject(R.id.Button_Tourist)
	private ImageView mBtnTourist;

	@ViewInject(R.id.ImageView_Auto_Login)
	private ImageView mImgAutoLogin;

	private Dialog mProgressDialog;

	private boolean mIsFromLaunch = false;
	/**
	 * Starts as true, so auto-login is on unless the user taps the toggle. getUserInfo stores the
	 * value in CommSp only after a full successful login.
	 */
	private boolean mIsAutoLogin = true;

	/**
	 * Set only by getIMEI; it stays null if the permission is refused or the request is
	 * interrupted, and doLogin then refuses to log in.
	 */
	private String IMEI;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registers before any request can run, so the UserLoginEvent posted from getUserInfo
		// reaches onEventUserLogin; onDestroy undoes this.
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		mIsFromLaunch = intent.getBooleanExtra(EXTRA_KEY_FROM_LAUNCH, false);
		// On recreation the saved flag replaces the intent extra, so both sources give the same
		// value.
		if(savedInstanceState != null)
			mIsFromLaunch = savedInstanceState.getBoolean(EXTRA_KEY_FROM_LAUNCH);
		initPermission();
		initViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean(EXTRA_KEY_FROM_LAUNCH, mIsFromLaunch);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread. It fires for any UserLoginEvent, including the one getUserInfo
	 * posts, and closes this screen through toNextActivity.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventUserLogin(UserLoginEvent event)
	{
		toNextActivity();
	}

	private void initViews()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LaunchLoginActivity.this.finish();
			}
		});
		// INVISIBLE rather than GONE keeps the button's space in the layout when the screen is not
		// opened from launch.
		if(mIsFromLaunch)
			mBtnTourist.setVisibility(View.VISIBLE);
		else
			mBtnTourist.setVisibility(View.INVISIBLE);
	}

	@Event({R.id.TextView_Register, R.id.ImageView_Auto_Login, R.id.TextView_Forget_Pwd,
			R.id.Button_Login, R.id.Button_Tourist})
	private void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.TextView_Register:
				UiHelper.toRegisterActivity(this);
				break;
			case R.id.ImageView_Auto_Login:
				// Each tap flips the flag and its icon, e.g. true becomes false and shows
				// ic_select. Nothing is saved until login succeeds.
				mIsAutoLogin = !mIsAutoLogin;
				mImgAutoLogin.setImageResource(mIsAutoLogin ? R.drawable.ic_selected : R.drawable.ic_select);
				break;
			case R.id.TextView_Forget_Pwd:
				UiHelper.toForgetPwdActivity(this);
				break;
			case R.id.Button_Login:
				doLogin();
				break;
			case R.id.Button_Tourist:
				UiHelper.touristToMain(this,"tour");
				finish();
				break;
		}
	}

	private void doLogin()
	{
		String mobile = mEtMobile.getText().toString();
		String pwd = mEtPwd.getText().toString();
		// Each AccountUtil check receives the context, and a failed check stops the login before
		// any network call.
		if(!AccountUtil.checkMobile(this, mobile) || !(AccountUtil.checkPwd(this, pwd)))
			return;


		// Without an identifier the activity shows a message and finishes instead of sending a
		// request.
		if (StringUtil.isEmpty(IMEI)) {
			ToastUtil.showToast(this,"无法获取本机识别码，请检查权限是否开启");
			finish();
		}else if (IMEI.length() <= 0) {
			ToastUtil.showToast(this,"无法获取本机识别码，请检查权限是否开启");
			finish();
		}else {
			// This dialog is not dismissed on login success; it stays up until getUserInfo's
			// callback dismisses it, so one spinner covers both requests.
			mProgressDialog = DialogUtil.showProgressDialog(this, 0, R.string.acc_logging);

			AccountApi.doLogin(mobile, pwd, IMEI, new OnResponseListener<UserIdResponse>() {
				@Override
				public void onSuccess(UserIdResponse response) {
					if(response.isSuccessfull()){
						UserIdInfo userIdInfo = response.getData();
						// The token is stored first so getUserInfo can read it back and attach it
						// to the saved UserInfo.
						CommSp.setToken(LaunchLoginActivity.this,userIdInfo.getToken());
						getUserInfo(userIdInfo.getUid());
						// Mode 0 is private mode; the profile fields go into the "userIdInfo" file
						// and are written synchronously by commit.
						SharedPreferences sp = getSharedPreferences("userIdInfo", 0);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("nickname", userIdInfo.getNickname());
						editor.putString("provinceid", userIdInfo.getProvinceid());
						editor.putString("cityid", userIdInfo.getCityid());
						editor.putString("is_authenticated", userIdInfo.getIs_authenticated());
						editor.putString("header_image", userIdInfo.getHeader_image());
						editor.putString("user_type", userIdInfo.getUsertype());
						DataManager.getInstance().setUserIdInfo(userIdInfo);
						editor.commit();

						ToastUtil.showToast(LaunchLoginActivity.this, response.getMsg());
					}else{
						mProgressDialog.dismiss();
						ToastUtil.showToast(LaunchLoginActivity.this, response.getMsg());
					}
				}

				@Override
				public void onError(ErrorType errorType, String errorMessage) {
					mProgressDialog.dismiss();
					ToastUtil.showToast(LaunchLoginActivity.this, errorMessage);
				}
			});
		}
	}

	/**
	 * Second step of login: loads the full record for the uid returned by doLogin, saves it, then
	 * starts navigation and alias registration.
	 */
	private void getUserInfo(final String userId){
		AccountApi.getUserInfo(userId, new OnResponseListener<UserResponse>() {
			@Override
			public void onSuccess(UserResponse response) {
				// Dismissed before the result is checked, so the dialog closes on both success and
				// failure responses.
				mProgressDialog.dismiss();
				if(response.isSuccessfull()){
					UserInfo info = response.getData();
					String token = CommSp.getToken(LaunchLoginActivity.this);
					info.setToken(token);
					// Saves to the database. DataManager gets the user only if the save reports at
					// least one row.
					processLoginResult(info);
					CommSp.setAutoLogin(LaunchLoginActivity.this, mIsAutoLogin);
					ToastUtil.showToast(LaunchLoginActivity.this, R.string.acc_login_success);

					// The subscriber in this class reacts by calling toNextActivity, which
					// finishes the activity.
					EventBus.getDefault().post(new UserLoginEvent());

					// Sent through mHandler, so the alias is set from handleMessage, which can
					// post itself again after a timeout.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,
							userId));
				}
				else
					ToastUtil.showToast(LaunchLoginActivity.this, response.getMsg());
			}

			@Override
			public void onError(ErrorType errorType, String errorMessage) {
				mProgressDialog.dismiss();
				ToastUtil.showToast(LaunchLoginActivity.this, R.string.network_err_info);
			}
		});
	}

	private void processLoginResult(UserInfo userInfo)
	{
		UserInfoDao userDao = new UserInfoDao(getApplicationContext());
		try
		{
			// count is the number of rows written; zero leaves DataManager's user unchanged while
			// the method returns normally.
			int count = userDao.save(userInfo);
			if(count > 0)
				DataManager.getInstance().setUserInfo(userInfo);
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			ToastUtil.showToast(this, "保存用户信息出错");
		}
	}

	private void toNextActivity()
	{
		// Only a launch-started login opens the main activity and refreshes the road key and token
		// for the current district code. Otherwise the screen simply closes and control returns to
		// the previous screen.
		if(mIsFromLaunch)
		{
			UiHelper.toMainActivity(this);

			HomepageApi.getRoadInfoVersion(DataManager.getInstance().getPlaceInfo().getDistrictCode(),
					new OnResponseListener<RoadIndoKeyResponse>()
					{
						@Override
						public void onSuccess(RoadIndoKeyResponse roadIndoKeyResponse)
						{
							if(roadIndoKeyResponse.isSuccessfull())
							{
								DataManager.getInstance().getPlaceInfo().setKey(roadIndoKeyResponse.getData().getRoad_key());
								DataManager.getInstance().getPlaceInfo().setToken(roadIndoKeyResponse.getData().getToken());
							}
						}

						// A failed key request leaves the place info's key and token unchanged.
						@Override
						public void onError(ErrorType errorType, String errorMessage)
						{
						}
					});
		}
		// Tells other screens, through EventMine, which user id has just logged in.
		EventBus.getDefault().post(new EventMine("login",DataManager.getInstance().getUserInfo().getUserid()));
		finish();
	}

	/**
	 *  动态获取权限
	 */
	private void initPermission()
	{
		// 动态检查权限
		int mPermissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		if( mPermissionCamera != PackageManager.PERMISSION_GRANTED)
		{
			String[] permissions = {Manifest.permission.CAMERA};
			// Request code 1 is the one onRequestPermissionsResult checks before reading the
			// result.
			ActivityCompat.requestPermissions(this, permissions, 1);
		}else
		{
			getIMEI();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// If the result array is empty nothing is done, so IMEI stays unset and a later login
		// attempt finishes the screen.
		if(requestCode ==1 && grantResults.length > 0){
			// b stays true only if every requested permission was granted; the first refusal ends
			// the loop.
			boolean b = true;
			for (int result : grantResults){
				if(result != PackageManager.PERMISSION_GRANTED){
					b = false;
					break;
				}
			}

			if (b){
				getIMEI();
			}else {
				ToastUtil.showToast(this,"请开启获取本机识别码权限，否则不能继续登录");
				finish();
			}
		}
	}

	/**
	 * 获取本机识别码*/
	private void getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
			// Any exception here, such as a security exception, ends the screen with a message.
			IMEI = tm.getSubscriberId();
		}catch (Exception e){
			ToastUtil.showToast(this,"无法获取本机识别码，请检查权限是否开启");
			finish();
		}
	}
	private static final int MSG_SET_ALIAS = 1001;
	public static final String TAG = "JPush";
	/**
	 * Receives JPush's result for the alias request: code 0 is logged as success, and other codes
	 * other than 6002 are only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {

			switch (code) {
				case 0:
					String logs = "Set tag and alias success";
					Log.i(TAG, logs);
					break;
				// On this timeout code the same alias is queued again after 1000 * 60 = 60000 ms.
				// There is no retry limit, so repeated timeouts keep rescheduling.
				case 6002:
					String logs1 = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs1);
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					break;
				default:
					String logs3 = "Failed with errorCode = " + code;
					Log.e(TAG, logs3);
			}
		}
	};
	/**
	 * Created on the thread that constructs the activity, so alias requests run on that thread's
	 * looper.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.d(TAG, "Set alias in handler.");
					// msg.obj holds the user id from getUserInfo or the alias echoed back by the
					// callback; tags are passed as null.
					JPushInterface.setAliasAndTags(getApplicationContext(),
							(String) msg.obj, null, mAliasCallback);
					break;
				default:
					Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
}
