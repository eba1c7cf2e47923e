/*
 * Main recorder settings screen that maps on-screen controls to device commands sent through
 * SocketUtils. initView reads starting values from the DataManager ini map and sets the volume bar
 * and three check boxes from them. Listeners are attached only afterwards, so loading state sends
 * nothing. Volume changes store the bar position in the "sp" preferences and, at six fixed
 * positions, send command 0x7003 with a level byte. Toggles send one-byte on/off payloads. Rows
 * open sub-screens through onClick, and the sync-time row packs the phone's current time into
 * seven bytes sent as command 0x6003.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.sp.SharedPreferUtil;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.mine.adapter.RecordVideoActivity;
import com.pritatra.paiker.utils.SocketUtils;
import com.pritatra.paiker.utils.TCPCommService;
import com.pritatra.paiker.utils.TCPCommand;
import com.pritatra.paiker.utils.TCPService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecorderActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ll_hit;
    private RelativeLayout ll_voice;
    private TextView tv_storage, tv_version, tv_sametime;
    private SeekBar sb_voicecount;
    private CheckBox sh_islinkVideo, sh_istape, sh_isphoto;
    private RelativeLayout rl_video_px;

    private TCPService TCPService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        ll_hit = (LinearLayout) findViewById(R.id.ll_hit);
        ll_hit.setOnClickListener(this);
        ll_voice = (RelativeLayout) findViewById(R.id.ll_voice);
        ll_voice.setOnClickListener(this);
        tv_storage = (TextView) findViewById(R.id.tv_storage);
        tv_storage.setOnClickListener(this);
        rl_video_px = (RelativeLayout) findViewById(R.id.rl_video_px);
        rl_video_px.setOnClickListener(this);

        tv_sametime = (TextView) findViewById(R.id.tv_sametime);
        sb_voicecount = (SeekBar) findViewById(R.id.sb_voicecount);

        // 根据记录仪的音量设置进度条
        int originValue = Integer.parseInt((String) DataManager.getInstance().getIni().get("volume"));
        // The ini volume must be a numeric string, or parseInt throws NumberFormatException. The
        // device value is bucketed onto the bar's six stops: for example, a volume of 10 satisfies
        // 8 <= v < 12 and gives progress 40. A negative value matches no branch and leaves the bar
        // where the layout put it.
        if (originValue == 0) {
            sb_voicecount.setProgress(0);
        } else if (originValue < 8 && originValue > 0) {
            sb_voicecount.setProgress(20);
        } else if (originValue < 12 && originValue >= 8) {
            sb_voicecount.setProgress(40);
        } else if (originValue < 16 && originValue >= 12) {
            sb_voicecount.setProgress(60);
        } else if (originValue < 20 && originValue >= 16) {
            sb_voicecount.setProgress(80);
        } else if (originValue >= 20) {
            sb_voicecount.setProgress(100);
        }

        // Attached after the initial setProgress above, so positioning the bar from the ini value
        // does not send a command.
        sb_voicecount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every position is stored, including ones between the stops. Only the exact
                // values 0, 20, 40, 60, 80 and 100 reach a case below and send anything, so
                // dragging to 50 saves 50 and sends nothing.
                SharedPreferUtil.putInt(getApplicationContext(), "sp", "PROGRESS", progress);
                // A fresh TCPCommand is built for each progress change, unlike the toggles, which
                // share one.
                TCPCommand mSendTCPCommand = new TCPCommand();
                // Each stop sends progress divided by 5, which is the lower bound of its bucket in
                // the load mapping. For example, 60 sends 12; reading 12 back falls in 12 <= v <
                // 16 and returns the bar to 60.
                switch (progress) {
                    case 0:
                        byte[] openOrClose0 = {0};
                        SocketUtils.connectServerWithTCPSocket(0x7003, openOrClose0, mSendTCPCommand);
                        sb_voicecount.setProgress(progress);
                        // 存储到SharedPreferences
                        SharedPreferUtil.putInt(getApplicationContext(), "sp", "PROGRESS", progress);
                        break;
                    case 20:
                        byte[] openOrClose1 = {4};
                        SocketUtils.connectServerWithTCPSocket(0x7003, openOrClose1, mSendTCPCommand);
                        // 存储到SharedPreferences
                        SharedPreferUtil.putInt(getApplicationContext(), "sp", "PROGRESS", progress);
                        sb_voicecount.setProgress(progress);
                        break;
                    case 40:
                        byte[] openOrClose2 = {8};
                        SocketUtils.connectServerWithTCPSocket(0x7003, openOrClose2, mSendTCPCommand);
                        // 存储到SharedPreferences
                        SharedPreferUtil.putInt(getApplicationContext(), "sp", "PROGRESS", progress);
                        sb_voicecount.setProgress(progress);
                        break;
                    case 60:
                        byte[] openOrClose3 = {12};
                        SocketUtils.connectServerWithTCPSocket(0x7003, openOrClose3, mSendTCPCommand);
                        // 存储到SharedPreferences
                        SharedPreferUtil.putInt(getApplicationContext(), "sp", "PROGRESS", progress);
                        sb_voicecount.setProgress(progress);
                        break;
                    case 80:
                        byte[] openOrClose4 = {16};
                        SocketUtils.connectServerWithTCPSocket(0x7003, openOrClose4, mSendTCPCommand);
                        // 存储到SharedPreferences
                        SharedPreferUtil.putInt(getApplicationContext(), "sp", "PROGRESS", progress);
                        sb_voicecount.setProgress(progress);
                        break;
                    case 100:
                        byte[] openOrClose5 = {20};
                        SocketUtils.connectServerWithTCPSocket(0x7003, openOrClose5, mSendTCPCommand);
                        // 存储到SharedPreferences
                        SharedPreferUtil.putInt(getApplicationContext(), "sp", "PROGRESS", progress);
                        sb_voicecount.setProgress(progress);
                        break;
                }
            }
        });
        tv_sametime.setOnClickListener(this);

        sh_islinkVideo = (CheckBox) findViewById(R.id.sh_islinkVideo);
        // Each ini key read here must exist, since a missing entry makes get return null and
        // equals throw. Only the string "1" counts as on.
        if (DataManager.getInstance().getIni().get("snapshot_associate_video").equals("1")) {
            sh_islinkVideo.setChecked(true);
        } else {
            sh_islinkVideo.setChecked(false);
        }

        sh_istape = (CheckBox) findViewById(R.id.sh_istape);
        if (DataManager.getInstance().getIni().get("audiorecord").equals("1")) {
            sh_istape.setChecked(true);
        } else {
            sh_istape.setChecked(false);
        }
        sh_isphoto = (CheckBox) findViewById(R.id.sh_isphoto);
        // This box's starting state comes from its own ini entry, and the listener in setSwitch
        // reports changes to it with command 0x710f.
        if (DataManager.getInstance().getIni().get("xunfeivoicewakeup").equals("1")) {
            sh_isphoto.setChecked(true);
        } else {
            sh_isphoto.setChecked(false);
        }
        // Runs after all three setChecked calls, so loading the stored state does not trigger any
        // sends.
        setSwitch();
    }

    private void GobindService() {
        // Flag value 1 is Context.BIND_AUTO_CREATE, which creates TCPCommService if it is not
        // running.
        bindService(new Intent(this, TCPCommService.class), TCPService, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setSwitch() {
        // A single TCPCommand is shared by all three toggle listeners below.
        final TCPCommand mSendTCPCommand = new TCPCommand();

        // Each toggle stores its state under its own preference key and sends 1 or 0 as a single
        // byte. The command is 0x7007 for this box, 0x7005 for the video-link box and 0x710f for
        // the last box.
        sh_istape.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    byte[] openOrClose = {1};
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "sh_istape",
                            true);
                    SocketUtils.connectServerWithTCPSocket(0x7007, openOrClose, mSendTCPCommand);
                } else {
                    byte[] openOrClose = {0};
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "sh_istape",
                            false);
                    SocketUtils.connectServerWithTCPSocket(0x7007, openOrClose, mSendTCPCommand);
                }
            }
        });

        sh_islinkVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp",
                            "sh_islinkvideo", true);
                    byte[] openOrClose = {1};
                    SocketUtils.connectServerWithTCPSocket(0x7005, openOrClose, mSendTCPCommand);
                } else {
                    byte[] openOrClose = {0};
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp",
                            "sh_islinkvideo", false);
                    SocketUtils.connectServerWithTCPSocket(0x7005, openOrClose, mSendTCPCommand);
                }
            }
        });
        sh_isphoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "sh_isphoto", true);
                    Log.v("___", "语音拍照存储开关" + isChecked);
                    byte[] openOrClose = {1};
                    // Concatenating the array itself logs its identity string, not its contents,
                    // so the element value is logged separately as openOrClose[0].
                    Log.v("___", "语音拍照存储开关参数" + openOrClose[0] + "__" + openOrClose);
                    SocketUtils.connectServerWithTCPSocket(0x710f, openOrClose, mSendTCPCommand);
                } else {
                    byte[] openOrClose = {0};
                    Log.v("___", "语音拍照存储开关" + isChecked);
                    Log.v("___", "语音拍照存储开关参数" + openOrClose[0]);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "sh_isphoto", false);
                    SocketUtils.connectServerWithTCPSocket(0x710f, openOrClose, mSendTCPCommand);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Four rows open sub-screens with an application-context Intent. The sync-time row instead
        // sends a command and stays on this screen.
        switch (v.getId()) {
            case R.id.ll_voice:
                Intent intent = new Intent(getApplicationContext(), RecordVoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_video_px:
                Intent intentVideo = new Intent(getApplicationContext(), RecordVideoActivity.class);
                startActivity(intentVideo);
                break;
            case R.id.ll_hit:
                Intent intentHit = new Intent(getApplicationContext(), RecordHitActivity.class);
                startActivity(intentHit);
                break;
            case R.id.tv_storage:
                Intent intentStorage = new Intent(getApplicationContext(), RecordStorageActivity.class);
                startActivity(intentStorage);
                break;
            case R.id.tv_sametime:
                Log.v("___", "同步手机时间到记录仪");
                TCPCommand mTCPCommand = new TCPCommand();
                // The pattern yields digits in the device's default time zone on a 24-hour clock.
                // The substring offsets below pick out year, month, day, hour, minute and second
                // in that order.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date();
                String time = sDateFormat.format(date);
                int year = Integer.parseInt(time.substring(0, 4));
                int mounth = Integer.parseInt(time.substring(4, 6));
                int day = Integer.parseInt(time.substring(6, 8));
                int hour = Integer.parseInt(time.substring(8, 10));
                int min = Integer.parseInt(time.substring(10, 12));
                int second = Integer.parseInt(time.substring(12, 14));
                // 年份占两个字节（高位在前），其余各占一个字节
                byte[] sametime = {(byte) ((year >> 8) & 0xff), (byte) ((year) & 0xff), (byte) ((mounth) & 0xff),
                        (byte) ((day) & 0xff), (byte) ((hour) & 0xff), (byte) ((min) & 0xff), (byte) ((second) & 0xff),};

                // The payload is seven bytes. For example, a year of 0x07D0 is sent as 0x07 then
                // 0xD0, and minute 45 is sent as 0x2D, because every field other than the year is
                // at most 59 and & 0xff leaves it unchanged.
                SocketUtils.connectServerWithTCPSocket(0x6003, sametime, mTCPCommand);
                break;
        }

    }
}
