/*
 * First step of password recovery: the user enters a mobile number, requests a verification code,
 * then submits the number and the code. A successful code request starts a 60-second countdown on
 * the code button. A successful forgetPwd call opens the reset-password screen with both values.
 * Between onCreate and onDestroy the screen listens on EventBus, so a UserResetPwdEvent posted
 * from elsewhere closes it.
 */
package com.pritatra.paiker.ui.account;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.event.UserResetPwdEvent;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.AccountUtil;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.CounterDownButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码
 */
@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends BaseActivity {
    @ViewInject(R.id.Button_Get_Valid_Code)
    private CounterDownButton mBtnGetValidCode;
    @ViewInject(R.id.EditText_Mobile)
    private EditText mEtMobile;
    @ViewInject(R.id.EditText_Valid_Code)
    private EditText mEtValidCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so that EventBus drops its reference to this
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so finish runs there whatever thread
     * posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserResetPwd(UserResetPwdEvent event){
        finish();
    }

    private void initViews(){
        Toolbar toolbar = findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Event({R.id.Button_Next, R.id.Button_Get_Valid_Code})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.Button_Next:
                doNext();
                break;
            case R.id.Button_Get_Valid_Code:
                getValidCode();
                break;
        }
    }

    private void getValidCode(){
        final String mobile = mEtMobile.getText().toString();
        // No request is sent unless AccountUtil.checkMobile accepts the number.
        if(AccountUtil.checkMobile(this, mobile)){
            final Dialog dialog = DialogUtil.showProgressDialog(ForgetPwdActivity.this, 0, R.string.getting_valid_code);
            AccountApi.getValidCode(mobile, new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    dialog.dismiss();
                    ToastUtil.showToast(ForgetPwdActivity.this, R.string.network_err_info);
                }

                @Override
                public void onSuccess(BaseHttpResponse response) {
                    dialog.dismiss();
                    if(response.isSuccessfull()){
                        // The countdown starts only after the server confirms that the code was
                        // sent; on failure the button stays usable and the server's message is
                        // shown.
                        mBtnGetValidCode.startCountDown(getString(R.string.acc_valid_code_has_sent), 60);
                    }
                    else{
                        ToastUtil.showToast(ForgetPwdActivity.this, response.getMsg());
                    }
                }
            });

        }
    }

    private void doNext(){
        final String mobile = mEtMobile.getText().toString();
        final String validCode = mEtValidCode.getText().toString();
        // The && short-circuits, so the code is checked only after the mobile number passes.
        if(AccountUtil.checkMobile(this, mobile) && AccountUtil.checkValidCode(this, validCode)){
            final Dialog dialog = DialogUtil.showProgressDialog(ForgetPwdActivity.this, 0, R.string.submiting_data);
            AccountApi.forgetPwd(mobile, validCode, new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                    dialog.dismiss();
                    // Reaching onSuccess is enough to open the reset screen, and the response is
                    // not read; mobile and validCode are passed on for the next step.
                    UiHelper.toResetPwdActivity(ForgetPwdActivity.this, mobile, validCode);
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    dialog.dismiss();
                    // Transport errors show a generic network message, and errorMessage is not
                    // displayed.
                    ToastUtil.showToast(ForgetPwdActivity.this, R.string.network_err_info);
                }
            });

        }
    }
}
