/*
 * Lets the user type a new Wi-Fi password twice and sends it, with the SSID of the network the
 * phone is connected to, through HIKTCPControl.sendWiFiMsg with id 0x612. The save handler runs
 * its checks in a fixed order and stops at the first failure with a toast. When every check passes
 * it sends and shows a progress dialog. onEvent treats any 0x612 event as the reply: it closes the
 * dialog, shows success and finishes, and only logs the reply's content.
 */
package com.pritatra.paiker.ui.hikvision;

import android.app.ProgressDialog;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改WiFi密码页面
 */
public class HIKSettingWiFiConfigActivity extends BaseActivity {
    private HIKTCPControl control;
    private TextView tv_save;
    private EditText ed_hik_wifi_0;
    private EditText ed_hik_wifi_1;
    /**
     * Created and dismissed once in initView, then shown only after a send, so the user waits for
     * the reply.
     */
    private ProgressDialog loadDialog;
    /**
     * Looked up only when a send happens, not in onCreate.
     */
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hik_setting_wifi);
        EventBus.getDefault().register(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        control = HIKTCPControl.getInstance();
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        tv_save = (TextView) findViewById(R.id.tv_save);
        ed_hik_wifi_0 = (EditText) findViewById(R.id.ed_hik_wifi_0);
        ed_hik_wifi_1 = (EditText) findViewById(R.id.ed_hik_wifi_1);

        loadDialog = ProgressDialog.show(this, "请稍候", null, true, false);//初始化一个进度条，当set设置的时候显示，当获取到返回值的时候dismiss
        loadDialog.dismiss();
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd0 = ed_hik_wifi_0.getText().toString();
                final String pwd1 = ed_hik_wifi_1.getText().toString();
                // Order of checks: first field empty, second field empty, either one shorter than
                // eight characters, a space in either, then a mismatch. For example "abc" and
                // "abcdefgh" get the length message, not the mismatch message.
                if (pwd0 == null || pwd0.equals("")) {
                    ToastUtil.showToast(HIKSettingWiFiConfigActivity.this, "密码不能为空");
                    return;
                } else if (pwd1 == null || pwd1.equals("")) {
                    ToastUtil.showToast(HIKSettingWiFiConfigActivity.this, "密码不能为空");
                    return;
                } else if (pwd0.length() < 8 || pwd1.length() < 8) {
                    ToastUtil.showToast(HIKSettingWiFiConfigActivity.this, "密码不能少于八位");
                    return;
                } else if (pwd0.contains(" ") || pwd1.contains(" ")) {
                    ToastUtil.showToast(HIKSettingWiFiConfigActivity.this, "密码不能包含空格");
                    return;
                } else if (!pwd0.equals(pwd1)) {
                    ToastUtil.showToast(HIKSettingWiFiConfigActivity.this, "密码不一致，请重新输入");
                    return;
                } else {
                    //获取手机连接wifi的名称
                    wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                    // Android reports the SSID in double quotes when it is readable text; replace
                    // strips every quote, so "\"MyNet\"" becomes MyNet.
                    wifiInfo = wifiManager.getConnectionInfo();
                    String ssid = wifiInfo.getSSID();//ssid名
                    String ssidTemp = ssid.replace("\"", "");
                    // pwd0 is sent; the checks above ensure it equals pwd1 at this point.
                    control.sendWiFiMsg(0x612,ssidTemp, pwd0);
                    loadDialog.show();
                }
            }
        });
    }

    /**
     * 修改结果返回后提示并关闭页面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HIKEvent event) {
        // The reply's data is not checked, so any 0x612 event is treated as success.
        if (event.getMsg_id() == 0x612) {
            loadDialog.dismiss();
            ToastUtil.showToast(HIKSettingWiFiConfigActivity.this, "修改成功");
            // The raw reply is only logged, under the tag "srp".
            Log.e("srp",event.getMsg_data());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate so the finished page no longer receives events.
        EventBus.getDefault().unregister(this);//解绑
        super.onDestroy();
    }
}
