/*
 * Lets the user pick one of four levels for the recorder (height, middle, low, close) and sends
 * the matching one-byte value through SocketUtils. When the screen opens, a tick is shown next to
 * the level named by the "gensor_level" ini value. Each row click then consults its own boolean
 * flag in the "sp" preferences. If the flag is already set, the click clears it. If not, the click
 * makes that row the only ticked and flagged one and sends its byte. All commands share one
 * TCPCommand instance.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.sp.SharedPreferUtil;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.utils.SocketUtils;
import com.pritatra.paiker.utils.TCPCommand;

public class RecordHitActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rl_height, rl_middle, rl_low, rl_close;
    private ImageView iv_heighet, iv_middle, iv_low, iv_close;
    /**
     * This single instance is passed to every SocketUtils call from this screen, both on open and
     * on each click.
     */
    private final TCPCommand tcpCommand = new TCPCommand();
    private boolean isheighet;
    private boolean ismiddle;
    private boolean islow;
    private boolean isclose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_hit);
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
        iv_heighet = (ImageView) findViewById(R.id.iv_height);
        rl_height = (RelativeLayout) findViewById(R.id.rl_height);
        rl_height.setOnClickListener(this);
        iv_middle = (ImageView) findViewById(R.id.iv_middle);
        rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);
        rl_middle.setOnClickListener(this);
        iv_low = (ImageView) findViewById(R.id.iv_low);
        rl_low = (RelativeLayout) findViewById(R.id.rl_low);
        rl_low.setOnClickListener(this);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        rl_close.setOnClickListener(this);
        // When the screen opens, a command with first argument 28681 and a new 14-byte array is
        // issued before the ticks are set from the ini value.
        SocketUtils.connectServerWithTCPSocket(28681,new byte[14],tcpCommand);
        setData();
    }

    // Marks the G-sensor level currently configured on the recorder
    private void setData() {
        // The ini value must be a decimal string, or parseInt throws. It is matched against 254,
        // 8, 12 and 14. These are the same numbers sent on click as 0xFE, 0x08, 0x0C and 0x0E.
        int gensor_level = Integer.parseInt((String) DataManager.getInstance().getIni().get("gensor_level"));
        // Each level is tested on its own, so at most one tick becomes visible. A value outside
        // these four hides all of them.
        if (gensor_level == 254) {
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.INVISIBLE);
        }
        if (gensor_level == 8) {
            iv_heighet.setVisibility(View.VISIBLE);
        } else {
            iv_heighet.setVisibility(View.INVISIBLE);
        }
        if (gensor_level == 12) {
            iv_middle.setVisibility(View.VISIBLE);
        } else {
            iv_middle.setVisibility(View.INVISIBLE);
        }
        if (gensor_level == 14) {
            iv_low.setVisibility(View.VISIBLE);
        } else {
            iv_low.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The branch taken depends on the stored preference flag, not on the ini level that
        // setData displayed. So on a first click the flag is usually false, and the click selects
        // the level.
        switch (v.getId()) {
            case R.id.rl_height:
                boolean height = SharedPreferUtil.getBoolean(getApplicationContext(), "sp", "height", false);
                // When the flag is already set, clicking the row only clears the flag and hides
                // its tick. Nothing is sent, and no other row becomes selected.
                if (height) {
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "height", false);
                    iv_heighet.setVisibility(View.INVISIBLE);
                } else {
                    // Selecting a row shows only its tick, sets its flag true and sets the other
                    // three false. Together these keep at most one level flagged.
                    iv_heighet.setVisibility(View.VISIBLE);
                    iv_middle.setVisibility(View.INVISIBLE);
                    iv_low.setVisibility(View.INVISIBLE);
                    iv_close.setVisibility(View.INVISIBLE);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "height", true);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "middle", false);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "low", false);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "close", false);
                    // 0x08 is 8, the value setData maps to this row.
                    byte[] parameter = {0x08};
                    SocketUtils.connectServerWithTCPSocket(28681,parameter,tcpCommand);
                }
                break;
            case R.id.rl_middle:
                boolean middle = SharedPreferUtil.getBoolean(getApplicationContext(), "sp", "middle", false);
                if (middle) {
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "middle", false);
                    iv_middle.setVisibility(View.INVISIBLE);
                } else {
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "middle", true);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "height", false);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "low", false);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "close", false);
                    iv_middle.setVisibility(View.VISIBLE);
                    iv_heighet.setVisibility(View.INVISIBLE);
                    iv_low.setVisibility(View.INVISIBLE);
                    iv_close.setVisibility(View.INVISIBLE);
                    // 0x0C is 12, the value setData maps to the middle row.
                    byte[] parameter = {0x0C};
                    SocketUtils.connectServerWithTCPSocket(28681, parameter, tcpCommand);

                }
                break;
            case R.id.rl_low:
                boolean low = SharedPreferUtil.getBoolean(getApplicationContext(), "sp", "low", false);
                if (low) {
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "low", false);
                    iv_low.setVisibility(View.INVISIBLE);
                } else {
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "low", true);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "middle", false);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "height", false);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "close", false);
                    iv_low.setVisibility(View.VISIBLE);
                    iv_middle.setVisibility(View.INVISIBLE);
                    iv_heighet.setVisibility(View.INVISIBLE);
                    iv_close.setVisibility(View.INVISIBLE);
                    // 0x0E is 14, the value setData maps to the low row.
                    byte[] parameter = {0x0E};
                    SocketUtils.connectServerWithTCPSocket(28681, parameter, tcpCommand);
                }
                break;
            case R.id.rl_close:
                boolean close = SharedPreferUtil.getBoolean(getApplicationContext(), "sp", "close", false);
                if (close) {
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "close", false);
                    iv_close.setVisibility(View.INVISIBLE);
                } else {
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "close", true);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "middle", false);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "low", false);
                    SharedPreferUtil.putBoolean(getApplicationContext(), "sp", "height", false);
                    iv_close.setVisibility(View.VISIBLE);
                    iv_middle.setVisibility(View.INVISIBLE);
                    iv_low.setVisibility(View.INVISIBLE);
                    iv_heighet.setVisibility(View.INVISIBLE);
                    // The cast is required because 0xFE (254) is above a byte's maximum of 127. As
                    // a signed byte it is -2, and setData reads 254 for this row.
                    byte[]  parameter = {(byte) 0xFE};
                    SocketUtils.connectServerWithTCPSocket(28681, parameter, tcpCommand);
                }
                break;
        }

    }
}
