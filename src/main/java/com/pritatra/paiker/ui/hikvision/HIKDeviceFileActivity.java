/*
 * Lists the files on a connected dash recorder, reached through the tachograph SDK, in three tabs:
 * event videos, long videos and photos. It also lets the user preview or download a video over
 * HTTP. Each tab switch inflates a fresh layout into the frame, builds a new adapter and sends a
 * FilesGetterDTO through the shared TachographApi. The reply reaches onResponse(Signalling, ...),
 * is grouped by timesort and goes to the adapter for that file type. HIKDialogEvent posts on
 * EventBus, such as those from HIKLongVideoGridAdapter clicks, open a preview-or-download dialog,
 * so the activity registers in onCreate and unregisters in onDestroy. A directory command sent at
 * startup fills mDirectoryPath, which getUrl uses when a list item is returned as the activity
 * result.
 */
package com.pritatra.paiker.ui.hikvision;

import com.pritatra.paiker.global.HostConfig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.tachograph.api.CommandListener;
import com.hikvision.tachograph.api.SignallingListener;
import com.hikvision.tachograph.api.TachographApi;
import com.hikvision.tachograph.api.TachographSDK;
import com.hikvision.tachograph.communication.CommunicationException;
import com.hikvision.tachograph.device.File;
import com.hikvision.tachograph.signalling.BusinessSignalling;
import com.hikvision.tachograph.signalling.Command;
import com.hikvision.tachograph.signalling.CommandBO;
import com.hikvision.tachograph.signalling.DirectoryStructureBO;
import com.hikvision.tachograph.signalling.FilesBO;
import com.hikvision.tachograph.signalling.FilesGetterDTO;
import com.hikvision.tachograph.signalling.Signalling;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.HIKFileEntity;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.utils.Constant;
import com.pritatra.paiker.utils.FileUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HIKDeviceFileActivity extends AbsTachographActivity implements SignallingListener, CommandListener,
        AdapterView.OnItemClickListener {

    @LayoutRes
    private static final int LAYOUT_CONTENT_VIEW = R.layout.activity_success_conntect_record;

    /**
     * Key of the extra that onItemClick puts in the result intent; its value is the full download
     * URL of the chosen video.
     */
    public static final String RESULT_EXTRA_VIDEO_URL = "result extra:videoUrl";

    public static final String TAG = HIKDeviceFileActivity.class.getSimpleName();

    private RadioGroup rg_record;
    private RadioButton rb_video_list;
    private RadioButton rb_photo_list;
    private FrameLayout fl_record;
    private ListView lv_data;
    private ListView linkvideo;
    private ListView longvideo;
    private RadioButton rb_longVideo_list;
    private ListView gv_record_photo;
    private Button tv_save_photo;
    private TextView tv_sel_photo_count;
    private Button tv_photo_del;
    private RelativeLayout photo_bottom_view;
    private TextView tv_setting;


    /**
     * One adapter per tab; each is recreated whenever its tab is shown, so a GET_FILES reply
     * always fills the adapter of the most recently opened tab of that type.
     */
    private HIKVideoListAdapter adapter;
    private HIKPhotoAdapter photoAdapter;
    private HIKLongVideoListAdapter longVideoAdapter;


    private ArrayList<ArrayList<HIKFileEntity.ListingBean>> mp4data;
    /**
     * Indeterminate, non-cancelable dialog shown while a file list request is pending and
     * dismissed when the matching GET_FILES reply arrives.
     */
    private ProgressDialog loadDialog;
    /**
     * Temporary download target of the latest downLoadVideo call, ending in ".tmp" until onSuccess
     * renames it.
     */
    private String sdPath;
    private ProgressDialog downLoadDialog;


    /**
     * Path of the recorder directory typed VIDEO, taken from the GET_DIRECTORY_STRUCTURE reply;
     * stays null until that reply arrives.
     */
    private String mDirectoryPath = null;

    /**
     * Shared SDK entry point; every request passes this activity as listener, so all replies come
     * back through the two onResponse overloads.
     */
    private final TachographApi mTachographApi = TachographSDK.getTachographApi();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LAYOUT_CONTENT_VIEW);

        /*目录*/
        mTachographApi.command(Command.GET_DIRECTORY_STRUCTURE, this);
        // Registration lets onDialogEvent receive the HIKDialogEvent posts made by list cells;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HIKDeviceFileActivity.this, HIKSettingActivity.class);
                startActivity(intent);
            }
        });

        Toolbar toolBar = (Toolbar) findViewById(R.id.Toolbar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HIKDeviceFileActivity.this.finish();
            }
        });
        // Created through show() and dismissed at once so the instance exists for the later show()
        // calls in the tab loaders.
        loadDialog = ProgressDialog.show(this, "请稍候", null, true, false);
        loadDialog.dismiss();

        // Horizontal progress dialog that stays hidden until the first onLoading callback of a
        // download sets max, progress and shows it.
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
        // Unregistering first stops EventBus from delivering dialog events to an activity that is
        // being torn down.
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

        // Puts a placeholder video layout into the frame; selectVedioOrPhoto replaces it right
        // away with the event-video tab.
        View video_view = View.inflate(this, R.layout.record_video_list, null);
        fl_record.removeAllViews();
        fl_record.addView(video_view);
        selectVedioOrPhoto();
    }

    /**
     * Loads the event-video tab as the default before the listener is attached, so the first
     * screen is filled without a check change.
     */
    private void selectVedioOrPhoto() {
        showRecordListVideo();
        // Each checked id maps to one loader; any other id is ignored.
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
                    default:
                        break;
                }
            }
        });
    }

    private void showRecordListPhoto() {
        // removeAllViews keeps only one tab layout in the frame at a time; the photo bottom bar
        // starts hidden.
        View photo_view = View.inflate(this, R.layout.record_photo_list, null);
        fl_record.removeAllViews();
        fl_record.addView(photo_view);

        gv_record_photo = (ListView) photo_view.findViewById(R.id.gv_record_photo);
        tv_save_photo = (Button) photo_view.findViewById(R.id.tv_save_photo);
        tv_sel_photo_count = (TextView) photo_view.findViewById(R.id.tv_sel_photo_count);
        tv_photo_del = (Button) photo_view.findViewById(R.id.tv_photo_del);
        photo_bottom_view = (RelativeLayout) photo_view.findViewById(R.id.photo_bottom);
        photo_bottom_view.setVisibility(View.GONE);

        initPhotoData();
    }

    /**
     * The long-video tab asks for File.Type.VIDEO files; the reply is routed to longVideoAdapter
     * in onResponse.
     */
    private void showRecordLongVideo() {
        View video_view = View.inflate(this, R.layout.record_newvideo_list, null);
        fl_record.removeAllViews();
        fl_record.addView(video_view);

        longvideo = (ListView) video_view.findViewById(R.id.lv_record_video);
        this.longVideoAdapter = new HIKLongVideoListAdapter(this);
        longvideo.setAdapter(longVideoAdapter);
        loadDialog.show();
        mTachographApi.send(new FilesGetterDTO(File.Type.VIDEO), this);
    }

    private void showRecordListVideo() {
        View video_view = View.inflate(this, R.layout.record_newvideo_list, null);
        fl_record.removeAllViews();
        fl_record.addView(video_view);

        linkvideo = (ListView) video_view.findViewById(R.id.lv_record_video);
        initVideoData();
    }

    /**
     * The default tab requests File.Type.EVENT_VIDEO; the reply lands in adapter.
     */
    private void initVideoData() {
        adapter = new HIKVideoListAdapter(this);
        linkvideo.setAdapter(adapter);
        loadDialog.show();
        mTachographApi.send(new FilesGetterDTO(File.Type.EVENT_VIDEO), this);
    }

    /**
     * Requests File.Type.IMAGE files; the reply is stored with setTimecountList rather than
     * setdata.
     */
    private void initPhotoData() {
        photoAdapter = new HIKPhotoAdapter(this);
        gv_record_photo.setAdapter(photoAdapter);
        loadDialog.show();
        mTachographApi.send(new FilesGetterDTO(File.Type.IMAGE), this);

    }

    // Groups consecutive entries whose name shares the same second "_"-separated field
    public ArrayList<ArrayList<HIKFileEntity.ListingBean>> timesort(List<HIKFileEntity.ListingBean> mp4data) {
        // Example: names a_1_x, a_1_y, a_2_z, a_1_w give keys 1,1,2,1 and groups
        // [[a_1_x,a_1_y],[a_2_z],[a_1_w]], because only adjacent entries are compared with the
        // current group's first entry.
        ArrayList<ArrayList<HIKFileEntity.ListingBean>> timemp4data = new ArrayList<ArrayList<HIKFileEntity.ListingBean>>();
        ArrayList<HIKFileEntity.ListingBean> mp4dataList = new ArrayList<HIKFileEntity.ListingBean>();
        HIKFileEntity.ListingBean mp4datatemp = null;

        for (int i = 0; i < mp4data.size(); i++) {

            if (i == 0) {
                mp4datatemp = mp4data.get(0);
            }
            // Precondition: each name needs at least one underscore, otherwise split yields a
            // single field and index 1 throws ArrayIndexOutOfBoundsException.
            String time1 = mp4data.get(i).getName().split("_")[1];
            String time2 = mp4datatemp.getName().split("_")[1];
            if (time2.equals(time1)) {
                mp4dataList.add(mp4data.get(i));
            } else {
                // A key change closes the current group and starts a new one seeded with this
                // entry, which becomes the new reference.
                timemp4data.add(mp4dataList);
                mp4dataList = new ArrayList<HIKFileEntity.ListingBean>();
                mp4datatemp = mp4data.get(i);
                mp4dataList.add(mp4data.get(i));
            }

        }
        // The last open group is added after the loop; with empty input it is the only group and
        // is empty.
        timemp4data.add(mp4dataList);
        // Drops empty groups; in practice only the empty-input case produces one, so an empty file
        // list yields an empty result.
        for (int i = 0; i < timemp4data.size(); i++) {
            if (timemp4data.get(i).size() <= 0) {
                timemp4data.remove(i);
            }
        }

        return timemp4data;
    }

    /**
     * Handles file list replies: wraps each name in a ListingBean, groups them with timesort and
     * picks the adapter by the reply's file type.
     */
    @Override
    public void onResponse(@NonNull Signalling signalling, @NonNull BusinessSignalling businessObject) {
        switch (signalling) {
            case GET_FILES:
                if (businessObject.isSuccess()) {
                    FilesBO filesBO = (FilesBO) businessObject;

                    ArrayList<ArrayList<HIKFileEntity.ListingBean>> data;
                    List<HIKFileEntity.ListingBean> nameList = new ArrayList<>();
                    for (String name : filesBO.getFileNameList()) {
                        nameList.add(new HIKFileEntity.ListingBean(name));
                    }
                    if (nameList.size() == filesBO.getFileNameList().size()) {
                        data = timesort(nameList);
                        // Each branch hides the loading dialog and refreshes its adapter; the type
                        // chosen here must match the type the tab requested.
                        switch (filesBO.getType()) {
                            case VIDEO:
                                loadDialog.dismiss();
                                longVideoAdapter.setdata(data);

                                longVideoAdapter.notifyDataSetChanged();
                                break;
                            case EVENT_VIDEO:
                                loadDialog.dismiss();
                                adapter.setdata(data);
                                adapter.notifyDataSetChanged();
                                break;
                            case IMAGE:
                                loadDialog.dismiss();
                                photoAdapter.setTimecountList(data);
                                photoAdapter.notifyDataSetChanged();
                                gv_record_photo.setClickable(false);

                                break;
                        }
                    }
                } else {
                    // On a failed reply only a toast is shown and loadDialog is left as it is.
                    Toast.makeText(this, "Fail.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Runs on the main thread because it opens a dialog; types 1288 and 1289 both lead to the same
     * dialog, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(HIKDialogEvent event) {

        if (event != null) {

            switch (event.getType()) {
                case 1288:
                    showVideoDialog(event.getType(), event.getName());
                    break;

                case 1289:
                    showVideoDialog(event.getType(), event.getName());
                    break;
            }
        }
    }

    /**
     * Dialog with two actions: factClick previews the video by streaming its URL to an external
     * player, and reportClick downloads it to local storage.
     */
    private void showVideoDialog(final int type, final String name) {

        final NextPublishDialog dialog = new NextPublishDialog(this);

        dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {
            @Override
            public void factClick() {

                // Type 1289 reads from the recorder's EVENT folder and 1288 from its DCIM folder;
                // any other type returns without starting an activity.
                String url;
                if (type == 1289) {
                    url = HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/EVENT/" + name;
                } else if (type == 1288) {
                    url = HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/DCIM/" + name;
                } else {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Setting the MIME type to video/mp4 lets Android offer installed video players
                // for the HTTP URL.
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

    /**
     * Downloads one recorder video to external storage as a ".tmp" file and renames it to its
     * final name once the transfer succeeds.
     */
    private void downLoadVideo(int type, String name) {

        // Without the recorder WiFi connection no download can succeed, so the activity shows a
        // toast and closes itself.
        if (!Constant.CarRecordContant.bConnected) {
            ToastUtil.showToast(HIKDeviceFileActivity.this, "记录仪WiFi断开连接,请重连！");
            finish();
            return;
        }

        // The download needs mounted external storage; in any other state it stops with a toast.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this, "无法下载视频，请放置内存卡！");
            return;
        }

        // Drops the first four characters and every underscore: "ch01_123_45.mp4" becomes
        // "12345.mp4". Names shorter than four characters make substring throw.
        String filename = name.substring(4, name.length()).replace("_", "");
        String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();

        java.io.File videoFolder = new java.io.File(rootpath + "/jtpk/video/");
        if (!videoFolder.exists()) {
            videoFolder.mkdirs();
        }
        // The target for "12345.mp4" is ".../jtpk/video/12345.mp4.tmp", and the finished file is
        // ".../jtpk/video/12345.mp4.mp4", the same name the existence check below uses.
        sdPath = rootpath + "/jtpk/video/" + filename + ".tmp";
        String hasPath = rootpath + "/jtpk/video/" + filename + ".mp4";
        java.io.File file = new java.io.File(hasPath);
        // A finished file with this name means the video was already downloaded, so no request is
        // sent.
        if (file.exists()) {
            ToastUtil.showToast(this, "文件已经存在，请前往记录仪文件中查看");
            return;
        }
        java.io.File tmpFile = new java.io.File(sdPath);
        // A leftover ".tmp" from an earlier attempt is deleted so the new download starts from an
        // empty file.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        String url;
        // Uses the same folder rule as the preview URL: 1289 maps to EVENT and 1288 to DCIM.
        if (type == 1289) {
            url = HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/EVENT/" + name;
        } else if (type == 1288) {
            url = HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/DCIM/" + name;
        } else {
            return;
        }
        HttpUtils http = new HttpUtils();
        http.download(url, sdPath, new RequestCallBack<java.io.File>() {
            @Override
            public void onSuccess(ResponseInfo<java.io.File> responseInfo) {
                // Renames the ".tmp" result to ".mp4", asks the media scanner to index it and
                // extracts a thumbnail next to it.
                downLoadDialog.dismiss();
                String path = responseInfo.result.getAbsolutePath();
                java.io.File resultFile = responseInfo.result;
                // Example: ".../12345.mp4.tmp" becomes ".../12345.mp4.mp4"; every ".tmp" in the
                // whole path is replaced.
                String sppath = path.replace(".tmp", ".mp4");
                new java.io.File(path);
                resultFile.renameTo(new java.io.File(sppath));
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sppath)));
                java.io.File file = new java.io.File(sppath);
                // The thumbnail name is the final file name plus ".jpg", such as
                // "12345.mp4.mp4.jpg".
                String videoThumb = file.getName() + ".jpg";
                FileUtil.extractThumbnailFromMp4(HIKDeviceFileActivity.this, sppath, videoThumb);
                ToastUtil.showToast(HIKDeviceFileActivity.this, "下载成功，请前往记录仪文件进行发布");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed download only closes the progress dialog; no message is shown.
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

    @Override
    public void onResponse(@NonNull Command command, @NonNull CommandBO commandBO) {
        switch (command) {
            case GET_DIRECTORY_STRUCTURE:
                if (commandBO.isSuccess()) {
                    DirectoryStructureBO directoryStructureBO = (DirectoryStructureBO) commandBO;
                    for (File dir : directoryStructureBO.getDirectoryList()) {
                        // If several directories are typed VIDEO, the last one in the list wins.
                        if (File.Type.VIDEO.equals(dir.getType())) {
                            mDirectoryPath = dir.getPath();
                        }
                    }
                } else {
                    Toast.makeText(this, "Fail.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onException(@NonNull CommunicationException e) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_video: {
                ArrayAdapter<String> videoAdapater = (ArrayAdapter<String>) parent.getAdapter();
                Intent intent = new Intent();
                String name = videoAdapater.getItem(position);
                if (name == null) {
                    throw new NullPointerException("Name of video is null.");
                }
                intent.putExtra(RESULT_EXTRA_VIDEO_URL, getUrl(mDirectoryPath, name));
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    }

    /**
     * Example: dirPath "/mnt/x" and fileName "a.mp4" give HIK_HTTP +
     * "/SMCAR/DOWNLOAD/mnt/x/a.mp4"; dirPath is expected to start with a slash.
     */
    @NonNull
    private static String getUrl(@NonNull String dirPath, @NonNull String fileName) {
        return HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD" + dirPath + "/" + fileName;
    }

}
