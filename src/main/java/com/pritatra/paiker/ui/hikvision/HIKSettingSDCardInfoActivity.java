/*
 * Asks the camera for its SD card status when the page opens and shows capacity, free space,
 * remaining life and health. initView sends a message with id 100 through the shared HIKTCPControl
 * and shows a non-cancelable progress dialog. onEvent takes the id 100 reply on the main thread,
 * closes the dialog, converts the four JSON strings into display text and sets them on the views.
 * The page registers with EventBus in onCreate before sending and unregisters in onDestroy.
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
 * SD卡信息页面
 * 获取摄像头SD卡的信息然后显示
 */
public class HIKSettingSDCardInfoActivity extends BaseActivity {
    private HIKTCPControl control;
    private TextView tv_total_space;
    private TextView tv_free_space;
    private TextView tv_residual_life;
    private TextView tv_health_status;
    private ProgressDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hik_setting_sdcard_info);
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
     * 初始化view，发送消息获取SD卡信息
     */
    private void initView() {
        tv_total_space = (TextView) findViewById(R.id.tv_total_space);
        tv_free_space = (TextView) findViewById(R.id.tv_free_space);
        tv_residual_life = (TextView) findViewById(R.id.tv_residual_life);
        tv_health_status = (TextView) findViewById(R.id.tv_health_status);
        loadDialog = ProgressDialog.show(this, "请稍候", null, true, false);//显示进度条，获取到返回值的时候dismiss
        // The reply is matched by the same id 100 in onEvent.
        control.sendMsg(100, null, null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HIKEvent event) {//EventBus订阅接收消息事件
        if (event.getMsg_id() == 100) {
            // Dismissed before parsing, so the dialog closes even when the data can't be read.
            loadDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(event.getMsg_data());
                // All four keys are read before any view is set, so a missing key leaves every
                // view unchanged.
                String total_space = jsonObject.getString("total_space");
                String free_space = jsonObject.getString("free_space");
                String residual_life = jsonObject.getString("residual_life");
                String health_status = jsonObject.getString("health_status");
                // Integer division truncates, so "30000" gives 29 and shows "29G"; both space
                // values must be integer strings for parseInt.
                total_space = Integer.parseInt(total_space) / 1024 + "G";//以G为单位
                free_space = Integer.parseInt(free_space) / 1024 + "G";
                // The literal "unknow" becomes 未知; any other value is taken as a number and gets a
                // percent sign, so "87" shows "87%".
                if (residual_life.equals("unknow")) {
                    residual_life = "未知";
                } else {
                    residual_life = residual_life + "%";
                }
                // The four known states are translated; any other value is shown exactly as
                // received.
                switch (health_status) {
                    case "unknow":
                        health_status = "未知";
                        break;
                    case "good":
                        health_status = "良好";
                        break;
                    case "normal":
                        health_status = "普通";
                        break;
                    case "poor":
                        health_status = "不佳";
                        break;
                }
                tv_total_space.setText(total_space);
                tv_free_space.setText(free_space);
                tv_residual_life.setText(residual_life);
                tv_health_status.setText(health_status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
