/*
 * Sets a new password for an account whose mobile number and verification code arrive as intent
 * extras. Both values are written to the saved state and read back after recreation, so a restored
 * screen still has them. On submit it checks that both values are present and that the two
 * passwords match, then calls the reset API. When that call returns through onSuccess it posts
 * UserResetPwdEvent for other screens and finishes.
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
import com.pritatra.paiker.utils.AccountUtil;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reset_pwd)
public class ResetPwdActivity extends BaseActivity {
    /**
     * These keys name both the intent extras and the saved-state entries.
     */
    public static final String EXTRA_KEY_MOBILE = "mobile";
    public static final String EXTRA_KEY_VALID_CODE = "valid_code";

    @ViewInject(R.id.EditText_Pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.EditText_Pwd_Repeat)
    private EditText mEtPwdRepeat;

    private String mMobile;
    private String mValidCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMobile = getIntent().getStringExtra(EXTRA_KEY_MOBILE);
        mValidCode = getIntent().getStringExtra(EXTRA_KEY_VALID_CODE);

        // A restored bundle overrides the intent values with what onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            mMobile = savedInstanceState.getString(EXTRA_KEY_MOBILE);
            mValidCode = savedInstanceState.getString(EXTRA_KEY_VALID_CODE);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_MOBILE, mMobile);
        outState.putString(EXTRA_KEY_VALID_CODE, mValidCode);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Event({R.id.Button_Reset_Pwd})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_Reset_Pwd:
                doReset();
                break;
        }
    }

    private void doReset() {
        String pwd = mEtPwd.getText().toString();
        String pwdRepeat = mEtPwdRepeat.getText().toString();

        // Without the mobile number and code from the caller no reset can be sent, so a data error
        // is shown and the method returns before any request.
        if (StringUtil.isEmpty(mMobile) || StringUtil.isEmpty(mValidCode)) {
            ToastUtil.showToast(this, R.string.data_error);
            return;
        }

        if (AccountUtil.checkPwdRepeat(this, pwd, pwdRepeat)) {
            // The dialog is dismissed in both callbacks, so it closes whether the call succeeds or
            // fails.
            final Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);
            AccountApi.resetPwd(mMobile, mValidCode, pwd, pwdRepeat, new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                    dialog.dismiss();
                    // Subscribers to this event learn that the reset call returned, and the screen
                    // then closes.
                    EventBus.getDefault().post(new UserResetPwdEvent());
                    finish();
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    dialog.dismiss();
                    ToastUtil.showToast(ResetPwdActivity.this, R.string.network_err_info);
                }
            });
        }
    }
}
