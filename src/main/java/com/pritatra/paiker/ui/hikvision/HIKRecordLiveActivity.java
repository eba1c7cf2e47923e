/*
 * Live preview screen for the dashcam. It plays the RTSP sub-stream in an IjkVideoView, and its
 * three buttons open the file list, send message 769 over the shared TCP control, or open
 * settings. A HIKEvent with id 1048577 or 1556 closes the loading dialog. A 1556 reply carries
 * JSON with "type" and "param": it either sends an unactivated device to WiFi configuration or
 * checks the serial against the semicolon-separated bound list in the "userRecordInfo"
 * preferences, closing the screen when it is absent. onDestroy stops playback, stops the shared
 * socket and unregisters from EventBus.
 */
package com.pritatra.paiker.ui.hikvision;

import com.pritatra.paiker.global.HostConfig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

public class HIKRecordLiveActivity extends BaseActivity implements View.OnClickListener{



    private ProgressDialog loadDialog;
    private ImageView iv_record_data,iv_record_photo,iv_record_setting;
    //记录仪连接Wi-Fi对象
    private HIKTCPControl control;
    private Intent intent;
    private IjkVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_live);
        EventBus.getDefault().register(this);
        // The dialog stays up until onEvent receives id 1048577 or a 1556 serial reply that is
        // allowed.
        loadDialog = ProgressDialog.show(this, "请稍候", null, true, false);
        loadDialog.show();
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HIKRecordLiveActivity.this.finish();
            }
        });
        control=HIKTCPControl.getInstance();

        iv_record_data= (ImageView) findViewById(R.id.iv_record_data);
        iv_record_photo= (ImageView) findViewById(R.id.iv_record_photo);
        iv_record_setting= (ImageView) findViewById(R.id.iv_record_setting);
        iv_record_data.setOnClickListener(this);
        iv_record_photo.setOnClickListener(this);
        iv_record_setting.setOnClickListener(this);

        videoView= (IjkVideoView) findViewById(R.id.video_view);
        // Both listeners return false, so neither one reports the info or error as handled itself.
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // The sub-stream of channel 1 is appended to the RTSP base address from HostConfig.
        videoView.setVideoPath(HostConfig.HIK_RTSP + "/ch1/sub/av_stream");
        videoView.start();


    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_record_data:
                intent=new Intent(this,HIKRecordFileActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_record_photo:
                // The reply to this request is not handled in this class.
                control.sendMsg(769, "1", null, null);
                break;
            case R.id.iv_record_setting:
                intent=new Intent(this,HIKSettingActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Delivered on the main thread: it shows toasts and starts screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HIKEvent event){
        if(event.getMsg_id()==1048577){
            loadDialog.dismiss();
        }else if(event.getMsg_id()==1556){
            try {
                JSONObject jsonObject=new JSONObject(event.getMsg_data());
                String serial_num= jsonObject.getString("param");
                String type= jsonObject.getString("type");
                Log.e("srp", serial_num);
                Log.e("srp", type);
                // For "dev_active_status", only "Nonactivated" leads to the WiFi config screen.
                // The loading dialog is left as it is in this branch.
                if(type.equals("dev_active_status")){
                    if(serial_num.equals("Nonactivated")){
                        Intent intent=new Intent(this,HIKSettingWiFiConfigActivity.class);
                        startActivity(intent);
                        ToastUtil.showToast(this,"初次连接，请修改WiFi密码以激活设备");
                    }

                }else {
                    SharedPreferences sp=getSharedPreferences("userRecordInfo", MODE_PRIVATE);
                    Log.e("srp",sp.getString("status",null)+"==========="+sp.getString("list",null));
                    //开启了开关
                    if(sp.getString("status",null).equals("开启")) {
                        // The list holds serials separated by ";". With "A1;B2" and serial "B2",
                        // the second element matches, the dialog closes and the method returns.
                        String[] datas = sp.getString("list", null).split(";");
                        if (datas.length > 0) {
                            for (int i = 0; i < datas.length; i++) {
                                if (serial_num.equals(datas[i])) {
                                    loadDialog.dismiss();
                                    return;
                                }
                            }
                            ToastUtil.showToast(this, "该设备未绑定到您的账户，禁止使用");
                            // No stored serial matched, so the screen closes after the toast. The
                            // dismiss below still runs.
                            finish();
                        } else {
                            ToastUtil.showToast(this, "该设备未绑定到您的账户，禁止使用");
                            finish();
                        }
                    }
                    loadDialog.dismiss();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        if(videoView!=null){
            videoView.stopPlayback();
        }


        // Stops the socket of the shared HIKTCPControl instance, which other screens that call
        // getInstance also use.
        control.stopSocket();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
