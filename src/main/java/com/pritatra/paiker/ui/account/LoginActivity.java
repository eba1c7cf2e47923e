/*
 * Runs the login screen. On creation it registers for login events, checks a runtime permission
 * and reads the TelephonyManager subscriber id into IMEI, which login needs. A login tap checks
 * the input and sends the mobile number, password and that id through AccountApi. It then stores
 * the returned token and profile fields, fetches the full user record, saves it locally and posts
 * UserLoginEvent. That event is handled here on the main thread: the screen moves on to
 * NewMainActivity when it was opened from launch, or simply closes. The user id is also set as the
 * JPush alias through mHandler.
 */
package com.pritatra.paiker.ui.account;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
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
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.UiHelper;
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
public class LoginActivity extends BaseActivity {

    /**
     * Used as both the intent extra and the saved-state key. True means the screen was opened from
     * app launch, which shows the tourist button and routes to NewMainActivity after login.
     */
    public static final String EXTRA_KEY_FROM_LAUNCH = "from_launch";

    @ViewInject(R.id.EditText_Mobile)
    private EditText mEtMobile;
    @ViewInject(R.id.EditText_Pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.ImageView_Auto_Login)
    private ImageView mImgAutoLogin;

    @ViewInject(R.id.Button_Tourist)
    private ImageView mBtnTourist;

    private Dialog mProgressDialog;

    private boolean mIsFromLaunch = false;
    /**
     * Toggled by the auto-login image. It is written through CommSp only after the user record has
     * been fetched successfully.
     */
    private boolean mIsAutoLogin = true;
    /**
     * Set by getIMEI from the subscriber id. It stays null if the permission is refused, the
     * lookup throws or it returns null, and doLogin then closes the screen instead of logging in.
     */
    private String IMEI;

    public static final String TAG = "JPush";

    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Result of setting the push alias. Code 0 is only logged. Code 6002 reposts MSG_SET_ALIAS
     * with the same alias after 1000 * 60 = 60000 ms, so the handler retries. Any other code is
     * logged as an error with no retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    /**
     * Created without a looper, so it binds to the looper of the thread that constructs the
     * activity, the main thread here. MSG_SET_ALIAS carries the alias string in msg.obj; it is
     * sent once user info loads and again on each timeout retry.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        mIsFromLaunch = getIntent().getBooleanExtra(EXTRA_KEY_FROM_LAUNCH, false);
        // Saved state, when present, overrides the intent extra, so the flag written in
        // onSaveInstanceState survives recreation.
        if (savedInstanceState != null) {
            mIsFromLaunch = savedInstanceState.getBoolean(EXTRA_KEY_FROM_LAUNCH);
        }

        // initPermission may call getIMEI at once or only later, after the permission dialog
        // returns, so IMEI can still be null when views appear.
        initPermission();
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_KEY_FROM_LAUNCH, mIsFromLaunch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the UserLoginEvent that getUserInfo posts from this same activity, as well as any
     * posted elsewhere while it is registered between onCreate and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserLogin(UserLoginEvent event) {
        toNextActivity();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // INVISIBLE rather than GONE keeps the button's layout space when it is hidden.
        if (mIsFromLaunch) {
            mBtnTourist.setVisibility(View.VISIBLE);
        } else {
            mBtnTourist.setVisibility(View.INVISIBLE);
        }
    }

    @Event({R.id.TextView_Register, R.id.ImageView_Auto_Login, R.id.TextView_Forget_Pwd, R.id.Button_Login, R.id.Button_Tourist})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_Register:
                UiHelper.toRegisterActivity(this);
                break;
            case R.id.ImageView_Auto_Login:
                // Flips the flag and swaps the checkbox image; nothing is persisted until a login
                // completes.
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
                // Tourist path: opens the main screen without any login request and closes this
                // one.
                Intent intent = new Intent(this, NewMainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void doLogin() {
        String mobile = mEtMobile.getText().toString();
        String pwd = mEtPwd.getText().toString();

        // If either AccountUtil check fails, the login stops here and no request is sent.
        if (!AccountUtil.checkMobile(this, mobile) || !AccountUtil.checkPwd(this, pwd)) {
            return;
        }

        // Without an id from getIMEI the login is abandoned and the screen closed; both branches
        // handle a missing or empty id the same way.
        if (StringUtil.isEmpty(IMEI)) {
            ToastUtil.showToast(this, "无法获取本机识别码，请检查权限是否开启");
            finish();
        } else if (IMEI.length() <= 0) {
            ToastUtil.showToast(this, "无法获取本机识别码，请检查权限是否开启");
            finish();
        } else {
            // On a successful response the dialog stays up through the second request and is
            // dismissed in getUserInfo's callbacks. It is dismissed here only on a failed response
            // or an error.
            mProgressDialog = DialogUtil.showProgressDialog(this, 0, R.string.acc_logging);
            AccountApi.doLogin(mobile, pwd, IMEI, new OnResponseListener<UserIdResponse>() {
                @Override
                public void onSuccess(UserIdResponse response) {
                    if (response.isSuccessfull()) {
                        UserIdInfo userIdInfo = response.getData();
                        // The token must be stored before getUserInfo runs, because its success
                        // handler reads it back from CommSp and copies it into the UserInfo.
                        CommSp.setToken(LoginActivity.this, userIdInfo.getToken());
                        getUserInfo(userIdInfo.getUid());
                        // Profile fields go to the private "userIdInfo" preferences file; commit
                        // writes them synchronously.
                        SharedPreferences sp = getSharedPreferences("userIdInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("nickname", userIdInfo.getNickname());
                        editor.putString("provinceid", userIdInfo.getProvinceid());
                        editor.putString("cityid", userIdInfo.getCityid());
                        editor.putString("is_authenticated", userIdInfo.getIs_authenticated());
                        editor.putString("header_image", userIdInfo.getHeader_image());
                        editor.putString("user_type", userIdInfo.getUsertype());

                        DataManager.getInstance().setUserIdInfo(userIdInfo);
                        editor.commit();
                        ToastUtil.showToast(LoginActivity.this, response.getMsg());
                    } else {
                        mProgressDialog.dismiss();
                        ToastUtil.showToast(LoginActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    mProgressDialog.dismiss();
                    ToastUtil.showToast(LoginActivity.this, errorMessage);
                }
            });
        }
    }

    private void getUserInfo(final String userId) {
        AccountApi.getUserInfo(userId, new OnResponseListener<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                // Dismissed before the success check, so the dialog closes on both successful and
                // failed responses.
                mProgressDialog.dismiss();
                if (response.isSuccessfull()) {
                    UserInfo info = response.getData();
                    String token = CommSp.getToken(LoginActivity.this);
                    info.setToken(token);
                    // The order matters: the user is saved and published first, then the
                    // auto-login choice is stored. Only after that is UserLoginEvent posted, which
                    // triggers toNextActivity, and last the alias message is queued.
                    processLoginResult(info);
                    CommSp.setAutoLogin(LoginActivity.this, mIsAutoLogin);
                    ToastUtil.showToast(LoginActivity.this, "读取资料成功");
                    EventBus.getDefault().post(new UserLoginEvent());
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userId));
                } else {
                    ToastUtil.showToast(LoginActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mProgressDialog.dismiss();
                ToastUtil.showToast(LoginActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * save returns a row count, and DataManager receives the user only when that count is
     * positive. An SQLException shows a toast and leaves DataManager unchanged, though the login
     * flow still continues.
     */
    private void processLoginResult(UserInfo userInfo) {
        UserInfoDao userDao = new UserInfoDao(getApplicationContext());
        try {
            int count = userDao.save(userInfo);
            if (count > 0) {
                DataManager.getInstance().setUserInfo(userInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "保存用户信息出错");
        }
    }

    /**
     * Outside the launch case the screen just closes and returns to whatever opened it. In the
     * launch case the road info request is fired after finish; on success it stores the road key
     * and token on the current place info, and errors are ignored.
     */
    private void toNextActivity() {
        if (mIsFromLaunch) {
            Intent intent = new Intent(this, NewMainActivity.class);
            startActivity(intent);
            finish();

            HomepageApi.getRoadInfoVersion(DataManager.getInstance().getPlaceInfo().getDistrictCode(), new OnResponseListener<RoadIndoKeyResponse>() {
                @Override
                public void onSuccess(RoadIndoKeyResponse roadIndoKeyResponse) {
                    if (roadIndoKeyResponse.isSuccessfull()) {
                        DataManager.getInstance().getPlaceInfo().setKey(roadIndoKeyResponse.getData().getRoad_key());
                        DataManager.getInstance().getPlaceInfo().setToken(roadIndoKeyResponse.getData().getToken());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                }
            });
        }
        finish();
    }

    /**
     * Request code 1 is matched in onRequestPermissionsResult. If the permission is already
     * granted, the id is read immediately instead.
     */
    private void initPermission() {
        int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            getIMEI();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // All results must be granted: the first denial sets isAccess false and stops the
                // loop, so {GRANTED, DENIED} ends in a toast and finish. An empty result array, as
                // from an interrupted request, does nothing and leaves IMEI unset.
                if (grantResults.length > 0) {
                    boolean isAccess = false;
                    for (int grantResult : grantResults) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            isAccess = true;
                        } else {
                            isAccess = false;
                            break;
                        }
                    }
                    if (isAccess) {
                        getIMEI();
                    } else {
                        ToastUtil.showToast(this, "请开启获取本机识别码权限，否则不能继续登录");
                        finish();
                    }
                }
                break;
        }
    }

    private void getIMEI() {

        // Any exception from the lookup shows a toast and closes the screen. A null result is not
        // caught here; it leaves IMEI null for doLogin to reject.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            ToastUtil.showToast(this, "无法获取本机识别码，请检查权限是否开启");
            finish();
        }

    }
}
