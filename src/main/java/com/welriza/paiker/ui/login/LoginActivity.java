/*
 * Signs a user in with phone number and password. It can also let them reach the home screen
 * without an account, and it links to registration and password recovery. login() checks the
 * fields and sends a LOGIN request through BaseAsyncTask; onSuccess stores the returned user with
 * the auto-login choice, sets a push alias, opens HomeActivity and finishes. A non-empty data
 * extra in the starting intent hides the back arrow and makes back need two presses to broadcast a
 * finish-all action. Registration is opened for request code 1, and a RESULT_OK return closes this
 * screen.
 */
package com.welriza.paiker.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.ui.HomeActivity;
import com.welriza.paiker.util.DeviceUtil;
import com.welriza.paiker.util.PreferencesUtil;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 登录界面
 */

public class LoginActivity extends BaseInteractActivity implements View.OnClickListener {
    private EditText et_account, et_psw;
    private TextView tv_login;
    private ImageView iv_auto;
    private LinearLayout ll_auto;
    private TextView tv_forgot;
    private TextView tv_casual;
    /**
     * Taken from the intent extra data; when non-empty, the back arrow is hidden and back presses
     * follow the double-press rule.
     */
    private String type;

    public LoginActivity() {
        super(R.layout.act_login);
    }

    @Override
    protected void getData() {
        type = getIntent().getStringExtra("data");
    }

    @Override
    protected void findView() {
        et_account = (EditText) findViewById(R.id.et_account);
        et_psw = (EditText) findViewById(R.id.et_psw);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        tv_forgot = (TextView) findViewById(R.id.tv_forget);
        tv_forgot.setOnClickListener(this);
        iv_auto = (ImageView) findViewById(R.id.iv_auto);
        ll_auto = (LinearLayout) findViewById(R.id.ll_auto);
        ll_auto.setOnClickListener(this);
        tv_casual = (TextView) findViewById(R.id.tv_casual);
        tv_casual.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        RightWordTitle title = new RightWordTitle(this);
        title.setTitle("登录");
        if(!TextUtils.isEmpty(type)){
            title.setLeftVisible(View.INVISIBLE);
        }
        title.setRightText("注册", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(RegisterActivity.class,null, 1);
            }
        });

        // Auto-login starts checked on each refresh; ll_auto toggles it, and the value is copied
        // onto the user at login.
        iv_auto.setSelected(true);
        // The preference defaults to true, and tapping tv_casual stores false, so the casual
        // button is hidden on later refreshes once it has been used.
        boolean casual = PreferencesUtil.getBooleanPreferences(this, "casual", true);
        if (casual) {
            tv_casual.setVisibility(View.VISIBLE);
        } else {
            tv_casual.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the registration button in the title.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    //从接口取到结果  显示页面
    @Override
    public void onSuccess(BaseModel res) {
        if (res.getInfCode() == InterfaceFinals.LOGIN) {
            UserObj user = (UserObj) res.getResult();
            // A null result is treated as a failed login even though the request came back through
            // onSuccess.
            if (user == null) {
                showToast("登录失败");
            } else {
                showToast("登录成功");
                user.setAuto(iv_auto.isSelected());
                setUserData(user);
                // The push alias is the user id, set before leaving for HomeActivity.
                JPushInterface.setAlias(this, user.getUserid(), null);
                startActivity(HomeActivity.class);
                finish();
            }
        }
    }

    //双击返回键物理 退出程序
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        if(!TextUtils.isEmpty(type)){
            // Two presses within 3000 ms send the finish-all broadcast; presses 4 seconds apart
            // each only show the toast again and reset the window.
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                showToast(getResources().getString(R.string.pressAgain));
                exitTime = System.currentTimeMillis();
            } else {
                Intent intent = new Intent();
                intent.setAction("com.threeti.Empty.finshAllActivity");//动作名称
                sendBroadcast(intent);
            }
        }else{
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_forget:
                startActivity(ForgetActivity.class);
                break;
            case R.id.ll_auto:
                iv_auto.setSelected(!iv_auto.isSelected());
                break;
            case R.id.tv_casual:
                PreferencesUtil.setPreferences(this, "casual", false);
                // Reaches the home screen with extra 1 without sending any login request.
                startActivity(HomeActivity.class, "1");
                break;
        }
    }

    private void login() {
        String account = et_account.getText().toString();
        String psw = et_psw.getText().toString();
        // Checks run in order and stop at the first failure: empty trimmed number, length other
        // than 11, empty password.
        if (TextUtils.isEmpty(account.trim())) {
            showToast("请输入手机号码");
        } else if (account.length() != 11) {
            showToast("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(psw)) {
            showToast("请输入密码");
        } else {
            Type t = new TypeToken<UserObj>() {
            }.getType();
            // The LOGIN tag routes the parsed UserObj to the branch in onSuccess.
            BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t, InterfaceFinals.LOGIN);
            HashMap<String, String> params = new HashMap<>();
            params.put("username", account);
            params.put("userpswd", psw);
            params.put("beanName", "appuserinfohttpservice");
            params.put("methodName", "userLogin");
            params.put("logintype", "01");
            params.put("devicetoken", "11111");
            task.execute(params);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden for both fields when leaving, e.g. after login opens
        // HomeActivity.
        DeviceUtil.hideKeyboard(this, et_account);
        DeviceUtil.hideKeyboard(this, et_psw);
    }
}
