/*
 * Shows the dashcam's live video stream on a SurfaceView. Three buttons open the device file
 * browser, open the options screen, or ask the device to take a photo. Playback is set up only in
 * onConnected, once the base activity reports a session, so no video is shown before that. The
 * HikPlayer field is created with the activity and reset before each setup. The photo request goes
 * through the SDK's TachographApi independently of the player.
 */
package com.pritatra.paiker.ui.hikvision;

import com.pritatra.paiker.global.HostConfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.tachograph.api.CommandListener;
import com.hikvision.tachograph.api.TachographApi;
import com.hikvision.tachograph.api.TachographSDK;
import com.hikvision.tachograph.communication.CommunicationException;
import com.hikvision.tachograph.device.Switch;
import com.hikvision.tachograph.player.HikPlayer;
import com.hikvision.tachograph.player.PlayCompletedListener;
import com.hikvision.tachograph.player.Volume;
import com.hikvision.tachograph.signalling.Command;
import com.hikvision.tachograph.signalling.CommandBO;
import com.hikvision.tachograph.signalling.SessionBO;
import com.pritatra.paiker.R;
import com.pritatra.paiker.utils.ToastUtil;

public class HikPlayerActivity extends AbsTachographActivity implements View.OnClickListener {

    @LayoutRes
    private static final int LAYOUT_CONTENT_VIEW = R.layout.activity_hik_record_live;
    public static final String TAG = HikPlayerActivity.class.getSimpleName();
    private static final int REQUEST_CODE_GET_DEVICE_VIDEO = 256;
    /**
     * RTSP address of channel 1's sub stream on the device host, used as the live play source.
     */
    public static final String PATH = HostConfig.HIK_RTSP + "/ch1/sub/av_stream";

    private ImageView iv_record_data;
    private ImageView iv_record_photo;
    private ImageView iv_record_setting;
    private Intent intent;

    @NonNull
    private HikPlayer mHikPlayer = new HikPlayer();
    @Nullable
    private HikPlayer.PlayMode mPlayMode = null;

    private TextView tvPlayAddress = null;
    private SurfaceView vvPlayer = null;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hik_record_live);

        vvPlayer = (SurfaceView) findViewById(R.id.vv_player);
        iv_record_data = (ImageView) findViewById(R.id.iv_record_data);
        iv_record_photo = (ImageView) findViewById(R.id.iv_record_photo);
        iv_record_setting = (ImageView) findViewById(R.id.iv_record_setting);
        // The activity itself handles all three button clicks in onClick.
        iv_record_data.setOnClickListener(this);
        iv_record_photo.setOnClickListener(this);
        iv_record_setting.setOnClickListener(this);
    }

    @Override
    public void onConnected(@NonNull final SessionBO sessionBo) {
        super.onConnected(sessionBo);
        //	Play device live stream automatically.
        mPlayMode = HikPlayer.PlayMode.LIVE_PLAY;

        if (mPlayMode == null) {
            throw new NullPointerException("Play mode is null.");
        }
        //	prepare
        mHikPlayer.reset();
        mHikPlayer.setDataSource(PATH, mPlayMode);
        // Binding the SurfaceView's holder gives the player a surface to draw the decoded video
        // on.
        mHikPlayer.setDisplay(vvPlayer.getHolder());
        mHikPlayer.prepare();
        //	Play completed listener.
        mHikPlayer.setPlayCompletedListener(new PlayCompletedListener() {

            @Override
            public void onCompletion(@NonNull final HikPlayer hikPlayer) {
                Toast.makeText(HikPlayerActivity.this, R.string.message_play_completed, Toast.LENGTH_SHORT).show();
            }
        });
        //	Set volume on.
        mHikPlayer.setVolume(new Volume(Switch.ON));
        //	start
        switch (mHikPlayer.getState()) {
            case PREPARED:
            case PAUSED:
                mHikPlayer.start();

                if (HikPlayer.PlayMode.LIVE_PLAY.equals(mPlayMode)) {

                }
                break;
            default:
                Toast.makeText(this, R.string.toast_hik_player_not_prepare, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the intent field is reused for both navigation targets.
        switch (v.getId()) {
            case R.id.iv_record_data:
                intent = new Intent(this, HIKDeviceFileActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_record_setting:
                intent = new Intent(this, OptionActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_record_photo:
                // The photo request goes through the SDK's shared API. The reply arrives in the
                // listener, which shows one toast on a response and another on a communication
                // exception.
                TachographApi tachographApi = TachographSDK.getTachographApi();
                tachographApi.command(Command.TAKE_PHOTO, new CommandListener() {
                    @Override
                    public void onResponse(@NonNull Command command, @NonNull CommandBO commandBO) {
                        ToastUtil.showToast(HikPlayerActivity.this, "抓拍成功");
                    }

                    @Override
                    public void onException(@NonNull CommunicationException e) {
                        ToastUtil.showToast(HikPlayerActivity.this, "抓拍失败");
                    }
                });
                break;
            default:
                break;
        }
    }
}
