/*
 * Screen that binds to TCPCommService and, once the binding connects, sends two TCP commands
 * through SocketUtils: code 0x8007 and then 0x8009, both with no payload and sharing one
 * TCPCommand. onCreate wires the toolbar back button to finish and then calls initView, which
 * looks up the two text views, builds the connection callback and binds. onDestroy unbinds that
 * same connection object.
 */
package com.pritatra.paiker.ui.mine;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.utils.ITCPBindCallBack;
import com.pritatra.paiker.utils.SocketUtils;
import com.pritatra.paiker.utils.TCPCommService;
import com.pritatra.paiker.utils.TCPCommand;
import com.pritatra.paiker.utils.TCPService;

public class RecordVersionActivity extends AppCompatActivity {
    private TextView tv_now_versiom, tv_now_version;
    /**
     * Connection object passed to both bindService and unbindService, so the same instance must be
     * used in both calls.
     */
    private TCPService TCPService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_version);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        tv_now_versiom = (TextView) findViewById(R.id.tv_now_version);
        tv_now_version = (TextView) findViewById(R.id.tv_new_versiom);
        TCPService = new TCPService(new ITCPBindCallBack() {

            @Override
            public void onServiceDisconnected(ComponentName arg0) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Runs only after the binding completes, so these commands go out once the service
                // exists rather than during onCreate.
                TCPCommand mSendTCPCommand = new TCPCommand();
                SocketUtils.connectServerWithTCPSocket(0x8007, null, mSendTCPCommand);
                SocketUtils.connectServerWithTCPSocket(0x8009, null, mSendTCPCommand);
            }
        });
        // 绑定TCP服务
        GobindService();
    }

    private void GobindService() {
        // BIND_AUTO_CREATE starts TCPCommService if it is not already running.
        bindService(new Intent(this,TCPCommService.class), TCPService, Service.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy releases the connection made in initView.
        unbindService(TCPService);
        super.onDestroy();
    }
}
