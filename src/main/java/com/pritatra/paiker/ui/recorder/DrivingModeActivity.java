/*
 * Watches a dashcam for new clips and downloads them. Every 10 seconds it asks the TCP control
 * singleton for the file list (message 1289). EventBus delivers each HIKEvent reply on the main
 * thread. The first listing is kept as a baseline, and later listings are compared with it by
 * name. Once any new names appear, polling stops and each clip is downloaded over HTTP to a .tmp
 * file, renamed to .mp4, reported to the media scanner and given a thumbnail. A horizontal
 * progress dialog tracks the download, and onDestroy undoes the registration, the polling and the
 * socket.
 */
package com.pritatra.paiker.ui.recorder;

import com.pritatra.paiker.global.HostConfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.HIKFileEntity;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.hikvision.HIKEvent;
import com.pritatra.paiker.ui.hikvision.HIKTCPControl;
import com.pritatra.paiker.utils.Constant;
import com.pritatra.paiker.utils.FileUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 驾车模式
 */
public class DrivingModeActivity extends BaseActivity {

    private Button btn_gps;
    private HIKTCPControl control;
    private ProgressDialog downLoadDialog;//下载视频进度条dialog

    /**
     * Baseline listing, set from the first 1289 reply and not replaced afterwards in this class.
     */
    private List<HIKFileEntity.ListingBean> mVideoList = null;//记录所有视频列表条目
    /**
     * Names found in later listings that are absent from the baseline; entries accumulate across
     * replies.
     */
    private List<String> mNewVideoList = new ArrayList<String>();//记录新增视频列表

    private Handler mHandler = new Handler();
    /**
     * Re-posts itself every 10000 ms, so the cycle ends only when removeCallbacks is called in
     * onEvent or onDestroy.
     */
    private Runnable mRunnable = new Runnable() {//不停的查询视频列表
        @Override
        public void run() {
            control.sendMsg(1289, null, null, "0");
            Log.e("srp", "查询视频列表");
            mHandler.postDelayed(mRunnable, 10000);
        }
    };
    private String old = null;
    private String now = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_mode);
        // Registration lets onEvent receive HIKEvent replies, and it is undone first thing in
        // onDestroy.
        EventBus.getDefault().register(this);
        LocationManager locationManager  = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_gps = (Button) findViewById(R.id.btn_gps);
        btn_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("srp", old+"---------"+now);
            }
        });
        // Built once, hidden at first, and shown from the download progress callback.
        downLoadDialog = new ProgressDialog(this);
        downLoadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downLoadDialog.setCancelable(false);
        downLoadDialog.setCanceledOnTouchOutside(false);
        downLoadDialog.setTitle("下载中");
        downLoadDialog.setMessage("请稍候");
        downLoadDialog.dismiss();

        // control must be assigned before mRunnable is posted, because the runnable calls it right
        // away.
        control = HIKTCPControl.getInstance();
        // Runs the first query at once, and later queries follow every 10 seconds.
        mHandler.post(mRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HIKEvent event) {
        if (event!=null){
            Log.e("srp","轮询视频列表" + event.getMsg_data());
            // Only message 1289 is handled, and other ids fall through silently.
            switch (event.getMsg_id()){
                case 1289:
                    HIKFileEntity hikFileEntity = new Gson().fromJson(event.getMsg_data(), HIKFileEntity.class);
                    //如果记录为空，直接添加
                    if (mVideoList == null) {
                        // The first reply only records the baseline and starts no downloads.
                        mVideoList = hikFileEntity.getListing();
                        return;
                    }
                    //如果记录不为空，与新增的交叉比较
                    nextNew:
                    for (HIKFileEntity.ListingBean nowBean : hikFileEntity.getListing()) {
                        for (HIKFileEntity.ListingBean oldBean : mVideoList) {
                            //重复的条目直接往下走
                            if (nowBean.getName().equals(oldBean.getName())) {
                                // The labeled continue jumps to the next new entry as soon as a
                                // name match is found. For example, with baseline {A,B} and
                                // listing {A,B,C}, only C is added.
                                continue nextNew;
                            }
                        }
                        //新增的条目添加到新文件列表
                        mNewVideoList.add(nowBean.getName());
                        Log.e("srp","增加新视频-----"+nowBean.getName());
                    }
                    //如果有新增的文件，停止轮询并下载
                    if (mNewVideoList.size()>0){
                        // Polling stops before the downloads begin, so no further listings are
                        // requested while they run.
                        mHandler.removeCallbacks(mRunnable);
                        //下载视频
                        for (String name:mNewVideoList) {
                            downLoadVideo(name);
                        }

                    }
                    Log.e("srp","有效视频列表"+mNewVideoList.toString());
                    break;
            }
        }
    }

    private void downLoadVideo(String name) {
        // Relies on a global connection flag, and a lost connection closes the whole screen.
        if (!Constant.CarRecordContant.bConnected) {
            ToastUtil.showToast(this, "记录仪WiFi断开连接,请重连！");
            finish();
        } else {
            //判断是否有内存卡
            if (!android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                ToastUtil.showToast(this, "无法下载视频，请放置内存卡！");
            } else {
                // Drops the first four characters and all underscores, so "xxxx12_34" becomes
                // "1234". A name shorter than four characters throws
                // StringIndexOutOfBoundsException.
                String filename = name.substring(4, name.length()).replace("_", "");
                //本地视频文件保存路径
                String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
                File videoFolder = new File(rootpath + "/jtpk/video/");
                if (!videoFolder.exists()) {
                    videoFolder.mkdirs();
                }
                //先以tmp后缀下载,下载完成后修改成mp4格式
                final String sdPath = rootpath + "/jtpk/video/" + filename + ".tmp";
                //最终video文件路径
                String hasPath = rootpath + "/jtpk/video/" + filename + ".mp4";
                File i = new File(hasPath);
                // The canonical-path check rejects names that resolve outside the video folder,
                // for example through ".." segments. Such a name is logged and skipped.
                if (!isInsideFolder(videoFolder, new File(sdPath)) || !isInsideFolder(videoFolder, i)) {
                    Log.e("srp", "无效的视频文件名-----" + name);
                    return;
                }
                // An existing .mp4 with the same name means the clip was already saved, so only a
                // toast is shown.
                if (i.exists()) {//已经存在
                    ToastUtil.showToast(this, "文件已经存在，请前往记录仪文件中查看");
                } else {//不存在，开启下载
                    final File tmpFile = new File(sdPath);
                    // A leftover .tmp from an interrupted download is removed so the new download
                    // starts from empty.
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    // The remote path uses the raw recorder name, not the shortened local
                    // filename.
                    String url = HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/EVENT/" + name;
                    HttpUtils http = new HttpUtils();
                    http.download(url, sdPath, new RequestCallBack<File>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            downLoadDialog.dismiss();
                            String path = responseInfo.result.getAbsolutePath();
                            File file = responseInfo.result;
                            // Swapping the suffix gives the final name, for example ".../1234.tmp"
                            // becomes ".../1234.mp4".
                            String sppath = path.replace(".tmp", ".mp4");
                            File f = new File(path);
                            file.renameTo(new File(sppath));
                            //刷新媒体库
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sppath)));
                            File file1 = new File(sppath);
                            // Thumbnail name is the mp4 name plus ".jpg", for example
                            // "1234.mp4.jpg". This matches the name LinkVideoGridAdapter uses when
                            // it saves thumbnails.
                            String videoThumb = file1.getName() + ".jpg";
                            FileUtil.extractThumbnailFromMp4(DrivingModeActivity.this, sppath, videoThumb);
                            ToastUtil.showToast(DrivingModeActivity.this, "下载成功，请前往记录仪文件进行发布");
                            Log.e("srp", old+"---------"+now);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            downLoadDialog.dismiss();
                            Log.e("srp", old+"---------"+now);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            // Byte counts are narrowed to int for the dialog, and show() is
                            // repeated on every progress callback.
                            downLoadDialog.setMax((int) total);
                            downLoadDialog.setProgress((int) current);
                            downLoadDialog.show();
                        }
                    });
                }
            }
        }
    }


    /**
     * The trailing separator stops a sibling such as ".../video2" from matching ".../video". Any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and removing the runnable first keeps events and queries from reaching a
        // closing screen before the socket is stopped.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(mRunnable);
        if (downLoadDialog!=null){
            // Dismissing here avoids leaking a dialog window that is still showing when the
            // activity is destroyed.
            downLoadDialog.dismiss();
            downLoadDialog = null;
        }
        control.stopSocket();
        super.onDestroy();
    }

}
