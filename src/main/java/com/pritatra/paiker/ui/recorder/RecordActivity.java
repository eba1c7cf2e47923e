/*
 * Hub screen for dash-cam recorders: a two-page carousel with indicator dots, a button that opens
 * MyRecordDataActivity, a button that joins a fixed Wi-Fi network, and a main button whose label
 * and action follow the connection state. Connection is read from the global flag
 * Constant.CarRecordContant.bConnected, except in onActivityResult, and the current SSID then
 * chooses between two recorder screens. An SSID starting with one fixed prefix, in either letter
 * case and with or without a leading quote, opens HIKRecordLiveActivity; any other SSID opens
 * RecordLive; no connection opens the system Wi-Fi settings. The label is recomputed in onCreate,
 * onResume and onActivityResult.
 */
package com.pritatra.paiker.ui.recorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.hikvision.HIKRecordLiveActivity;
import com.pritatra.paiker.ui.mine.MyRecordDataActivity;
import com.pritatra.paiker.utils.Constant;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.utils.WiFiConntectUtils;
import com.pritatra.paiker.utils.WiFiUtils;

import java.util.ArrayList;

public class RecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView btn_conntect_record, btn_record_data;//连接记录仪，记录仪数据
    private ImageView iv_vp_point1, iv_vp_point2;//viewpager点
    private Button btn_wifi;
    private ViewPager vp_record_img;//轮播图
    /**
     * Set from WiFiConntectUtils.WifiConntect; only onActivityResult reads it to choose the label.
     */
    private boolean wifiConntect;
    private WifiManager wifiManager;
    /**
     * Refetched before each use, since a WifiInfo is a snapshot and does not follow later network
     * changes.
     */
    private WifiInfo wifiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initView();
    }

    private void initView() {
        //初始化view
        btn_conntect_record = (TextView) findViewById(R.id.btn_conntect_record);
        btn_record_data = (TextView) findViewById(R.id.btn_record_data);
        btn_wifi = (Button) findViewById(R.id.btn_wifi);
        vp_record_img = (ViewPager) findViewById(R.id.vp_record_img);
        iv_vp_point1 = (ImageView) findViewById(R.id.iv_vp_point1);
        iv_vp_point2 = (ImageView) findViewById(R.id.iv_vp_point2);


        // Turns Wi-Fi on and adds a fixed network built by CreateWifiInfo. DrivingModeActivity
        // opens only when addNetwork reports success; otherwise a toast reports that the
        // connection failed.
        btn_wifi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WiFiUtils wifiAdmin = new WiFiUtils(RecordActivity.this);
                wifiAdmin.openWifi();

                boolean isConnect = wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(
                        "HIKVISION-NJUN", "1234567890", 2));
                if (isConnect) {
                    Intent intent1 = new Intent(RecordActivity.this, DrivingModeActivity.class);
                    startActivity(intent1);
                } else {
                    ToastUtil.showToast(RecordActivity.this, "连接失败");

                }

            }
        });
        // Page 0 is shown first, so its dot starts selected.
        iv_vp_point1.setImageResource(R.drawable.icon_record_select);
        iv_vp_point2.setImageResource(R.drawable.icon_record_unselect);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Two static pages are inflated in this order; onPageSelected relies on there being
        // exactly two, since any page other than 0 highlights the second dot.
        LayoutInflater li = getLayoutInflater();
        ArrayList<View> list = new ArrayList<View>();
        View v1 = li.inflate(R.layout.view_record_mihome, null);
        View v2 = li.inflate(R.layout.view_record_hik, null);
        list.add(v1);
        list.add(v2);
        RecordViewPagerAdapter adapter = new RecordViewPagerAdapter(list);
        vp_record_img.setAdapter(adapter);
        vp_record_img.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    iv_vp_point1.setImageResource(R.drawable.icon_record_select);
                    iv_vp_point2.setImageResource(R.drawable.icon_record_unselect);
                } else {
                    iv_vp_point1.setImageResource(R.drawable.icon_record_unselect);
                    iv_vp_point2.setImageResource(R.drawable.icon_record_select);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        btn_conntect_record.setOnClickListener(this);
        wifiConntect = WiFiConntectUtils.WifiConntect(RecordActivity.this);

        // WifiInfo.getSSID usually returns the name wrapped in double quotes, which is why the
        // quoted prefixes are tested as well.
        if (Constant.CarRecordContant.bConnected) {
            String strSsidGet = wifiInfo.getSSID();
            if (strSsidGet.startsWith("HIKVISION-") || strSsidGet.startsWith("hikvision-") || strSsidGet.startsWith("\"HIKVISION") || strSsidGet.startsWith("\"hikvision-")) {
                btn_conntect_record.setText("进入海康威视记录仪");
            } else {
                btn_conntect_record.setText("进入米家互动记录仪");
            }
        } else {
            btn_conntect_record.setText("连接记录仪");
        }

        btn_record_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(RecordActivity.this, MyRecordDataActivity.class);
                startActivity(intent2);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_conntect_record:
                // The connection info is fetched again at click time so the decision uses the
                // network the device is on now, not the one seen at onCreate.
                wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                wifiInfo = wifiManager.getConnectionInfo();
                if (Constant.CarRecordContant.bConnected) {
                    String strSsidGet = wifiInfo.getSSID();
                    if (strSsidGet.startsWith("HIKVISION-") || strSsidGet.startsWith("hikvision-") || strSsidGet.startsWith("\"HIKVISION-") || strSsidGet.startsWith("\"hikvision-")) {
                        btn_conntect_record.setText("进入海康威视记录仪");
                        Intent intent_hik = new Intent(this, HIKRecordLiveActivity.class);
                        startActivity(intent_hik);
                    } else {
                        //进入米家记录仪前进行判断，判断用户是否绑定记录仪
                        String bssid = wifiInfo.getBSSID();//获取wifiMac地址
                        Log.e("srp", bssid);
                        SharedPreferences sp = getSharedPreferences("userRecordInfo", Context.MODE_PRIVATE);
                        Log.e("srp", sp.getString("status", null)+"==========="+sp.getString("list", null));
                        // The "userRecordInfo" preferences gate this branch: only when "status"
                        // equals the enabled value is the BSSID matched against "list". Any other
                        // value, including a missing key, opens RecordLive directly.
                        if ("开启".equals(sp.getString("status", null))) {//判断是否平台开启验证功能
                            // "list" holds bound BSSIDs separated by semicolons, e.g. "A;B" gives
                            // two entries and a BSSID equal to either opens RecordLive.
                            String[] result = sp.getString("list", "").split(";");
                            if(result.length>0){
                                for (int i = 0; i < result.length; i++) {
                                    if (bssid.equals(result[i])) {//该记录仪以绑定
                                        btn_conntect_record.setText("进入米家互动记录仪");
                                        Intent intent = new Intent(this, RecordLive.class);
                                        startActivity(intent);
                                        // Returning at the first match ensures the not-bound toast
                                        // appears only when no entry matched.
                                        return;
                                    }
                                }
                                ToastUtil.showToast(this, "该设备未绑定到您的账户，禁止使用");
                            }else{
                                ToastUtil.showToast(this, "该设备未绑定到您的账户，禁止使用");
                            }
                        }else{
                            btn_conntect_record.setText("进入米家互动记录仪");
                            Intent intent = new Intent(this, RecordLive.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    btn_conntect_record.setText("连接记录仪");
                    // With no recorder connected the system Wi-Fi settings open so the user can
                    // join one; onResume updates the label on return.
                    Intent wifiintent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(wifiintent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Unlike onCreate and onResume, this decides connectivity from
        // WiFiConntectUtils.WifiConntect rather than the global flag.
        wifiConntect = WiFiConntectUtils.WifiConntect(RecordActivity.this);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        if (wifiConntect) {
            String strSsidGet = wifiInfo.getSSID();
            if (strSsidGet.startsWith("HIKVISION-") || strSsidGet.startsWith("hikvision-") || strSsidGet.startsWith("\"HIKVISION-") || strSsidGet.startsWith("\"hikvision-")) {
                btn_conntect_record.setText("进入海康威视记录仪");
            } else {
                btn_conntect_record.setText("进入米家互动记录仪");
            }
        } else {
            btn_conntect_record.setText("连接记录仪");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, e.g. back from the Wi-Fi settings, so the label
        // matches the current connection.
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        if (Constant.CarRecordContant.bConnected) {
            String strSsidGet = wifiInfo.getSSID();
            if (strSsidGet.startsWith("HIKVISION-") || strSsidGet.startsWith("hikvision-") || strSsidGet.startsWith("\"HIKVISION-") || strSsidGet.startsWith("\"hikvision-")) {
                btn_conntect_record.setText("进入海康威视记录仪");
            } else {
                btn_conntect_record.setText("进入米家互动记录仪");
            }
        } else {
            btn_conntect_record.setText("连接记录仪");
        }
    }
}
