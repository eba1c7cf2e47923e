/*
 * Settings screen with four check boxes, each mirrored to a flag on the device. initView reads
 * each box's starting state from the DataManager ini map, where the string "1" means checked. Only
 * after that does setSwitch attach listeners, so filling in the boxes sends nothing. From then on,
 * each toggle writes a boolean to the "sp" shared preferences and sends a one-byte payload, 1 for
 * on and 0 for off. Each box has a fixed command code: 0x7105, 0x7109, 0x710b and 0x7107.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.sp.SharedPreferUtil;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.utils.SocketUtils;
import com.pritatra.paiker.utils.TCPCommand;

public class RecordVoiceActivity extends AppCompatActivity {
    private CheckBox sh_gps, sh_hit, sh_mobile, sh_gesture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_voice);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        initView();
    }

    private void initView() {
        sh_gps = (CheckBox) findViewById(R.id.sh_GPS);
        // get(...).equals throws NullPointerException if the ini map has no entry for the key, so
        // every key read here must be present. Any value other than "1", such as "0", leaves the
        // box unchecked.
        if (DataManager.getInstance().getIni().get("voice_gps").equals("1")) {
            sh_gps.setChecked(true);
        } else {
            sh_gps.setChecked(false);
        }

        sh_hit = (CheckBox) findViewById(R.id.sh_hit);
        if (DataManager.getInstance().getIni().get("voice_a_snapshot").equals("1")) {
            sh_hit.setChecked(true);
        } else {
            sh_hit.setChecked(false);
        }

        sh_mobile = (CheckBox) findViewById(R.id.sh_moblie);
        if (DataManager.getInstance().getIni().get("voice_m_snapshot").equals("1")) {
            sh_mobile.setChecked(true);
        } else {
            sh_mobile.setChecked(false);
        }

        sh_gesture = (CheckBox) findViewById(R.id.sh_gesture);
        if (DataManager.getInstance().getIni().get("voice_g_snapshot").equals("1")) {
            sh_gesture.setChecked(true);
        } else {
            sh_gesture.setChecked(false);
        }
        // Called last, so the setChecked calls above run before any listener exists and do not
        // echo the stored state back to the device.
        setSwitch();
    }

    private void setSwitch() {
        // One TCPCommand is created per screen and captured by all four listeners, so every send
        // from this screen reuses it.
        final TCPCommand mSendTCPCommand = new TCPCommand();
        sh_gps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference write and the send happen on every change, including when the
                // user turns a box back to where it started. The byte sent is the only difference
                // between the two branches.
                if (isChecked) {
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "sh_GPS", true);
                    byte[] openOrClose = {1};
                    SocketUtils.connectServerWithTCPSocket(0x7105, openOrClose, mSendTCPCommand);
                } else {
                    byte[] openOrClose = {0};
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "sh_GPS", false);
                    SocketUtils.connectServerWithTCPSocket(0x7105, openOrClose, mSendTCPCommand);
                }
            }
        });

        sh_hit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "sh_hit", true);
                    byte[] openOrClose = {1};
                    SocketUtils.connectServerWithTCPSocket(0x7109, openOrClose, mSendTCPCommand);
                } else {
                    byte[] openOrClose = {0};
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "sh_hit", false);
                    SocketUtils.connectServerWithTCPSocket(0x7109, openOrClose, mSendTCPCommand);
                }
            }
        });

        sh_mobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The preference key here is sh_ismobile, while the starting state came from
                    // the ini key voice_m_snapshot. These are separate stores, and nothing in this
                    // listener writes back to the ini map.
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "sh_ismobile",
                            true);
                    byte[] openOrClose = {1};
                    SocketUtils.connectServerWithTCPSocket(0x710b, openOrClose, mSendTCPCommand);
                } else {
                    byte[] openOrClose = {0};
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "sh_ismobile",
                            false);
                    SocketUtils.connectServerWithTCPSocket(0x710b, openOrClose, mSendTCPCommand);
                }
            }
        });

        sh_gesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "sh_isgesture",
                            true);
                    byte[] openOrClose = {1};
                    SocketUtils.connectServerWithTCPSocket(0x7107, openOrClose, mSendTCPCommand);
                } else {
                    byte[] openOrClose = {0};
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "sh_isgesture",
                            false);
                    SocketUtils.connectServerWithTCPSocket(0x7107, openOrClose, mSendTCPCommand);
                }
            }
        });
    }
}
