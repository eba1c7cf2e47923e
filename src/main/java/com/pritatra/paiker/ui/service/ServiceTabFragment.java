/*
 * Tab screen with two buttons: one opens the live recorder screen or the system Wi-Fi settings,
 * chosen by the static flag Constant.CarRecordContant.bConnected, and the other opens
 * MyRecordDataActivity. The connect button's label is recomputed from that same flag on view
 * creation, on every resume and on click, so it follows changes made while another screen was in
 * front. onActivityResult is the exception: it sets the label from a fresh
 * WiFiConntectUtils.WifiConntect result instead.
 */
package com.pritatra.paiker.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.mine.MyRecordDataActivity;
import com.pritatra.paiker.ui.recorder.RecordLive;
import com.pritatra.paiker.utils.Constant;
import com.pritatra.paiker.utils.WiFiConntectUtils;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_service_tab)
public class ServiceTabFragment extends BaseFragment implements View.OnClickListener{

    private TextView btn_conntect_record;//行车记录仪
    private TextView btn_record_data;
    /**
     * Latest result of WiFiConntectUtils.WifiConntect; the label reads it only in
     * onActivityResult.
     */
    private boolean wifiConntect;

    /**
     * No-argument factory; the fragment carries no bundle arguments.
     */
    public static ServiceTabFragment newInstance() {
        return new ServiceTabFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btn_conntect_record = (TextView) view.findViewById(R.id.btn_conntect_record);
        btn_record_data = (TextView) view.findViewById(R.id.btn_record_data);
        // Only the connect button is routed through onClick below; the data button gets its own
        // listener.
        btn_conntect_record.setOnClickListener(this);
        wifiConntect = WiFiConntectUtils.WifiConntect(getActivity());
        // Label before the first click: "Enter recorder" when the flag says connected, otherwise
        // "Connect recorder".
        if (Constant.CarRecordContant.bConnected){
            btn_conntect_record.setText("进入记录仪");
        }else{
            btn_conntect_record.setText("连接记录仪");
        }

        btn_record_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(),MyRecordDataActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume because the flag can change while another screen, such as Wi-Fi
        // settings, is on top.
        if (Constant.CarRecordContant.bConnected){
            btn_conntect_record.setText("进入记录仪");
        }else{
            btn_conntect_record.setText("连接记录仪");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_conntect_record:
                // Connected opens the live view; not connected opens the system Wi-Fi settings
                // screen by its action string, so the user can pick a network there.
                if (Constant.CarRecordContant.bConnected){

                    btn_conntect_record.setText("进入记录仪");
                    Intent intent = new Intent(getActivity(), RecordLive.class);
                    startActivity(intent);

                }else{
                    btn_conntect_record.setText("连接记录仪");
                    Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                    startActivity(wifiSettingsIntent);
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No request code is checked, so any result delivered to this fragment refreshes the
        // label, here from the Wi-Fi check rather than bConnected.
        wifiConntect = WiFiConntectUtils.WifiConntect(getActivity());
        if (wifiConntect){
            btn_conntect_record.setText("进入记录仪");
        }else{
            btn_conntect_record.setText("连接记录仪");
        }
    }
}
