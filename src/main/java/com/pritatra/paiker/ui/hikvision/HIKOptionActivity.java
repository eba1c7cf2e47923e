/*
 * Settings screen for a tachograph device reached through TachographApi. On creation it sets the
 * settings layout and, if the device is connected, sends GET_CURRENT_OPTIONS. A successful reply
 * becomes one OptionGroupBO per returned Option, stored in typeGroupVOMap and keyed by option
 * type; with no connection a short toast is shown instead. initView looks up the setting rows,
 * switches and value labels, and makes the activity the click listener of every row, so all row
 * taps arrive at onClick.
 */
package com.pritatra.paiker.ui.hikvision;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.tachograph.api.CommandListener;
import com.hikvision.tachograph.api.TachographApi;
import com.hikvision.tachograph.api.TachographSDK;
import com.hikvision.tachograph.communication.CommunicationException;
import com.hikvision.tachograph.device.Option;
import com.hikvision.tachograph.device.OptionType;
import com.hikvision.tachograph.signalling.Command;
import com.hikvision.tachograph.signalling.CommandBO;
import com.hikvision.tachograph.signalling.CurrentOptionsBO;
import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.OptionGroupBO;

public class HIKOptionActivity extends AbsTachographActivity implements View.OnClickListener {
    public static final String TAG = OptionActivity.class.getSimpleName();
    @LayoutRes
    private static final int LAYOUT_CONTENT_VIEW = R.layout.activity_hik_setting;

    /**
     * Labels showing the current value of a setting as text; each one pairs with the rl_ row that
     * has the same suffix.
     */
    private TextView tv_poweroff_delay;
    private TextView tv_video_resolution;
    private TextView tv_encode_mode;
    private TextView tv_video_quality;
    private TextView tv_video_standard;
    private TextView tv_video_log_duration;
    private TextView tv_g_sensor_sensitity;
    private TextView tv_horizonline;

    /**
     * Tappable setting rows. initView registers this activity on each one, and onClick can tell
     * them apart by the view id.
     */
    private RelativeLayout rl_poweroff_delay;
    private RelativeLayout rl_date_time;
    private RelativeLayout rl_device_info;
    private RelativeLayout rl_wifi_info;
    private RelativeLayout rl_video_resolution;
    private RelativeLayout rl_encode_mode;
    private RelativeLayout rl_video_quality;
    private RelativeLayout rl_video_standard;
    private RelativeLayout rl_video_log_duration;
    private RelativeLayout rl_sd_card_info;
    private RelativeLayout rl_sd_card_format;
    private RelativeLayout rl_g_sensor_sensitity;
    private RelativeLayout rl_horizonline;
    private RelativeLayout rl_recovery;
    private RelativeLayout rl_restart;

    /**
     * On/off settings; initView looks them up but attaches no listener to them.
     */
    private CheckBox cb_gps;
    private CheckBox cb_sound_switch;
    private CheckBox cb_linkage_rec;
    private CheckBox cb_fatigue_driving_tip;
    private CheckBox cb_traffic_light_remind;
    private CheckBox cb_front_start_remind;
    private CheckBox cb_speed_limit_recognition;

    /**
     * Obtained once, when the activity is constructed, from the SDK's static accessor; used for
     * both the connection check and the command.
     */
    @NonNull
    private final TachographApi mTachographApi = TachographSDK.getTachographApi();

    @Nullable
    private OptionAdapter mOptionAdapter = null;
    private ProgressDialog loadDialog;
    /**
     * Stays null until a successful options reply arrives. After that it maps each OptionType to
     * one group; if a type repeats, only the group put last is kept.
     */
    private ArrayMap<OptionType, OptionGroupBO> typeGroupVOMap;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById, so initView only finds its views after
        // this call.
        setContentView(LAYOUT_CONTENT_VIEW);
        // The command is sent only while connected; otherwise the user just sees the toast and the
        // map stays null.
        if (mTachographApi.isConnected()) {
            mTachographApi.command(Command.GET_CURRENT_OPTIONS, new CommandListener() {
                // Replies come back through this callback tagged with the command they answer, so
                // the switch chooses the handling per command.
                @Override
                public void onResponse(@NonNull final Command command, @NonNull final CommandBO commandBO) {
                    switch (command) {
                        case GET_CURRENT_OPTIONS:
                            // The cast relies on a successful GET_CURRENT_OPTIONS reply being a
                            // CurrentOptionsBO; a failed reply leaves the map as it was.
                            if (commandBO.isSuccess()) {
                                final CurrentOptionsBO currentOptionsBO = (CurrentOptionsBO) commandBO;
                                // A fresh map is made each time, so options from an earlier reply
                                // never mix with the current ones.
                                typeGroupVOMap = new ArrayMap<>();
                                //将得到的数据分组保存
                                for (Option option : currentOptionsBO.getOptions()) {
                                    OptionGroupBO optionGroupBO = new OptionGroupBO(option);
                                    typeGroupVOMap.put(optionGroupBO.getOptionType(), optionGroupBO);
                                }
                            }
                            break;
                        // Replies to any other command are ignored here.
                        default:
                            break;
                    }
                }

                @Override
                public void onException(@NonNull final CommunicationException e) {
                }
            });
        } else {
            Toast.makeText(this, "Not connected.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each cast must match the widget type in activity_hik_setting, or it throws
     * ClassCastException. A missing id yields null, and the setOnClickListener calls below would
     * then throw.
     */
    private void initView() {

        rl_poweroff_delay = (RelativeLayout) findViewById(R.id.rl_poweroff_delay);
        rl_date_time = (RelativeLayout) findViewById(R.id.rl_date_time);
        rl_device_info = (RelativeLayout) findViewById(R.id.rl_device_info);
        rl_wifi_info = (RelativeLayout) findViewById(R.id.rl_wifi_info);
        rl_video_resolution = (RelativeLayout) findViewById(R.id.rl_video_resolution);
        rl_encode_mode = (RelativeLayout) findViewById(R.id.rl_encode_mode);
        rl_video_quality = (RelativeLayout) findViewById(R.id.rl_video_quality);
        rl_video_standard = (RelativeLayout) findViewById(R.id.rl_video_standard);
        rl_video_log_duration = (RelativeLayout) findViewById(R.id.rl_video_log_duration);
        rl_sd_card_info = (RelativeLayout) findViewById(R.id.rl_sd_card_info);
        rl_sd_card_format = (RelativeLayout) findViewById(R.id.rl_sd_card_format);
        rl_g_sensor_sensitity = (RelativeLayout) findViewById(R.id.rl_g_sensor_sensitity);
        rl_horizonline = (RelativeLayout) findViewById(R.id.rl_horizonline);
        rl_recovery = (RelativeLayout) findViewById(R.id.rl_recovery);

        rl_restart = (RelativeLayout) findViewById(R.id.rl_restart);

        cb_gps = (CheckBox) findViewById(R.id.cb_gps);
        cb_sound_switch = (CheckBox) findViewById(R.id.cb_sound_switch);
        cb_linkage_rec = (CheckBox) findViewById(R.id.cb_linkage_rec);
        cb_fatigue_driving_tip = (CheckBox) findViewById(R.id.cb_fatigue_driving_tip);
        cb_traffic_light_remind = (CheckBox) findViewById(R.id.cb_traffic_light_remind);
        cb_front_start_remind = (CheckBox) findViewById(R.id.cb_front_start_remind);
        cb_speed_limit_recognition = (CheckBox) findViewById(R.id.cb_speed_limit_recognition);

        tv_poweroff_delay = (TextView) findViewById(R.id.tv_poweroff_delay);
        tv_video_resolution = (TextView) findViewById(R.id.tv_video_resolution);
        tv_encode_mode = (TextView) findViewById(R.id.tv_encode_mode);
        tv_video_quality = (TextView) findViewById(R.id.tv_video_quality);
        tv_video_standard = (TextView) findViewById(R.id.tv_video_standard);
        tv_video_log_duration = (TextView) findViewById(R.id.tv_video_log_duration);
        tv_g_sensor_sensitity = (TextView) findViewById(R.id.tv_g_sensor_sensitity);
        tv_horizonline = (TextView) findViewById(R.id.tv_horizonline);

        // Registering this activity on every row routes all row taps into the single onClick
        // below.
        rl_poweroff_delay.setOnClickListener(this);
        rl_date_time.setOnClickListener(this);
        rl_device_info.setOnClickListener(this);
        rl_wifi_info.setOnClickListener(this);
        rl_video_resolution.setOnClickListener(this);
        rl_encode_mode.setOnClickListener(this);
        rl_video_quality.setOnClickListener(this);
        rl_video_standard.setOnClickListener(this);
        rl_video_log_duration.setOnClickListener(this);
        rl_sd_card_info.setOnClickListener(this);
        rl_sd_card_format.setOnClickListener(this);
        rl_g_sensor_sensitity.setOnClickListener(this);
        rl_horizonline.setOnClickListener(this);
        rl_recovery.setOnClickListener(this);
        rl_restart.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

    }
}
