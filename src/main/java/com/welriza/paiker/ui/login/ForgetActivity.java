/*
 * Lets the user request a verification code for an 11-character phone number, then moves on to
 * ResetActivity with the phone and code. The code button sends a request through BaseAsyncTask
 * tagged GET_VERTIFY. Its success callback shows a toast and starts a 60000 ms TimeCount with 1000
 * ms steps on that button. The next button checks both fields and opens ResetActivity for request
 * code 1; this screen finishes when that screen returns RESULT_OK.
 */
package com.welriza.paiker.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.filter.TimeCount;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.util.DeviceUtil;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ForgetActivity extends BaseInteractActivity implements View.OnClickListener {
    private EditText et_account, et_vertify;
    private TextView tv_next;
    private TextView tv_vertify;

    public ForgetActivity() {
        super(R.layout.act_forget);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        RightWordTitle title = new RightWordTitle(this);
        title.setTitle("忘记密码");
        et_account = (EditText) findViewById(R.id.et_account);
        et_vertify = (EditText) findViewById(R.id.et_vertify);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_vertify = (TextView) findViewById(R.id.tv_vertify);
        tv_vertify.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    //从接口取到结果  显示页面
    @Override
    public void onSuccess(BaseModel res) {
        // Only GET_VERTIFY results are handled; results with other interface codes are ignored.
        if (res.getInfCode() == InterfaceFinals.GET_VERTIFY) {
            showToast("验证码已发出，请稍等");
            TimeCount time = new TimeCount(60000, 1000, tv_vertify);
            time.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                if (checkData()) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("phone", et_account.getText().toString());
                    data.put("verify", et_vertify.getText().toString());
                    // Request code 1 is matched in onActivityResult below, which closes this
                    // screen when the reset screen reports RESULT_OK.
                    startActivityForResult(ResetActivity.class,data, 1);
                }
                break;
            case R.id.tv_vertify:
                getVerification();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }
    private boolean checkData() {
        boolean isOk = false;
        String account = et_account.getText().toString();
        // Emptiness is tested on the trimmed text but length on the raw text, so only input of
        // exactly 11 characters passes; no digit check is made.
        if (TextUtils.isEmpty(account.trim()) || account.length() != 11) {
            showToast("请输入正确的手机号码！");
        } else if (TextUtils.isEmpty(et_vertify.getText().toString())) {
            showToast("请输入验证码");
        }else{
            isOk = true;
        }
        return isOk;
    }
    protected void getVerification() {
        String account = et_account.getText().toString();
        if (TextUtils.isEmpty(account.trim()) || account.length() != 11) {
            showToast("请输入正确的手机号码！");
        } else {
            // The response body is not read, so Object is used as the result type.
            Type t = new TypeToken<Object>() {
            }.getType();
            // The GET_VERTIFY tag is what onSuccess matches to start the countdown.
            BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.GET_VERTIFY);
            HashMap<String, String> datas = new HashMap<>();
            datas.put("beanName", "appuserinfohttpservice");
            datas.put("methodName", "sendMobileVerificationCode");
            datas.put("mobile", account);
            // beanName and methodName select the server call; the number goes under mobile with
            // requesttype 2.
            datas.put("requesttype", "2");
            task.execute(datas);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Both fields are hidden from the keyboard so it does not stay open over the next screen.
        DeviceUtil.hideKeyboard(this,et_account);
        DeviceUtil.hideKeyboard(this,et_vertify);
    }
}
