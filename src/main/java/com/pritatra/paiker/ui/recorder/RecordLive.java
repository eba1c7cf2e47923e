/*
 * Shows the recorder's live stream and offers three actions: open the recorder data screen, send a
 * photo request over TCP, or open recorder settings. On creation it first loads any cached system
 * INI into DataManager, then downloads a fresh copy from the recorder and parses it again on
 * success. If the recorder WiFi is flagged as disconnected, it shows a toast and finishes instead
 * of downloading. A TCPCommService binding is held for the activity's lifetime and released in
 * onDestroy. The video view starts playing the recorder's live substream over HTTP as soon as the
 * layout is ready.
 */
package com.pritatra.paiker.ui.recorder;

import com.pritatra.paiker.global.HostConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pritatra.paiker.R;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.mine.RecorderActivity;
import com.pritatra.paiker.utils.Constant;
import com.pritatra.paiker.utils.SocketUtils;
import com.pritatra.paiker.utils.TCPCommService;
import com.pritatra.paiker.utils.TCPCommand;
import com.pritatra.paiker.utils.TCPService;
import com.pritatra.paiker.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

/**
 * 
 *  文件描述：记录仪实时画面界面
 */
public class RecordLive extends BaseActivity implements View.OnClickListener{
	
	
	private ImageView iv_record_data;
	private ImageView iv_record_photo;
	private ImageView iv_record_setting;
	
	private IjkVideoView videoView;
	private Intent intent;
	/**
	 * Connection object shared by bindService in onCreate and unbindService in onDestroy; the same
	 * instance must be passed to both calls.
	 */
	private TCPService TCPService;
	/**
	 * Handed to SocketUtils each time the photo button is pressed.
	 */
	private TCPCommand tcpCommand;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_live);
		// Runs before the views are wired, so DataManager already holds the cached INI values, if
		// any, while the fresh copy is downloading.
		initIniData();
		final Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);//使用 Google Support Library 里提供的 Toolbar widget
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tcpCommand = new TCPCommand();
		TCPService = new TCPService();
		// BIND_AUTO_CREATE creates the service if it is not running; the binding lasts until
		// onDestroy.
		bindService(new Intent(this, TCPCommService.class), TCPService, Context.BIND_AUTO_CREATE);
		
		iv_record_data = (ImageView) findViewById(R.id.iv_record_data);
		iv_record_photo = (ImageView) findViewById(R.id.iv_record_photo);
		iv_record_setting = (ImageView) findViewById(R.id.iv_record_setting);
		
		iv_record_data.setOnClickListener(this);
		iv_record_photo.setOnClickListener(this);
		iv_record_setting.setOnClickListener(this);
		
		videoView = (IjkVideoView) findViewById(R.id.video_view);
		videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				// Returning false reports the event as not handled by this listener.
				return false;
			}
		});
		videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		// Streams the raw H.264 live substream from the recorder's HTTP host.
		videoView.setVideoPath(HostConfig.RECORDER_HTTP + "/livesubstream.h264");
		videoView.start();
	}

    /**
     * Reads the local copy first so earlier settings are available at once, then asks for a fresh
     * copy; with no local file only the download runs.
     */
    private void initIniData() {
        File file = new File(Constant.SDPath.PATH_SYSTEM_INI);
        if (file.exists()) {
            parseSystemINI();
        }
        downloadINI();
    }

    /**
     * Loads key=value pairs from the INI file with Properties and passes the whole set to
     * DataManager. Read errors are only printed, and setIni is then not called.
     */
    private void parseSystemINI() {
        Properties ini = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(Constant.SDPath.PATH_SYSTEM_INI);
            ini.load(fis);
            DataManager.getInstance().setIni(ini);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the recorder WiFi flag; when it is false this shows a toast, finishes the activity
     * and leaves the file alone. Otherwise it deletes the old INI so the download writes a fresh
     * file at the same path, then parses that file once it arrives. On failure nothing is parsed,
     * and DataManager keeps whatever was loaded before.
     */
    public void downloadINI() {
        if (!Constant.CarRecordContant.bConnected) {
            ToastUtil.showToast(this, "记录仪WiFi断开连接,请重连！");
            finish();
            return;
        }
        File file = new File(Constant.SDPath.PATH_SYSTEM_INI);
        if (file.exists()) {
            file.delete();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(HostConfig.RECORDER_HTTP + "/ini.htm?cmd=getiniconfig", Constant.SDPath.PATH_SYSTEM_INI, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                parseSystemINI();
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_record_data:
			intent = new Intent(this, SuccessConntectRecord.class);
			startActivity(intent);
			break;
		case R.id.iv_record_photo:
			// Sends a request over a TCP socket through SocketUtils using tcpCommand; the numeric
			// argument is passed unchanged.
			SocketUtils.connectServerWithTCPSocket(16387, null,tcpCommand);
			break;
		case R.id.iv_record_setting:
			intent = new Intent(this, RecorderActivity.class);//记录仪设置
			startActivity(intent);
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		// Releases the binding made in onCreate; without it the activity would leak its service
		// connection.
		unbindService(TCPService);
		super.onDestroy();
	}
}
