/*
 * Shows the choices for one camera setting as radio buttons and sends the user's pick back through
 * the shared HIKTCPControl. The caller passes the setting key and its current value as intent
 * extras. bindData fills and checks the buttons from the string array named after that key, and
 * the group listener keeps mCheckedValue matching the checked button. Save sends a message with id
 * 2, stores the key in mSendMsgType and shows a progress dialog. onEvent then waits for an id 2
 * reply with the same "type": it finishes the page on rval 0 and shows a failure toast otherwise.
 */
package com.pritatra.paiker.ui.hikvision;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海康行车记录仪一级设置详细信息界面
 */
public class HIKSettingDetailActivity extends BaseActivity {

    /**
     * Shared connection, fetched in onCreate before initView because the save handler sends
     * through it.
     */
    private HIKTCPControl control;
    private TextView tv_save;
    private RadioGroup rg_setting_detail;
    private TextView tv_title;
    /**
     * Fixed set of option buttons from the layout; bindData shows only the first list.length of
     * them, so array entries past the eighth are never shown.
     */
    private RadioButton[] rb_hik = new RadioButton[8];//设置项的选项按钮，最多八个
    private ProgressDialog loadDialog;
    /**
     * Text of the checked option and the value that save sends; it starts as the current value, so
     * saving without touching anything resends that value.
     */
    private String mCheckedValue;
    private String mType;
    private String mValue;
    /**
     * Key of the last save request; it stays null until save is tapped, and because equals(null)
     * is false, onEvent ignores every id 2 reply before then.
     */
    private String mSendMsgType;

    /**
     * Intent extra keys that callers must use; a missing type extra makes the switch in initView
     * throw NullPointerException, since it switches on a null string.
     */
    public final static String DETAIL_TYPE = "type";
    public final static String DETAIL_VALUE = "value";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hik_setting_detail);
        // Registers for HIKEvent replies; onDestroy must undo this.
        EventBus.getDefault().register(this);
        // Showing the dialog and dismissing it at once leaves a reusable, non-cancelable dialog,
        // which the save handler shows and onEvent dismisses.
        loadDialog = ProgressDialog.show(this, "请稍候", null, true, false);//初始化一个进度条，当set设置的时候显示，当获取到返回值的时候dismiss
        loadDialog.dismiss();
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
     * 初始化view
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_save = (TextView) findViewById(R.id.tv_save);
        rg_setting_detail = (RadioGroup) findViewById(R.id.rg_setting_detail);
        rb_hik[0] = (RadioButton) findViewById(R.id.rb_hik_setting_0);
        rb_hik[1] = (RadioButton) findViewById(R.id.rb_hik_setting_1);
        rb_hik[2] = (RadioButton) findViewById(R.id.rb_hik_setting_2);
        rb_hik[3] = (RadioButton) findViewById(R.id.rb_hik_setting_3);
        rb_hik[4] = (RadioButton) findViewById(R.id.rb_hik_setting_4);
        rb_hik[5] = (RadioButton) findViewById(R.id.rb_hik_setting_5);
        rb_hik[6] = (RadioButton) findViewById(R.id.rb_hik_setting_6);
        rb_hik[7] = (RadioButton) findViewById(R.id.rb_hik_setting_7);
        Intent intent = getIntent();//获取点击选项的类型和当前值
        mType = intent.getStringExtra(DETAIL_TYPE);
        mValue = intent.getStringExtra(DETAIL_VALUE);
        mCheckedValue = mValue;//默认被选中的值是目前值
        // Each case uses the same string for the title choice, the array resource and the key sent
        // on save, so this switch and the one in the save handler must stay in step. A type that
        // matches no case keeps the layout's button text, and save then does nothing.
        switch (mType) {
            case "video_resolution":
                tv_title.setText("录像分辨率");
                bindData(getResources().getStringArray(R.array.video_resolution), mValue);
                break;
            case "video_quality":
                tv_title.setText("录像品质");
                bindData(getResources().getStringArray(R.array.video_quality), mValue);
                break;
            case "video_standard":
                tv_title.setText("制式");
                bindData(getResources().getStringArray(R.array.video_standard), mValue);
                break;
            case "video_log_duration":
                tv_title.setText("循环录像时长");
                bindData(getResources().getStringArray(R.array.video_log_duration), mValue);
                break;
            case "g_sensor_sensitity":
                tv_title.setText("G-sensor灵敏度");
                bindData(getResources().getStringArray(R.array.g_sensor_sensitity), mValue);
                break;
            case "poweroff_delay":
                tv_title.setText("关机延迟时间");
                bindData(getResources().getStringArray(R.array.poweroff_delay), mValue);
                break;
            case "encode_mode":
                tv_title.setText("编码格式");
                bindData(getResources().getStringArray(R.array.encode_mode), mValue);
                break;
            case "adas_mode":
                tv_title.setText("ADAS状态");
                bindData(getResources().getStringArray(R.array.adas_mode), mValue);
                break;
        }
        // Added after bindData, so the first check it makes does not go through this listener;
        // that is why mCheckedValue is seeded from mValue above.
        rg_setting_detail.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) findViewById(rg_setting_detail.getCheckedRadioButtonId());
                // The button's display text is sent as-is, so the array entries are exactly the
                // values sent to the camera.
                mCheckedValue = radioButton.getText().toString();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mType) {
                    case "video_resolution":
                        // Id 2 is the id onEvent filters on for the reply; mSendMsgType is set
                        // next so the reply can be matched to this key.
                        control.sendMsg(2, "1", "video_resolution", mCheckedValue);//保存录像分辨率
                        mSendMsgType = "video_resolution";
                        // Non-cancelable, so the page stays blocked until a matching reply
                        // dismisses it.
                        loadDialog.show();
                        break;
                    case "video_quality":
                        control.sendMsg(2, "1", "video_quality", mCheckedValue);//保存录像品质
                        mSendMsgType = "video_quality";
                        loadDialog.show();
                        break;
                    case "video_standard":
                        control.sendMsg(2, "1", "video_standard", mCheckedValue);//保存制式
                        mSendMsgType = "video_standard";
                        loadDialog.show();
                        break;
                    case "video_log_duration":
                        control.sendMsg(2, "1", "video_log_duration", mCheckedValue);//保存循环录像时长
                        mSendMsgType = "video_log_duration";
                        loadDialog.show();
                        break;
                    case "g_sensor_sensitity":
                        control.sendMsg(2, "1", "g_sensor_sensitity", mCheckedValue);//保存Gsensor灵敏度
                        mSendMsgType = "g_sensor_sensitity";
                        loadDialog.show();
                        break;
                    case "poweroff_delay":
                        control.sendMsg(2, "1", "poweroff_delay", mCheckedValue);//保存关机延迟时间
                        mSendMsgType = "poweroff_delay";
                        loadDialog.show();
                        break;
                    case "encode_mode":
                        control.sendMsg(2, "1", "encode_mode", mCheckedValue);//保存编码格式
                        mSendMsgType = "encode_mode";
                        loadDialog.show();
                        break;
                    case "adas_mode":
                        control.sendMsg(2, "1", "adas_mode", mCheckedValue);//保存ADAS状态
                        mSendMsgType = "adas_mode";
                        loadDialog.show();
                        break;
                }

            }
        });
    }

    /**
     * RadioGroup通过页面传递过来的参数绑定数据
     *
     * @param list
     * @param value
     */
    public void bindData(String[] list, String value) {
        // Example: a three-entry list whose second entry equals value leaves buttons 0 to 2
        // visible with button 1 checked, and hides buttons 3 to 7. If no entry matches, nothing is
        // checked and mCheckedValue keeps the passed value.
        for (int i = 0; i < rb_hik.length; i++) {
            if (i < list.length) {
                rb_hik[i].setText(list[i]);//加载要显示的内容
                rb_hik[i].setVisibility(View.VISIBLE);//显示该选项
                if (list[i].equals(value)) {
                    rb_hik[i].setChecked(true);//该选项被选中
                } else {
                    // Clearing the other buttons explicitly removes any check left from the
                    // layout.
                    rb_hik[i].setChecked(false);
                }
            } else {
                rb_hik[i].setVisibility(View.GONE);//隐藏多余的选项
            }
        }
    }

    /**
     * 接收设置结果，只处理与发送的设置类型一致的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HIKEvent event) {
        // Other event ids belong to other pages that share the bus.
        if (event.getMsg_id() == 2) {
            try {
                JSONObject jsonObject = new JSONObject(event.getMsg_data());
                // If the reply has no "type", getString throws before the dismiss, so the dialog
                // stays showing.
                if (jsonObject.getString("type").equals(mSendMsgType)) {//保证是同一条消息
                    // Dismissed before rval is read, so a missing rval still closes the dialog.
                    loadDialog.dismiss();
                    // An rval of 0 means success and returns to the caller; any other value keeps
                    // the page open so the user can choose again.
                    if (jsonObject.getInt("rval") == 0) {
                        ToastUtil.showToast(HIKSettingDetailActivity.this, "设置成功");
                        finish();
                    } else {
                        ToastUtil.showToast(HIKSettingDetailActivity.this, "设置失败");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no event arrives at a page that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
