/*
 * Asks the camera for its device information when the page opens and shows six fields from the
 * reply. initView sends a message with id 11 through the shared HIKTCPControl and opens a
 * non-cancelable progress dialog. onEvent runs on the main thread, takes the id 11 event, closes
 * the dialog and copies the string fields of its JSON data into the text views. EventBus
 * registration in onCreate comes before initView sends the request, and onDestroy undoes it.
 */
package com.pritatra.paiker.ui.hikvision;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息页面
 * 获取摄像头的设备信息然后显示
 */
public class HIKSettingDeviceInfoActivity extends BaseActivity {
    private HIKTCPControl control;
    private TextView tv_camera_type;
    private TextView tv_firm_ver;
    private TextView tv_firm_date;
    private TextView tv_param_version;
    private TextView tv_serial_num;
    private TextView tv_verify_code;
    private ProgressDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hik_setting_device_info);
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

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化view，发送获取设备信息的消息
     */
    private void initView() {
        tv_camera_type = (TextView) findViewById(R.id.tv_camera_type);
        tv_firm_ver = (TextView) findViewById(R.id.tv_firm_ver);
        tv_firm_date = (TextView) findViewById(R.id.tv_firm_date);
        tv_param_version = (TextView) findViewById(R.id.tv_param_version);
        tv_serial_num = (TextView) findViewById(R.id.tv_serial_num);
        tv_verify_code = (TextView) findViewById(R.id.tv_verify_code);
        // Non-cancelable, so it stays until an id 11 event arrives.
        loadDialog = ProgressDialog.show(this, "请稍候", null, true, false);//显示进度条，获取到返回值的时候dismiss
        // The request carries no extra fields; the reply is matched by the same id 11 in onEvent.
        control.sendMsg(11, null, null, null);
    }

    /**
     * EventBus订阅接收消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在主线程接收事件
    public void onEvent(HIKEvent event) {
        if (event.getMsg_id() == 11) {
            // Dismissed before parsing, so bad data still closes the dialog.
            loadDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(event.getMsg_data());
                // Fields are read in order; a missing key throws at that field, which leaves the
                // earlier views filled and the later ones unchanged.
                tv_camera_type.setText(jsonObject.getString("camera_type"));
                tv_firm_ver.setText(jsonObject.getString("firm_ver"));
                tv_firm_date.setText(jsonObject.getString("firm_date"));
                tv_param_version.setText(jsonObject.getString("param_version"));
                tv_serial_num.setText(jsonObject.getString("serial_num"));
                tv_verify_code.setText(jsonObject.getString("verify_code"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
