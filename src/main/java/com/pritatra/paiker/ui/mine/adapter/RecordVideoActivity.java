/*
 * Shows a recording-quality screen with two choices, at most one of which is selected. Each
 * choice's state is kept as the boolean key "height" or "middle" in the "sp" preferences. onCreate
 * makes the toolbar back arrow finish the screen, then initView binds the two rows and their
 * checkmark images and calls setData to show the stored choice. Tapping a row flips its stored
 * flag. Selecting a row clears the other one and sends a TCP command through SocketUtils with a
 * one-byte parameter. Deselecting only clears the flag and hides the checkmark.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.sp.SharedPreferUtil;
import com.pritatra.paiker.utils.SocketUtils;
import com.pritatra.paiker.utils.TCPCommand;

/**
 * 录像设置页面
 */
public class RecordVideoActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rl_close;
    private RelativeLayout rl_height;
    private RelativeLayout rl_middle;
    private RelativeLayout rl_low;
    private ImageView iv_close;
    private ImageView iv_heighet;
    private ImageView iv_middle;
    private ImageView iv_low;
    private boolean isclose;
    private boolean ismiddle ;
    private boolean isheighet;
    private boolean islow;
    /**
     * This one TCPCommand instance is passed to both socket calls made from this screen.
     */
    private final TCPCommand tcpCommand=new TCPCommand();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        Toolbar toolbar= (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {//标题栏返回按钮动作
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    /**
     * Only the height and middle rows are looked up and given click listeners. setData has to run
     * after the lookups because it changes the visibility of the images they return.
     */
    private void initView() {
        iv_heighet = (ImageView) findViewById(R.id.iv_height);
        rl_height = (RelativeLayout) findViewById(R.id.rl_height);
        rl_height.setOnClickListener(this);
        iv_middle = (ImageView) findViewById(R.id.iv_middle);
        rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);
        rl_middle.setOnClickListener(this);
        setData();
    }
//根据sp的值设置标记
    private void setData() {
        // A missing "middle" key counts as not selected.
        ismiddle =  SharedPreferUtil.getBoolean(getApplicationContext(),"sp","middle",false);
        if (ismiddle){
            iv_middle.setVisibility(View.VISIBLE);
        }else{
            iv_middle.setVisibility(View.INVISIBLE);
        }
        // A missing "height" key counts as selected here, so with no stored value the height
        // checkmark is shown.
        isheighet=SharedPreferUtil.getBoolean(getApplicationContext(),"sp","height",true);
        if (isheighet){
            iv_heighet.setVisibility(View.VISIBLE);
        }else{
            iv_heighet.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_height:
                // The stored flag, not the checkmark's visibility, decides whether this tap
                // deselects or selects. A missing key is read as false here.
                boolean  ishegiht =SharedPreferUtil.getBoolean(getApplicationContext(),"sp","height",false);
                if (ishegiht){
                    SharedPreferUtil.putBoolean(getApplicationContext(),"sp","height",false);
                    iv_heighet.setVisibility(View.INVISIBLE);
                }else{
                    // Selecting height clears middle in both the views and the preferences, so
                    // after this branch at most one of the two flags is true.
                    iv_heighet.setVisibility(View.VISIBLE);
                    iv_middle.setVisibility(View.INVISIBLE);
                    SharedPreferUtil.putBoolean(getApplicationContext(),"sp","height",true);
                    SharedPreferUtil.putBoolean(getApplicationContext(),"sp","middle",false);
                    // Only selecting a row sends a command. Both rows use command code 0x7009;
                    // only the parameter byte differs, 0x0E here.
                    byte[]parameter=new byte[]{0x0E};
                    SocketUtils.connectServerWithTCPSocket(0x7009, parameter, tcpCommand);
                }
                break;
            case R.id.rl_middle:
                boolean  ismiddle =SharedPreferUtil.getBoolean(getApplicationContext(),"sp","middle",false);
                if (ismiddle){
                    SharedPreferUtil.putBoolean(getApplicationContext(),"sp","middle",false);
                    iv_middle.setVisibility(View.INVISIBLE);
                }else{
                    // This mirrors the height branch: middle is set, height is cleared, and the
                    // command is sent with parameter byte 0x0C.
                    SharedPreferUtil.putBoolean(getApplicationContext(),"sp","middle",true);
                    SharedPreferUtil.putBoolean(getApplicationContext(),"sp","height",false);
                    iv_middle.setVisibility(View.VISIBLE);
                    iv_heighet.setVisibility(View.INVISIBLE);

                    byte[]parameter=new byte[]{0x0C};
                    SocketUtils.connectServerWithTCPSocket(0x7009, parameter, tcpCommand);

                }
                break;

        }
    }
}
