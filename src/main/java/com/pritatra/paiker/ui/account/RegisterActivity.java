/*
 * Registers a new account from a mobile number, SMS code, repeated password and optional plate
 * details, then logs the user in. A code request starts a self-reposting one-second counter on the
 * main looper, and that counter blocks further requests for 60 seconds. Registration chains two
 * calls: the register call returns a token and user id, the token is stored in CommSp, and the
 * user-info call then reads it back, attaches it to the UserInfo and saves it. Province and city
 * come back from CarCardProActivity through onActivityResult, and a custom keyboard fills the
 * plate field.
 */
package com.pritatra.paiker.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.db.database.UserInfoDao;
import com.pritatra.paiker.data.entity.account.UserIdInfo;
import com.pritatra.paiker.data.entity.account.UserIdResponse;
import com.pritatra.paiker.data.entity.account.UserResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.event.UserAuthEvent;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.broke.CarCardProActivity;
import com.pritatra.paiker.ui.broke.EventCar;
import com.pritatra.paiker.ui.mine.ServiceProvisionActivity;
import com.pritatra.paiker.utils.AccountUtil;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.KeyboardUtil;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.utils.WidgetController;

import java.sql.SQLException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.EditText_Mobile)
    private EditText mEtMobile;
    @ViewInject(R.id.EditText_Valid_Code)
    private EditText mEtValidCode;
    @ViewInject(R.id.EditText_Pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.EditText_Pwd_Repeat)
    private EditText mEtPwdRepeat;
    @ViewInject(R.id.ImageView_Agree)
    private ImageView mImgAgree;

    @ViewInject(R.id.Button_Get_Valid_Code)
    private ImageView mBtnGetValidCode;

    @ViewInject(R.id.tv_service)
    private TextView mTv;

    @ViewInject(R.id.et_car_number)
    private EditText et_car_number;

    @ViewInject(R.id.ll_register)
    private LinearLayout ll_register;

    @ViewInject(R.id.tv_select_cit)
    private TextView tv_select_cit;

    @ViewInject(R.id.tv_select_pro)
    private TextView tv_select_pro;

    /**
     * Kept as a field rather than a local because the register callback hands off to getUserInfo,
     * whose callbacks dismiss it; it is set only once a registration attempt passes validation.
     */
    private Dialog mProgressDialog;

    /**
     * Toggled by the agree icon; it starts true, so the first tap switches the icon to ic_select.
     */
    private boolean mIsAgree = true;

    private KeyboardUtil keyboardUtil;

    private Context mContext;

    private Activity mActivity;

    private Handler handler;

    /**
     * Seconds since the last code request, advanced by runnable; starting at 61 lets the very
     * first request pass the watch > 60 check in getValidCode.
     */
    private int watch = 61;

    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        handler = new Handler(Looper.getMainLooper());
        // Increments watch and reposts itself every second, so once started it keeps ticking until
        // onDestroy removes it; watch keeps growing past 60, and only the > 60 test reads it.
        runnable = new Runnable() {
            @Override
            public void run() {
                watch++;
                handler.postDelayed(this, 1000);
            }
        };
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the counter chain so it does not keep reposting after the activity is gone.
        handler.removeCallbacks(runnable);
    }

    /**
     * Any user-auth event sends this screen to the main screen, delivered on the main thread
     * because it starts an activity and finishes this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserAuth(UserAuthEvent event) {
        toMainActivity();
    }

    /**
     * The default thread mode delivers on the posting thread; a "hide" code moves the form back to
     * offset 0, undoing the -600 shift made when the plate field was touched.
     */
    @Subscribe
    public void onEvent(EventCar eventCar){
        if (eventCar.getCode().equals("hide")){
            WidgetController.setLayoutY(ll_register, 0);
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ServiceProvisionActivity.class);
            }
        });
        // Touching anywhere on the form resets its offset and hides the custom keyboard; returning
        // false lets the touch still reach normal handling.
        ll_register.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WidgetController.setLayoutY(ll_register, 0);
                keyboardUtil.hideKeyboard();
                return false;
            }
        });
        // TYPE_NULL keeps the system soft keyboard from opening on the plate field, so only the
        // KeyboardUtil keyboard is used.
        et_car_number.setInputType(InputType.TYPE_NULL);
        mContext = this;
        mActivity = this;
        // Created here as well as on touch, so the form's touch listener has a keyboard to hide
        // even before the plate field is touched.
        keyboardUtil = new KeyboardUtil(mContext, mActivity, et_car_number);
        et_car_number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shifts the form up by 600 so the plate field stays visible above the custom
                // keyboard, then builds a fresh keyboard bound to the field and shows it.
                WidgetController.setLayoutY(ll_register, -600);
                keyboardUtil = new KeyboardUtil(mContext, mActivity, et_car_number);
                keyboardUtil.showKeyboard();
                return false;
            }
        });

    }

    @Event({R.id.Button_Get_Valid_Code, R.id.tv_select_pro, R.id.tv_select_cit, R.id.ImageView_Agree,  R.id.Button_Register})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_Get_Valid_Code:
                getValidCode();
                break;
            case R.id.tv_select_pro:
                // Province and city both use request code 1 with a "type" extra; onActivityResult
                // tells the answers apart by result code.
                Intent intent = new Intent(RegisterActivity.this, CarCardProActivity.class);
                intent.putExtra("type", "pro");
                startActivityForResult(intent, 1);

                break;
            case R.id.tv_select_cit:
                Intent intent1 = new Intent(RegisterActivity.this, CarCardProActivity.class);
                intent1.putExtra("type", "city");
                startActivityForResult(intent1, 1);

                break;
            case R.id.ImageView_Agree:
                // Flips the agreement flag and swaps the icon to match.
                mIsAgree = !mIsAgree;
                mImgAgree.setImageResource(mIsAgree ? R.drawable.ic_selected : R.drawable.ic_select);
                break;
            case R.id.Button_Register:
                doRegister();
                break;
        }
    }

    private void getValidCode() {
        String mobile = mEtMobile.getText().toString();
        if (AccountUtil.checkMobile(this, mobile)) {
            // Allows a new code only after more than 60 ticks; for example, a request sets watch
            // to 0, and 61 seconds later watch is 61 and the check passes again.
            if (watch > 60) {
                watch = 0;
                // The counter chain never stops on its own, so the old callback is removed before
                // reposting; otherwise two chains would each add one per second.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
                final Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.getting_valid_code);
                AccountApi.getValidCode(mobile, new OnResponseListener<BaseHttpResponse>() {
                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        dialog.dismiss();
                        ToastUtil.showToast(RegisterActivity.this, R.string.network_err_info);
                    }

                    @Override
                    public void onSuccess(BaseHttpResponse response) {
                        dialog.dismiss();
                        // The call can complete while the server still rejects the request, in
                        // which case the server's message is shown instead.
                        if (response.isSuccessfull()) {
                            ToastUtil.showToast(RegisterActivity.this, "已发送验证码");
                        } else {
                            ToastUtil.showToast(RegisterActivity.this, response.getMsg());
                        }
                    }
                });
            } else {
                ToastUtil.showToast(this, "请在上次获取的60秒后再次获取");
            }
        }
    }

    private void doRegister() {

        String mobile = mEtMobile.getText().toString();
        String validCode = mEtValidCode.getText().toString();
        String pwd = mEtPwd.getText().toString();
        String pwdRepeat = mEtPwdRepeat.getText().toString();
        String car_pro = "";
        String car_city = "";
        String car_num = "";
        // Plate details are sent only when the plate field holds exactly five characters; for
        // example, "A1234" sends province, city and number, while "A123" or an empty field sends
        // three empty strings.
        if (et_car_number.getText().toString().length() == 5){
            car_pro = tv_select_pro.getText().toString();
            car_city = tv_select_cit.getText().toString();
            car_num = et_car_number.getText().toString();
        }

        // Checks run in order and stop at the first failure, so the code and passwords are not
        // checked while the mobile number is invalid.
        if (AccountUtil.checkMobile(this, mobile)
                && AccountUtil.checkValidCode(this, validCode)
                && AccountUtil.checkPwdRepeat(this, pwd, pwdRepeat)) {

            mProgressDialog = DialogUtil.showProgressDialog(this, 0, R.string.acc_registering);
            AccountApi.doRegister(mobile, validCode, pwd, pwdRepeat, car_pro, car_city, car_num,
                    new OnResponseListener<UserIdResponse>() {
                        @Override
                        public void onSuccess(UserIdResponse response) {
                            if (response.isSuccessfull()) {
                                UserIdInfo userIdInfo = response.getData();
                                // The token is saved before the user-info call because getUserInfo
                                // reads it back from CommSp to attach it to the UserInfo.
                                CommSp.setToken(RegisterActivity.this, userIdInfo.getToken());
                                getUserInfo(userIdInfo.getUid());
                            } else {
                                // On rejection or network error the dialog closes here; on success
                                // it stays open until getUserInfo's callback closes it.
                                mProgressDialog.dismiss();
                                ToastUtil.showToast(RegisterActivity.this, response.getMsg());
                            }
                        }

                        @Override
                        public void onError(ErrorType errorType, String errorMessage) {
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(RegisterActivity.this, R.string.network_err_info);
                        }
                    });
        }
    }

    private void getUserInfo(String userId) {
        AccountApi.getUserInfo(userId, new OnResponseListener<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                // Dismissed first in both callbacks, ending the progress dialog opened in
                // doRegister.
                mProgressDialog.dismiss();
                if (response.isSuccessfull()) {
                    UserInfo info = response.getData();
                    String token = CommSp.getToken(RegisterActivity.this);
                    info.setToken(token);
                    // Persists the user before offering the next step, so the saved session does
                    // not depend on which dialog button is chosen.
                    processLoginResult(info);
                    ToastUtil.showToast(RegisterActivity.this, R.string.acc_register_success);

                    //跳转实名认证
                    doAuth();

                } else {
                    ToastUtil.showToast(RegisterActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mProgressDialog.dismiss();
                ToastUtil.showToast(RegisterActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * Saves the user through the DAO and makes it the current user in DataManager only when the
     * save reports at least one row; a SQLException is logged and shown as a toast, leaving
     * DataManager unchanged.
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
     * Offers real-name verification or going straight to the main screen; the verification option
     * opens AuthEditActivity without finishing this screen.
     */
    private void doAuth() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        builder.setTitle("你想要:");
        builder.setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(AuthEditActivity.class);
            }
        });

        builder.setNegativeButton("直接登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toMainActivity();
            }
        });
        builder.create().show();
    }

    /**
     * Finishes after opening the main screen so Back does not return to the registration form.
     */
    private void toMainActivity() {
        UiHelper.toMainActivity(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries the chosen province under "pro" and result code 2 carries the city
        // under "city"; any other result leaves both labels unchanged.
        if (requestCode == 1 && resultCode == 1){
            tv_select_pro.setText(data.getStringExtra("pro"));
        }else if (requestCode == 1 && resultCode == 2){
            tv_select_cit.setText(data.getStringExtra("city"));
        }
    }
}
