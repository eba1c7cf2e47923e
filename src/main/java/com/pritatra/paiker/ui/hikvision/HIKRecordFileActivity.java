/*
 * Lists the files stored on a dashcam in three tabs (event videos, long videos, photos). Each time
 * a tab is checked, a fresh layout and adapter are swapped into the frame and a request code is
 * sent through the shared HIKTCPControl. The reply comes back as a HIKEvent with the same id on
 * the main thread. It is parsed with Gson, grouped by the timestamp field of each file name in
 * timesort, and handed to that tab's adapter. A HIKDialogEvent of type 1289 or 1288 opens a dialog
 * that either streams the file to an external player or downloads it over HTTP to external storage
 * as a .tmp file, renamed to .mp4 on success.
 */
package com.pritatra.paiker.ui.hikvision;

import com.pritatra.paiker.global.HostConfig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.HIKFileEntity;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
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

public class HIKRecordFileActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_setting;
    private RadioGroup rg_record;
    private RadioButton rb_video_list, rb_photo_list, rb_longVideo_list;
    private FrameLayout fl_record;
    private ListView lv_data;
    private ListView linkvideo;
    private ListView longvideo;
    private ListView gv_record_photo;
    /**
     * Process-wide instance from HIKTCPControl.getInstance(); the codes sent through it (1288,
     * 1289, 1290) come back as HIKEvent ids handled in onEvent.
     */
    private HIKTCPControl control;
    private ProgressDialog loadDialog;
    private HIKVideoListAdapter adapter;
    private HIKPhotoAdapter photoAdapter;
    private HIKLongVideoListAdapter longVideoAdapter;
    private RelativeLayout photo_bottom_view;
    private Button tv_save_photo;
    private TextView tv_sel_photo_count;
    private Button tv_photo_del;
    private ArrayList<ArrayList<HIKFileEntity.ListingBean>> mp4data;

    private ProgressDialog downLoadDialog;
    /**
     * Path of the .tmp target for the most recent download; overwritten by each call to
     * downLoadVideo.
     */
    private String sdPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_conntect_record);
        control = HIKTCPControl.getInstance();
        EventBus.getDefault().register(this);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HIKRecordFileActivity.this, HIKSettingActivity.class);
                startActivity(intent);
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HIKRecordFileActivity.this.finish();
            }
        });

        // Created already showing and dismissed at once, so the later show() calls reuse one
        // indeterminate, non-cancelable dialog while a listing request is pending.
        loadDialog = ProgressDialog.show(this, "请稍候", null, true, false);
        loadDialog.dismiss();

        // Horizontal bar that cannot be cancelled; it is only made visible from the download's
        // onLoading callback.
        downLoadDialog = new ProgressDialog(this);
        downLoadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downLoadDialog.setCancelable(false);
        downLoadDialog.setCanceledOnTouchOutside(false);
        downLoadDialog.setTitle("下载中");
        downLoadDialog.setMessage("请稍候");
        downLoadDialog.dismiss();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further HIKEvent and HIKDialogEvent deliveries before the
        // dialog field is cleared.
        EventBus.getDefault().unregister(this);
        if (downLoadDialog != null) {
            downLoadDialog.dismiss();
            downLoadDialog = null;
        }
        super.onDestroy();
    }

    private void initView() {
        rg_record = (RadioGroup) findViewById(R.id.rg_record);
        rb_video_list = (RadioButton) findViewById(R.id.rb_video_list);
        rb_photo_list = (RadioButton) findViewById(R.id.rb_photo_list);
        lv_data = (ListView) findViewById(R.id.lv_data);

        fl_record = (FrameLayout) findViewById(R.id.fl_record);

        //添加默认的界面
        View video_view = View.inflate(this, R.layout.record_video_list, null);
        fl_record.removeAllViews();
        fl_record.addView(video_view);

        selectVedioOrPhoto();


    }

    private void selectVedioOrPhoto() {
        // The video tab is loaded directly because no check-change event fires for the default
        // tab.
        showRecordListVideo();
        rg_record.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_video_list:
                        showRecordListVideo();
                        break;
                    case R.id.rb_photo_list:
                        showRecordListPhoto();
                        break;
                    case R.id.rb_longvideo_list:
                        showRecordLongVideo();
                        break;
                }
            }
        });

    }

    /**
     * Each switch inflates a new view and builds a new adapter, so earlier list contents are
     * discarded and a fresh listing request is sent on every visit.
     */
    private void showRecordListPhoto() {
        View photo_view = View.inflate(this, R.layout.record_photo_list, null);
        fl_record.removeAllViews();
        fl_record.addView(photo_view);
        gv_record_photo = (ListView) photo_view.findViewById(R.id.gv_record_photo);
        tv_save_photo = (Button) photo_view.findViewById(R.id.tv_save_photo);
        tv_sel_photo_count = (TextView) photo_view.findViewById(R.id.tv_sel_photo_count);
        tv_photo_del = (Button) photo_view.findViewById(R.id.tv_photo_del);
        photo_bottom_view = (RelativeLayout) photo_view.findViewById(R.id.photo_bottom);
        //隐藏底部的tab
        photo_bottom_view.setVisibility(View.GONE);
        initPhotoData();
    }

    private void showRecordLongVideo() {
        View video_view = View.inflate(this, R.layout.record_newvideo_list, null);
        fl_record.removeAllViews();
        fl_record.addView(video_view);
        longvideo = (ListView) video_view.findViewById(R.id.lv_record_video);
        longVideoAdapter = new HIKLongVideoListAdapter(this);
        longvideo.setAdapter(longVideoAdapter);
        loadDialog.show();
        // Request code 1288 is answered by the case 1288 branch of onEvent, which fills
        // longVideoAdapter.
        control.sendMsg(1288, null, null, "0");

    }

    private void showRecordListVideo() {
        View video_view = View.inflate(this, R.layout.record_newvideo_list, null);
        fl_record.removeAllViews();
        fl_record.addView(video_view);
        linkvideo = (ListView) video_view.findViewById(R.id.lv_record_video);
        initVideoData();

    }

    private void initVideoData() {
        adapter = new HIKVideoListAdapter(this);
        linkvideo.setAdapter(adapter);
        loadDialog.show();
        // The 1289 reply fills this adapter in onEvent.
        control.sendMsg(1289, null, null, "0");
    }

    private void initPhotoData() {
        photoAdapter = new HIKPhotoAdapter(this);
        gv_record_photo.setAdapter(photoAdapter);
        loadDialog.show();
        // The 1290 reply fills photoAdapter in onEvent.
        control.sendMsg(1290, null, null, "0");
    }

    /**
     * 给集合按时间段分组
     */
    public ArrayList<ArrayList<HIKFileEntity.ListingBean>> timesort(List<HIKFileEntity.ListingBean> mp4data) {

        // Splits the list into runs of consecutive entries whose names share the same second
        // "_"-separated field. Only adjacent entries are merged. For example, names a_0901_1,
        // a_0901_2, a_0902_1, a_0901_3 give [[a_0901_1, a_0901_2], [a_0902_1], [a_0901_3]]. A name
        // with no "_" throws ArrayIndexOutOfBoundsException.
        ArrayList<ArrayList<HIKFileEntity.ListingBean>> timemp4data = new ArrayList<ArrayList<HIKFileEntity.ListingBean>>();
        ArrayList<HIKFileEntity.ListingBean> mp4dataList = new ArrayList<>();
        HIKFileEntity.ListingBean mp4datatemp = null;

        int i;
        for (i = 0; i < mp4data.size(); i++) {
            // The reference entry starts at the first element and moves to the first entry of each
            // new run.
            if (i == 0) {
                mp4datatemp = mp4data.get(0);
            }
            String[] strings1 = mp4data.get(i).getName().split("_");
            String time1 = strings1[1];
            String[] strings2 = mp4datatemp.getName().split("_");
            String time2 = strings2[1];
            if (time2.equals(time1)) {
                mp4dataList.add(mp4data.get(i));

            } else {
                // The key changed, so the finished run is stored and a new run starts with the
                // current entry.
                timemp4data.add(mp4dataList);
                mp4dataList = new ArrayList<>();
                mp4dataList.add(mp4data.get(i));
                mp4datatemp = mp4data.get(i);
            }

        }
        // The last run is never closed inside the loop. On empty input this adds an empty list,
        // and the outer list still has one element.
        timemp4data.add(mp4dataList);

        // Only the final run can be empty, which happens when the input is empty, so this cleanup
        // leaves an empty result for an empty input.
        for (i = 0; i < timemp4data.size(); i++) {
            if (timemp4data.get(i).size() <= 0) {
                timemp4data.remove(i);
            }
        }
        return timemp4data;

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HIKEvent event) {
        // Dismissed for every event, including ids that none of the cases below handle.
        loadDialog.dismiss();
        if (event != null) {
            Log.e("srp", event.getMsg_data());
            switch (event.getMsg_id()) {
                // Each case parses the same HIKFileEntity shape and fills the adapter created by
                // the matching init method.
                case 1289:
                    HIKFileEntity entity = new Gson().fromJson(event.getMsg_data(), HIKFileEntity.class);


                    adapter.setdata(timesort(entity.getListing()));
                    adapter.notifyDataSetChanged();
                    break;
                case 1290:
                    HIKFileEntity entity1 = new Gson().fromJson(event.getMsg_data(), HIKFileEntity.class);
                    photoAdapter.setTimecountList(timesort(entity1.getListing()));
                    photoAdapter.notifyDataSetChanged();
                    // The photo list is made non-clickable once its data is set.
                    gv_record_photo.setClickable(false);
                    break;
                case 1288:
                    HIKFileEntity entity2 = new Gson().fromJson(event.getMsg_data(), HIKFileEntity.class);

                    longVideoAdapter.setdata(timesort(entity2.getListing()));
                    longVideoAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(HIKDialogEvent event) {

        if (event != null) {
            // Only the two video types lead to a dialog. The type also picks the server folder:
            // 1289 maps to EVENT and 1288 maps to DCIM.
            switch (event.getType()) {
                case 1289:
                    showVideoDialog(event.getType(), event.getName());
                    break;
                case 1288:
                    showVideoDialog(event.getType(), event.getName());
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    private void showVideoDialog(final int type, final String name) {
        final NextPublishDialog dialog = new NextPublishDialog(this);
        // factClick streams the file straight from the device's HTTP server through an ACTION_VIEW
        // intent typed video/mp4. reportClick starts the download.
        dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {
            @Override
            public void factClick() {
                String url=null;
                if (type == 1289) {
                    url = HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/EVENT/" + name;

                } else if (type == 1288) {
                    url = HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/DCIM/" + name;

                } else {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/mp4");
                startActivity(intent);
            }

            @Override
            public void reportClick() {
                downLoadVideo(type, name);
            }
        });

        dialog.show();
        dialog.mTvFact.setText("预览视频");
        dialog.mTvReport.setText("下载视频(免流量)");
        dialog.mTvTitle.setText("请选择要进行的操作");
    }

    private void downLoadVideo(final int type, String name) {

        // If the dashcam WiFi is flagged as disconnected, the activity closes instead of
        // downloading.
        if (!Constant.CarRecordContant.bConnected) {
            ToastUtil.showToast(this, "记录仪WiFi断开连接,请重连！");
            finish();
        } else {

            if (!Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                ToastUtil.showToast(HIKRecordFileActivity.this, "无法下载视频，请放置内存卡！");
            } else {
                // Drops the first four characters and every underscore, so "REC_0901_1200" becomes
                // "09011200". A name shorter than four characters throws.
                String filename = name.substring(4, name.length()).replace("_", "");
                String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
                File videoFolder = new File(rootpath + "/jtpk/video/");
                if (!videoFolder.exists()) {
                    videoFolder.mkdirs();
                }
                String tmpPath = rootpath + "/jtpk/video/" + filename + ".tmp";
                String hasPath = rootpath + "/jtpk/video/" + filename + ".mp4";
                // Both target paths must resolve inside the video folder. If either escapes it,
                // for example through ".." segments in the name, the method returns without
                // notice.
                if (!isInsideFolder(videoFolder, new File(tmpPath))
                        || !isInsideFolder(videoFolder, new File(hasPath))) {
                    return;
                }
                sdPath = tmpPath;

                File file = new File(hasPath);
                // An existing .mp4 with the same derived name means the download is skipped.
                if (file.exists()) {
                    ToastUtil.showToast(this, "文件已经存在，请前往记录仪文件中查看");
                } else {

                    File tmpFile = new File(sdPath);
                    // A .tmp left from an earlier attempt, such as one that failed, is removed so
                    // the download starts from an empty file.
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    String url=null;
                    if (type == 1289) {
                        url = HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/EVENT/" + name;
                    }else if(type == 1288){
                        url = HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/DCIM/" + name;
                    }else {
                        return;
                    }
                    HttpUtils http = new HttpUtils();
                    // The download writes to the .tmp path. onLoading moves the progress bar and
                    // shows it; the total and current byte counts are cast to int.
                    http.download(url, sdPath, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> response) {
                            downLoadDialog.dismiss();
                            String path=response.result.getAbsolutePath();

                            File resultFile = response.result;
                            // The .tmp path becomes .mp4. The media scanner broadcast makes the
                            // file visible to gallery apps, and the thumbnail is named after the
                            // file plus ".jpg", for example 09011200.mp4.jpg.
                            String sppath=path.replace(".tmp",".mp4");
                            File filetmp = new File(path);
                            resultFile.renameTo(new File(sppath));
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sppath)));
                            File file=new File(sppath);
                            String videoThumb=file.getName()+".jpg";
                            FileUtil.extractThumbnailFromMp4(HIKRecordFileActivity.this, sppath, videoThumb);
                            ToastUtil.showToast(HIKRecordFileActivity.this, "下载成功，请前往记录仪文件进行发布");
                        }

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            // On failure only the dialog is closed. Any partial .tmp stays until
                            // the next attempt for the same name deletes it.
                            downLoadDialog.dismiss();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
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
     * Canonical paths resolve "." and ".." segments. The appended separator stops a sibling such
     * as /jtpk/video2 from passing the prefix test for /jtpk/video. Any IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


}
