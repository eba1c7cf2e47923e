/*
 * Mirrors the dash camera's settings on one screen by sending JSON commands through the shared
 * HIKTCPControl. HIKEvent replies arrive on the main thread through EventBus. Each request that
 * expects a reply shows the shared progress dialog, and the matching onEvent case hides it. The
 * full-settings reply is flattened into mSettings, which fills the value labels, sets the switches
 * without echoing back, and supplies current values to the detail page and horizon-line dialog.
 * After a confirmed set from this screen, or a successful reset, all settings are read again so
 * the display matches the device.
 */
package com.pritatra.paiker.ui.hikvision;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海康行车记录仪设置界面（经 HIKTCPControl 的 JSON 指令）。每次回到界面都重新读取全部当前设置；
 * 选项类设置进入 HIKSettingDetailActivity 修改，水平线用 HIKSettingLineDialog，开关类设置直接下发 "on"/"off"，
 * 另有同步时间、设备信息、TF卡信息/格式化、WiFi设置、恢复出厂设置和重启WiFi。
 */
public class HIKSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HIKSettingActivity";

    /**
     * A process-wide instance from HIKTCPControl.getInstance. This screen sends through it but
     * never closes it.
     */
    private HIKTCPControl control;
    private ProgressDialog loadDialog;

    private TextView tv_poweroff_delay;
    private TextView tv_video_resolution;
    private TextView tv_encode_mode;
    private TextView tv_video_quality;
    private TextView tv_video_standard;
    private TextView tv_video_log_duration;
    private TextView tv_g_sensor_sensitity;
    private TextView tv_horizonline;

    /** 开关控件与设备设置项名称的对应 */
    private Map<CheckBox, String> mSwitches = new HashMap<>();
    /** 最近一次读取到的设置项名称 -> 当前值 */
    private Map<String, String> mSettings = new HashMap<>();
    /** 最近一次由本界面发出的设置项名称，只处理与之相同的设置结果 */
    private String mSendMsgType;
    /** 用读到的值刷新开关时不下发设置 */
    private boolean mBinding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hik_setting);
        // Registered for the whole lifetime of the activity, so replies still arrive while the
        // detail page is on top. Results of that page's sets are filtered out in onSetResult.
        EventBus.getDefault().register(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 先建好再隐藏，发送请求时 show，收到回复时 dismiss；记录仪不回复时可按返回键关掉
        loadDialog = ProgressDialog.show(this, "请稍候", null, true, true);
        loadDialog.dismiss();
        control = HIKTCPControl.getInstance();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means returning from the detail, device-info or WiFi pages
        // shows what the device now reports.
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        // The switch settings have no row here; they are driven by their CheckBoxes.
        int[] rows = {R.id.rl_poweroff_delay, R.id.rl_date_time, R.id.rl_device_info, R.id.rl_wifi_info,
                R.id.rl_video_resolution, R.id.rl_encode_mode, R.id.rl_video_quality, R.id.rl_video_standard,
                R.id.rl_video_log_duration, R.id.rl_sd_card_info, R.id.rl_sd_card_format,
                R.id.rl_g_sensor_sensitity, R.id.rl_horizonline, R.id.rl_recovery, R.id.rl_restart};
        for (int id : rows) {
            RelativeLayout row = (RelativeLayout) findViewById(id);
            row.setOnClickListener(this);
        }

        tv_poweroff_delay = (TextView) findViewById(R.id.tv_poweroff_delay);
        tv_video_resolution = (TextView) findViewById(R.id.tv_video_resolution);
        tv_encode_mode = (TextView) findViewById(R.id.tv_encode_mode);
        tv_video_quality = (TextView) findViewById(R.id.tv_video_quality);
        tv_video_standard = (TextView) findViewById(R.id.tv_video_standard);
        tv_video_log_duration = (TextView) findViewById(R.id.tv_video_log_duration);
        tv_g_sensor_sensitity = (TextView) findViewById(R.id.tv_g_sensor_sensitity);
        tv_horizonline = (TextView) findViewById(R.id.tv_horizonline);

        // Each name is the key used both in the full-settings reply and in set requests.
        mSwitches.put((CheckBox) findViewById(R.id.cb_gps), "gps");
        mSwitches.put((CheckBox) findViewById(R.id.cb_sound_switch), "sound_switch");
        mSwitches.put((CheckBox) findViewById(R.id.cb_linkage_rec), "linkage_rec");
        mSwitches.put((CheckBox) findViewById(R.id.cb_fatigue_driving_tip), "fatigue_driving_tip");
        mSwitches.put((CheckBox) findViewById(R.id.cb_traffic_light_remind), "traffic_light_remind");
        mSwitches.put((CheckBox) findViewById(R.id.cb_front_start_remind), "front_start_remind");
        mSwitches.put((CheckBox) findViewById(R.id.cb_speed_limit_recognition), "speed_limit_recognition");
        for (final Map.Entry<CheckBox, String> entry : mSwitches.entrySet()) {
            entry.getKey().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // While bindSettings calls setChecked, mBinding is true; without this check
                    // every refresh would push each switch value back to the device.
                    if (!mBinding) {
                        // If the send throws, the box keeps its new state until settings are read
                        // again.
                        setOption(entry.getValue(), isChecked ? "on" : "off");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_video_resolution:
                toDetail("video_resolution");
                break;
            case R.id.rl_video_quality:
                toDetail("video_quality");
                break;
            case R.id.rl_video_standard:
                toDetail("video_standard");
                break;
            case R.id.rl_video_log_duration:
                toDetail("video_log_duration");
                break;
            case R.id.rl_g_sensor_sensitity:
                toDetail("g_sensor_sensitity");
                break;
            case R.id.rl_poweroff_delay:
                toDetail("poweroff_delay");
                break;
            case R.id.rl_encode_mode:
                toDetail("encode_mode");
                break;
            case R.id.rl_horizonline:
                // The dialog receives the last value read (null before any reply) and the shared
                // control to send with.
                new HIKSettingLineDialog(this, mSettings.get("horizonline"), control).show();
                break;
            case R.id.rl_date_time:
                confirm("将记录仪时间同步为手机时间？", new Runnable() {
                    @Override
                    public void run() {
                        syncTime();
                    }
                });
                break;
            case R.id.rl_device_info:
                startActivity(new Intent(this, HIKSettingDeviceInfoActivity.class));
                break;
            case R.id.rl_sd_card_info:
                startActivity(new Intent(this, HIKSettingSDCardInfoActivity.class));
                break;
            case R.id.rl_wifi_info:
                startActivity(new Intent(this, HIKSettingWiFiConfigActivity.class));
                break;
            case R.id.rl_sd_card_format:
                confirm("格式化将清除TF卡中的全部文件，确定格式化？", new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is shown only if the send did not throw. The AMBA_FORMAT
                        // reply dismisses it and reports the result.
                        if (send(HIKTCPCommandConstant.AMBA_FORMAT, null, null, "D:")) {
                            loadDialog.show();
                        }
                    }
                });
                break;
            case R.id.rl_recovery:
                confirm("确定将记录仪恢复出厂设置？", new Runnable() {
                    @Override
                    public void run() {
                        if (send(HIKTCPCommandConstant.AMBA_RESET_DEFAULT, null, null, null)) {
                            loadDialog.show();
                        }
                    }
                });
                break;
            case R.id.rl_restart:
                confirm("重启后需要重新连接记录仪WiFi，确定重启？", new Runnable() {
                    @Override
                    public void run() {
                        // Restart shows no progress dialog; its reply case only shows a toast.
                        send(HIKTCPCommandConstant.AMBA_WIFI_RESTART, null, null, null);
                    }
                });
                break;
        }
    }

    /**
     * 进入选项设置页，带上设置项名称和当前值。
     */
    private void toDetail(String type) {
        Intent intent = new Intent(this, HIKSettingDetailActivity.class);
        intent.putExtra(HIKSettingDetailActivity.DETAIL_TYPE, type);
        // The value is null if no settings reply has arrived yet.
        intent.putExtra(HIKSettingDetailActivity.DETAIL_VALUE, mSettings.get(type));
        startActivity(intent);
    }

    private void loadSettings() {
        // Called on every resume and after a confirmed set or a successful reset. The
        // full-settings reply dismisses the dialog and binds the values.
        if (send(HIKTCPCommandConstant.AMBA_GET_ALL_CURRENT_SETTINGS, null, null, null)) {
            loadDialog.show();
        }
    }

    private void setOption(String type, String value) {
        if (send(HIKTCPCommandConstant.AMBA_SET_SETTING, "1", type, value)) {
            // Recording the name lets onSetResult ignore replies for settings sent elsewhere. A
            // second setOption before the first reply overwrites it, so only the later reply is
            // handled.
            mSendMsgType = type;
            loadDialog.show();
        }
    }

    /**
     * 先设时区，再把手机当前时间写入 date_time（格式 yyyy-MM-dd HH:mm:ss）。
     */
    private void syncTime() {
        TimeZone timeZone = TimeZone.getDefault();
        // The offset is in minutes, including daylight saving at this instant. For example, UTC+8
        // gives 480, formatted as "GMT+08:00", and UTC-3:30 gives -210, formatted as "GMT-03:30".
        int offset = timeZone.getOffset(System.currentTimeMillis()) / 60000;
        String zone = String.format(Locale.US, "GMT%s%02d:%02d", offset < 0 ? "-" : "+",
                Math.abs(offset) / 60, Math.abs(offset) % 60);
        try {
            // The zone is sent without waiting for a reply, and a failure is only logged, so the
            // time is still sent.
            control.sendTimezoneMsg(HIKTCPCommandConstant.AMBA_SET_TIMEZONE, zone);
        } catch (RuntimeException e) {
            Log.e(TAG, "send time zone failed", e);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // date_time goes through setOption, so its reply is handled by onSetResult like a switch.
        setOption("date_time", now);
    }

    /**
     * HIKTCPControl 在连接建立前静默丢弃请求；发送时出现运行时异常则提示未连接。
     */
    private boolean send(int msgId, String chanNo, String type, String param) {
        try {
            // True means only that no exception was thrown. If the request was silently dropped,
            // the dialog stays up until a reply arrives or the user cancels it.
            control.sendMsg(msgId, chanNo, type, param);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "send " + msgId + " failed", e);
            ToastUtil.showToast(this, "记录仪未连接，请检查WiFi连接");
            return false;
        }
    }

    private void confirm(String message, final Runnable onOk) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button runs the action; cancel just closes the dialog.
                        onOk.run();
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HIKEvent event) {
        // Each case matches one msg_id, and any id not listed is ignored.
        switch (event.getMsg_id()) {
            case HIKTCPCommandConstant.AMBA_GET_ALL_CURRENT_SETTINGS:
                // Dismissed before parsing, so a malformed reply still clears the dialog.
                loadDialog.dismiss();
                bindSettings(event.getMsg_data());
                break;
            case 0:
                // HIKSettingLineDialog 发送水平线设置后发出的空事件：等待设置结果
                mSendMsgType = "horizonline";
                loadDialog.show();
                break;
            case HIKTCPCommandConstant.AMBA_SET_SETTING:
                onSetResult(event.getMsg_data());
                break;
            case HIKTCPCommandConstant.AMBA_FORMAT:
                loadDialog.dismiss();
                // getRval gives -1 for an unparsable reply, so such a reply reports failure.
                ToastUtil.showToast(this, getRval(event.getMsg_data()) == 0 ? "格式化成功" : "格式化失败");
                break;
            case HIKTCPCommandConstant.AMBA_RESET_DEFAULT:
                loadDialog.dismiss();
                if (getRval(event.getMsg_data()) == 0) {
                    ToastUtil.showToast(this, "已恢复出厂设置");
                    // A successful reset reloads everything so the labels show the restored
                    // values.
                    loadSettings();
                } else {
                    ToastUtil.showToast(this, "恢复出厂设置失败");
                }
                break;
            case HIKTCPCommandConstant.AMBA_WIFI_RESTART:
                ToastUtil.showToast(this, "记录仪WiFi正在重启，请稍后重新连接");
                break;
            case -28:
                loadDialog.dismiss();
                break;
        }
    }

    /**
     * 只处理本界面发出的设置（开关、时间、水平线）的结果，选项页发出的由选项页自己处理。
     */
    private void onSetResult(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String type = jsonObject.optString("type");
            // Example: after toggling gps, mSendMsgType is "gps". A reply typed "video_quality"
            // from the detail page returns here, and the dialog stays up for the gps reply.
            if (mSendMsgType == null || !mSendMsgType.equals(type)) {
                return;
            }
            mSendMsgType = null;
            loadDialog.dismiss();
            // A missing rval throws into the catch with the dialog already dismissed, and no toast
            // or reload follows.
            if (jsonObject.getInt("rval") == 0) {
                ToastUtil.showToast(this, "设置成功");
            } else {
                ToastUtil.showToast(this, "设置失败");
            }
            // Reloading after failure as well returns the switches to the device's actual state.
            loadSettings();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回复形如 {"rval":0,"msg_id":3,"param":[{"video_resolution":"1080P@30fps"},{"gps":"on"},...]}。
     */
    private void bindSettings(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // A missing "param" array throws, and the method returns before touching any view, so
            // the old labels stay.
            JSONArray params = jsonObject.getJSONArray("param");
            for (int i = 0; i < params.length(); i++) {
                JSONObject item = params.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // Every key of every element is merged into mSettings, so keys a later reply omits
                // keep their earlier values.
                Iterator<String> keys = item.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns non-string values such as numbers into text.
                    mSettings.put(key, item.optString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        setValue(tv_video_resolution, "video_resolution");
        setValue(tv_video_quality, "video_quality");
        setValue(tv_video_standard, "video_standard");
        setValue(tv_video_log_duration, "video_log_duration");
        setValue(tv_g_sensor_sensitity, "g_sensor_sensitity");
        setValue(tv_poweroff_delay, "poweroff_delay");
        setValue(tv_encode_mode, "encode_mode");
        setValue(tv_horizonline, "horizonline");
        // setChecked calls the change listener synchronously, so the flag is already set when
        // onCheckedChanged checks it.
        mBinding = true;
        for (Map.Entry<CheckBox, String> entry : mSwitches.entrySet()) {
            String value = mSettings.get(entry.getValue());
            // A switch with no reported value keeps its current state.
            if (value != null) {
                // Any value other than "on" unchecks the box.
                entry.getKey().setChecked("on".equals(value));
            }
        }
        mBinding = false;
    }

    private void setValue(TextView textView, String key) {
        String value = mSettings.get(key);
        // A key missing from the reply leaves the label unchanged.
        if (value != null) {
            textView.setText(value);
        }
    }

    private int getRval(String msg) {
        try {
            // Malformed JSON or a missing rval gives -1, which every caller treats as failure.
            return new JSONObject(msg).getInt("rval");
        } catch (JSONException e) {
            return -1;
        }
    }
}
