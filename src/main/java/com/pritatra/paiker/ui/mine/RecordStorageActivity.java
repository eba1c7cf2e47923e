/*
 * Shows storage figures for the recorder's card and offers a format action. The figures come from
 * byte counts saved under the "record" preferences and are converted to GB or MB with integer
 * division. initData runs once, from onCreate, so the figures are those stored when the screen
 * opens. The screen binds TCPCommService through a TCPService connection. Once bound, it issues
 * two commands with null payloads through SocketUtils and unbinds in onDestroy. Confirming the
 * format dialog issues a third command and closes the screen.
 */
package com.pritatra.paiker.ui.mine;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.sp.SharedPreferUtil;
import com.pritatra.paiker.utils.Constant;
import com.pritatra.paiker.utils.ITCPBindCallBack;
import com.pritatra.paiker.utils.SocketUtils;
import com.pritatra.paiker.utils.TCPCommService;
import com.pritatra.paiker.utils.TCPCommand;
import com.pritatra.paiker.utils.TCPService;
import com.pritatra.paiker.widget.RecorderStorageDialog;

import java.io.IOException;
import java.net.Socket;

public class RecordStorageActivity extends AppCompatActivity {
    private TextView tv_tf, tv_hasused, tv_recycle_video, tv_link_video, tv_zhuapai_video;
    private RelativeLayout rl_format;
    private static Socket socket = null;
    private TCPCommand tcpCommand;
    /**
     * The same connection object must be passed to bindService and later to unbindService, so it
     * is kept in this field.
     */
    private TCPService TCPService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_storage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tcpCommand = new TCPCommand();
        tv_tf = (TextView) findViewById(R.id.tv_tf);
        tv_hasused = (TextView) findViewById(R.id.tv_hasused);
        tv_recycle_video = (TextView) findViewById(R.id.tv_recycle_video);
        tv_link_video = (TextView) findViewById(R.id.tv_link_video);
        tv_zhuapai_video = (TextView) findViewById(R.id.tv_zhuapai_video);
        rl_format = (RelativeLayout) findViewById(R.id.rl_format);
        rl_format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextPublishDialog();
            }
        });
        // The callback runs only after the service is bound. The two commands are therefore sent
        // once the connection exists, not directly in onCreate.
        TCPService = new TCPService(new ITCPBindCallBack() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SocketUtils.connectServerWithTCPSocket(32775, null, tcpCommand);
                SocketUtils.connectServerWithTCPSocket(32777, null, tcpCommand);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {

            }
        });
        GobindService();
    }


    private void GobindService() {
        // BIND_AUTO_CREATE starts TCPCommService if it is not running, keeping it alive while this
        // binding lasts.
        bindService(new Intent(this, TCPCommService.class), TCPService,
                BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before the superclass teardown, using the connection object created in initView.
        unbindService(TCPService);
        super.onDestroy();
    }

    private void initData() throws IOException {
        long totalspace = SharedPreferUtil.getLong(getApplicationContext(), "record", "totalspace", 0);
        long freespace = SharedPreferUtil.getLong(getApplicationContext(), "record", "freespace", 0);
        // Both counts are truncated to whole GB. For example, 32,000,000,000 total bytes gives 29
        // GB, and 10,000,000,000 free gives 9 GB.
        long crs = totalspace / 1024 / 1024 / 1024;
        long lyl = freespace / 1024 / 1024 / 1024;
        // Used space is whole GB times 1024, so it is shown in MB. Continuing the example, (29 -
        // 9) * 1024 = 20480, shown as "20480MB".
        long use = (crs - lyl) * 1024;
        String useSD = String.valueOf(use);
        String allSD = String.valueOf(crs);
        tv_tf.setText(allSD + "GB");
        tv_hasused.setText(useSD + "MB");
        long commonvideosize = SharedPreferUtil.getLong(getApplicationContext(), "record", "commonvideosize", 0);
        long alarmvideosize = SharedPreferUtil.getLong(getApplicationContext(), "record", "alarmvideosize", 0);
        long alarmjpgsize = SharedPreferUtil.getLong(getApplicationContext(), "record", "alarmjpgsize", 0);
        // Each byte count is truncated to whole MB. For example, 5,000,000 bytes becomes 4 MB, and
        // a missing key defaults to 0.
        long CV = commonvideosize / 1024 / 1024;
        long AV = alarmvideosize / 1024 / 1024;
        long AJ = alarmjpgsize / 1024 / 1024;
        tv_recycle_video.setText(String.valueOf(CV) + "MB");
        tv_link_video.setText(String.valueOf(AV) + "MB");
        tv_zhuapai_video.setText(String.valueOf(AJ) + "MB");
        Log.v("___", "总的SD" + CV);
        Log.v("___", "广播状态" + Constant.CarRecordContant.bConnected);
    }

    private void showNextPublishDialog() {

        final RecorderStorageDialog dialog = new RecorderStorageDialog(this);
        dialog.setOnNextClickListener(new RecorderStorageDialog.OnNextClickListener() {
            @Override
            public void factClick() {
                Log.v("___", "格式化SD卡");
                // A fresh TCPCommand is created here rather than reusing the field. The command is
                // issued and the screen is closed right away.
                TCPCommand tcpCommand = new TCPCommand();
                SocketUtils.connectServerWithTCPSocket(32783, null, tcpCommand);
                finish();
            }

            @Override
            public void reportClick() {
                Log.v("__", "否");
                // Declining only closes the dialog, and the screen stays open.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
