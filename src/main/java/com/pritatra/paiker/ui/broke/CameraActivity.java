/*
 * Drives a capture screen with a photo mode and a video mode. In photo mode, each shot or picked
 * image path is appended to photo_list. In video mode, each press-and-hold on the record button
 * writes one MP4 segment to video_list and adds a marker to the progress strip. Confirming wraps
 * the photos, or the segments merged into one file on a background task, in BrokeObj items and
 * opens the publish screen; a video picked elsewhere arrives through an EventBus event instead.
 * The camera is only set up once all permissions are granted, and video_time, width_1, width_2,
 * width_list and childnum together keep the elapsed time and the strip markers in step.
 */
package com.pritatra.paiker.ui.broke;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.Video;
import com.pritatra.paiker.data.entity.broke.BrokeObj;
import com.pritatra.paiker.data.entity.broke.PicSelectObj;
import com.pritatra.paiker.data.event.SelectVideoEvent;
import com.pritatra.paiker.global.AppConfig;
import com.pritatra.paiker.global.Constants;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.camera.CameraFragment;
import com.pritatra.paiker.ui.camera.CameraFragmentListener;
import com.pritatra.paiker.ui.camera.CameraTouchListener;
import com.pritatra.paiker.utils.DateUtil;
import com.pritatra.paiker.utils.FileUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Capture screen with a photo mode (at most 10 shots) and a video mode. Video is recorded as
 * press-and-hold segments totalling at most 50000 ms. Results go to the publish screen named by
 * getPublishActivity (PublishFactActivity here).
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener,
		CameraFragmentListener, CameraTouchListener {

    private LinearLayout ll_photo;
    private LinearLayout ll_video;
    private LinearLayout ll_photo_num;
    private LinearLayout ll_line;
    private LinearLayout ll_light;
    private TextView tv_photo;
    private TextView tv_video;
    private TextView tv_photo_num;
    private TextView tv_point_left;
    private TextView tv_point_right;
    private TextView tv_cursor;
    private TextView tv_my_title;
    private TextView tv_light_status;
    private TextView tv_cancle;
    private TextView tv_delete;
    private TextView tv_ok;
    private TextView tv_take_photo;
    private TextView tv_take_video;
    private TextView tv_upload;
    private RelativeLayout rl_progressbar;
    private ProgressBar pb_bar;
    /**
     * Paths of taken or picked photos, in order; the photo button refuses new shots once it holds
     * 10.
     */
    private ArrayList<String> photo_list;
    private ArrayList<String> video_list;
    /**
     * Width in pixels of each strip marker, one entry per finished segment, kept parallel to
     * video_list so the last entries are removed together.
     */
    private ArrayList<Integer> width_list;
    /**
     * Items handed to the publish screen; rebuilt before each confirm and replaced by what the
     * publish screen sends back.
     */
    private ArrayList<BrokeObj> mList;
    private CameraFragment cameraFragment;
    /**
     * Starts false so that the onLeftSlide call made from onCreate passes its guard and actually
     * switches the screen into photo mode.
     */
    private boolean isPhoto = false;
    private boolean isLight = false;
    private boolean isDelete = false;
    /**
     * Milliseconds of finished segments; timeRun pins it at 50000 when the limit is passed, and
     * deleting a segment rebuilds it from the remaining bar width.
     */
    private long video_time = 0;
    private static final int REQ_CODE_PERMISSION = 1;
    /** 本界面打开视频选择页时带的 type，SelectVideoEvent 中 id 相同的才是本界面选的 */
    private static final int SELECT_VIDEO_TYPE = 2;

    private MediaRecorder recorder;
    /**
     * Path of the segment being recorded, then of the merged file after startPublishActivity; an
     * empty string means nothing has been recorded.
     */
    private String videoPath = "";
    private long beginTime;
    private long singleTime;
    /**
     * Bar width in pixels where the most recent marker ends; a new marker starts from here.
     */
    private int width_1 = 0;
    /**
     * Last width passed to setProgressBarLengh; addLine makes the new marker width_2 - width_1
     * wide.
     */
    private int width_2 = 0;
    /**
     * Count of marker views in ll_line; the delete button uses childnum - 1 to reach the last one.
     */
    private int childnum = 0;
    private Handler handler;
    /**
     * Ticks every 500 ms while a segment records. Total time is video_time (finished segments)
     * plus singleTime (current segment). The bar width scales that total to Constants.SCREEN_WIDTH: 25000
     * ms on a width of 1080 gives 540.
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            singleTime = System.currentTimeMillis() - beginTime;
            tv_my_title.setText(DateUtil.format(video_time + singleTime, "mm:ss"));
            // Once the total passes the limit, the loop stops rescheduling itself and sets
            // singleTime to 0, so the release that follows adds nothing more to video_time.
            if (video_time + singleTime > 50000L) {
                new AlertDialog.Builder(CameraActivity.this).setTitle("提示")
                        .setMessage("视频时间够咯，松手吧")
                        .setPositiveButton("确定", null).create().show();
                video_time = 50000L;
                singleTime = 0;
            } else {
                // Rescheduled first, so ticks keep coming every 500 ms until stopRecordOperation
                // or a failed start removes the callback.
                handler.postDelayed(timeRun, 500);
                int progress_lengh = (int) ((video_time + singleTime)
                        * Constants.SCREEN_WIDTH / 50000.0F);
                setProgressBarLengh(progress_lengh);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_camera);
        EventBus.getDefault().register(this);
        // Order matters: the lists must exist before findView wires handlers, and cameraFragment
        // must be found before refreshView and initPermission use it.
        getData();
        findView();
        refreshView();
        initPermission();
    }

    @Override
    protected void onDestroy() {
        // Paired with the register call in onCreate so the destroyed screen no longer receives
        // SelectVideoEvent.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 发布界面：“确定”时带着拍好的照片或合成的视频打开它（requestCode 1003），
     * 它在发布成功后以 flags 1 返回，本界面随之关闭。
     */
    protected Class<?> getPublishActivity() {
        return PublishFactActivity.class;
    }

    /**
     * 相机、存储和录音权限齐全时才打开相机；缺少的一并申请，结果在 onRequestPermissionsResult。
     */
    private void initPermission() {
        // RECORD_AUDIO is needed because startRecorder sets the microphone as the audio source.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // The back camera is chosen here only when nothing was missing; otherwise
            // onRequestPermissionsResult does it after the user answers.
            cameraFragment.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQ_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial closes the screen. An empty result array, which Android delivers when
        // the request is interrupted, is ignored, and no camera is selected.
        if (requestCode == REQ_CODE_PERMISSION && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(this, R.string.need_grant_camera_permission);
                    finish();
                    return;
                }
            }
            cameraFragment.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    private void getData() {
        photo_list = new ArrayList<>();
        video_list = new ArrayList<>();
        width_list = new ArrayList<>();
        mList = new ArrayList<>();
    }

    private void findView() {
        // Created on the main thread in onCreate, so timeRun runs there and may update views.
        handler = new Handler();
        cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
        ll_light = (LinearLayout) findViewById(R.id.ll_light);
        ll_light.setOnClickListener(this);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        tv_take_photo = (TextView) findViewById(R.id.tv_take_photo);
        tv_take_photo.setOnClickListener(this);
        tv_take_video = (TextView) findViewById(R.id.tv_take_video);
        // A touch listener rather than a click listener, so that press and release can start and
        // end a segment.
        tv_take_video.setOnTouchListener(new TakeVideoListener());
        tv_upload = (TextView) findViewById(R.id.tv_upload);
        tv_upload.setOnClickListener(this);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_photo.setOnClickListener(this);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        ll_video.setOnClickListener(this);
        ll_line = (LinearLayout) findViewById(R.id.ll_line);
        ll_photo_num = (LinearLayout) findViewById(R.id.ll_photo_num);
        tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
        tv_point_left = (TextView) findViewById(R.id.tv_point_left);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        tv_point_right = (TextView) findViewById(R.id.tv_point_right);
        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_my_title = (TextView) findViewById(R.id.tv_my_title);
        tv_light_status = (TextView) findViewById(R.id.tv_light_status);
        rl_progressbar = (RelativeLayout) findViewById(R.id.rl_progressbar);
        pb_bar = (ProgressBar) findViewById(R.id.pb_bar);
        tv_cursor = (TextView) findViewById(R.id.tv_cursor);

        setHideAnimation();
    }

    private void refreshView() {
        onLeftSlide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                // Cancelling first deletes every recorded segment file and any merged file.
                deleteDepartVideo();
                finish();
                break;
            case R.id.tv_take_photo:
                if (photo_list.size() < 10) {
                    cameraFragment.takePicture();
                } else {
                    new AlertDialog.Builder(CameraActivity.this).setTitle("提示")
                            .setMessage("拍照数量已达上限").setPositiveButton("确定", null)
                            .create().show();
                }
                break;
            case R.id.tv_ok:
                // Photo mode needs at least one photo; video mode needs a recorded path and at
                // least 5000 ms in video_time, so 4200 ms shows the hint and stays on this screen.
                if (isPhoto && (photo_list == null || photo_list.isEmpty())) {
                    ToastUtil.showToast(this, "您还没有拍摄任何照片呢");
                } else if (!isPhoto && TextUtils.isEmpty(videoPath)) {
                    ToastUtil.showToast(this, "您还没有拍摄任何视频呢");
                } else if (!isPhoto && video_time < 5000) {
                    ToastUtil.showToast(this, "拍摄的视频大于5s最佳哦");
                } else {
                    // Cleared so repeated confirms do not stack items; in video mode
                    // startPublishActivity adds the single merged item afterwards.
                    mList.clear();
                    if (isPhoto) {//照片
                        for (int i = 0; i < photo_list.size(); i++) {
                            BrokeObj obj = new BrokeObj();
                            obj.setPhotopath(photo_list.get(i));
                            obj.setPhoto(isPhoto);
                            mList.add(obj);
                        }
                        // Request code 1003 routes the publish screen's reply to onActivityResult.
                        startActivityForResult(getPublishActivity(), mList, 1003);
                    } else {//视频
                        startPublishActivity();
                    }
                }
                break;
            case R.id.ll_light:
                if (!getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FLASH)) {
                    ToastUtil.showToast(this, "你的设备不支持闪光灯");
                } else if (!isLight) {
                    turnOnLight();
                } else {
                    turnOffLight();
                }
                break;
            case R.id.tv_upload:
                if (isPhoto) {
                    // Passes the current photo count to the picker; the picked photos come back
                    // under request code 1001.
                    startActivityForResult(PicSelectActivity.class, photo_list.size(), 1001);
                } else {
                    // 选好的视频经 SelectVideoEvent 送回，见 onEvent
                    Intent intent = new Intent(this, VideoSelectActivity.class);
                    intent.putExtra(VideoSelectActivity.TYPE_CODE, SELECT_VIDEO_TYPE);
                    startActivity(intent);
                }
                break;
            case R.id.ll_photo:
                onLeftSlide();
                break;
            case R.id.ll_video:
                onRightSlide();
                break;
            // Deletion takes two taps: the first tints the last marker, the second removes that
            // segment; isDelete flips after either branch.
            case R.id.tv_delete:
                if (isDelete) {
                    // Removes the last marker view, its segment file, its video_list entry and its
                    // width together, so the parallel lists stay aligned.
                    ll_line.removeViewAt(--childnum);
                    File file = new File(video_list.get(video_list.size() - 1));
                    file.delete();
                    video_list.remove(video_list.size() - 1);
                    int width = 0;
                    int size = width_list.size();
                    // Sums every width but the last to get the new bar end. For example, widths
                    // 200 and 150 leave 200, which on a screen width of 1080 maps back to
                    // 200*50000/1080 = 9259 ms.
                    for (int i = 0; i < size - 1; i++) {
                        width += width_list.get(i);
                    }
                    width_list.remove(size - 1);
                    width_1 = width;
                    setProgressBarLengh(width);
                    video_time = (long) (width * 50000.0F / Constants.SCREEN_WIDTH);
                    tv_my_title.setText(DateUtil.format(video_time, "mm:ss"));
                    // With no segments left, the cancel button takes the delete button's place
                    // again.
                    if (video_list.isEmpty()) {
                        tv_delete.setVisibility(View.GONE);
                        tv_cancle.setVisibility(View.VISIBLE);
                    }
                } else {
                    TextView tv_tranp = (TextView) ll_line.getChildAt(childnum - 1).findViewById(R.id.tv_tranp);
                    tv_tranp.setBackgroundColor(getResources().getColor(R.color.te85932));
                }
                isDelete = !isDelete;
                tv_delete.setSelected(isDelete);
                break;
        }
    }

    private void startPublishActivity(){
        // Merging runs in doInBackground, off the main thread; the progress dialog covers the
        // wait, and the result is handled in onPostExecute.
        new AsyncTask<String, String, String>() {
            ProgressDialog proDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is only shown while the activity is not finishing.
                if (!isFinishing()) {
                    proDialog = new ProgressDialog(CameraActivity.this);
                    proDialog.setMessage("正在合成视频，请稍后");
                    proDialog.setCanceledOnTouchOutside(false);
                    proDialog.show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                // videoPath now points to the merged file, which deleteDepartVideo removes later
                // together with the segments.
                videoPath = FileUtil.combineMp4(video_list);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                proDialog.dismiss();
                BrokeObj obj = new BrokeObj();
                obj.setPhotopath(FileUtil.getVideoThumb(videoPath));
                obj.setPhoto(isPhoto);
                obj.setTime(video_time);
                obj.setVideoPath(videoPath);
                // onClick cleared mList before calling here, so it holds just this merged item.
                mList.add(obj);
                startActivityForResult(getPublishActivity(), mList, 1003);
            }

        }.execute();
    }

    /**
     * Keeps the flash, its label, the selected state and isLight in step; the ll_light click
     * chooses on or off from isLight.
     */
    private void turnOnLight() {
        cameraFragment.turnOnLight();
        tv_light_status.setText("打开");
        ll_light.setSelected(true);
        isLight = true;
    }

    private void turnOffLight() {
        // Also called after each finished segment, so the flash is off between segments.
        cameraFragment.turnOffLight();
        tv_light_status.setText("关闭");
        ll_light.setSelected(false);
        isLight = false;
    }

    /**
     * Turns a press into the start of a segment and the release into its end.
     */
    class TakeVideoListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches are ignored once video_time exceeds 50000; the exact 50000 set by timeRun
            // still passes, so that release still stops the recorder.
            if (video_time <= 50000L) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // beginTime is set before startRecorder posts timeRun, so the first tick
                        // measures from the press.
                        beginTime = System.currentTimeMillis();
                        vibrate(100);
                        tv_take_video.setBackgroundResource(R.drawable.im_video_on);
                        tv_cancle.setVisibility(View.GONE);
                        tv_delete.setVisibility(View.VISIBLE);
                        startRecorder();
                        // Touch input on the camera view is turned off for the length of a segment
                        // and restored on release.
                        cameraFragment.setTouchable(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        // singleTime holds the value from the last tick. For example, with ticks
                        // up to 3000 ms and a release at 3400 ms, 3000 is added.
                        video_time += singleTime;
                        stopRecordOperation();
                        cameraFragment.setTouchable(true);
                        break;
                }
            }
            // Returning true consumes ACTION_DOWN, which is needed for the matching ACTION_UP to
            // be delivered here.
            return true;
        }
    }

    private void stopRecordOperation() {
        // recorder is null after a failed start, so a release then records no segment and adds no
        // marker.
        if (recorder != null) {
            vibrate(100);
            tv_take_video.setBackgroundResource(R.drawable.im_video_off);
            releaseMediaRecorder();
            handler.removeCallbacks(timeRun);
            // Segments join video_list in recording order, which is the order combineMp4 receives
            // them.
            video_list.add(videoPath);
            turnOffLight();
            // The marker spans from width_1 to the bar width timeRun last set in width_2.
            addLine();
        }
    }

    private void startRecorder() {
        tv_my_title.setText("00:00");
        recorder = new MediaRecorder();
        // The Camera must be unlocked before MediaRecorder can take it over.
        cameraFragment.getCamera().unlock();
        recorder.setCamera(cameraFragment.getCamera());
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // setProfile has to come after the video and audio sources are set, as MediaRecorder
        // requires.
        recorder.setProfile(CamcorderProfile
                .get(CamcorderProfile.QUALITY_480P));
        recorder.setVideoFrameRate(35);
        recorder.setMaxFileSize(52428800L);
        recorder.setMaxDuration(50000); // 50 seconds
        // Records a 90-degree rotation hint in the output file so players show it upright.
        recorder.setOrientationHint(90);
        recorder.setPreviewDisplay(cameraFragment.getHolder().getSurface());
        // The timestamp is only the temp file's prefix; createTempFile adds a unique part, so two
        // presses in the same second still get separate files.
        String fileName = DateUtil.format(System.currentTimeMillis(), "yyyyMMddHHmmss");
        try {
            File file = new File(AppConfig.DIR_VID);
            if (!file.exists()) {
                file.mkdirs();
                file.createNewFile();
            }
            videoPath = File.createTempFile(fileName, ".mp4", file)
                    .getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recorder.setOutputFile(videoPath);
        // If prepare or start fails, the recorder is released and set to null, so the coming
        // release adds no segment.
        try {
            recorder.prepare();
            recorder.start(); // Recording is now started
            handler.post(timeRun);
        } catch (IllegalStateException e) {
            releaseMediaRecorder();
            handler.removeCallbacks(timeRun);
            e.printStackTrace();
        } catch (IOException e) {
            releaseMediaRecorder();
            handler.removeCallbacks(timeRun);
            e.printStackTrace();
        }
    }

    private void releaseMediaRecorder() {
        if (recorder != null) {
            try {
                // stop() throws a RuntimeException when no valid data was recorded, for example
                // after a very short press; the exception is logged and the recorder is still
                // released.
                recorder.stop();
            } catch (IllegalStateException e) {
                //处理异常数据
                Log.i("Exception", Log.getStackTraceString(e));
            } catch (RuntimeException e) {
                Log.i("Exception", Log.getStackTraceString(e));
            } catch (Exception e) {
                Log.i("Exception", Log.getStackTraceString(e));
            }
            recorder.release(); // release the recorder object
            // Nulled so that stopRecordOperation and later calls see no active recorder.
            recorder = null;
        }
    }

    /**
     * 1001 returns picked photos and 1003 the result from the publish screen. A picked video
     * arrives as a SelectVideoEvent instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1001) {
                @SuppressWarnings("unchecked")
                ArrayList<PicSelectObj> pic = (ArrayList<PicSelectObj>) data.getSerializableExtra("data");
                // Picked paths are appended after the existing photos, and the counter shows the
                // new total.
                for (int i = 0; i < pic.size(); i++) {
                    String path = pic.get(i).getImg_path();
                    photo_list.add(path);
                    tv_photo_num.setText("" + photo_list.size());
                }
            } else if (requestCode == 1003) {
                if (data.getFlags() == 1) {
                    finish();
                } else {
                    @SuppressWarnings("unchecked")
                    ArrayList<BrokeObj> list = (ArrayList<BrokeObj>) data.getSerializableExtra("data");
                    // In photo mode the list sent back replaces both photo_list and mList, so
                    // changes made on the publish screen carry over here.
                    if (isPhoto) {
                        mList.clear();
                        photo_list.clear();
                        if (list != null && !list.isEmpty()) {
                            for (int i = 0; i < list.size(); i++) {
                                photo_list.add(list.get(i).getPhotopath());
                            }
                            mList.addAll(list);
                        }
                        tv_photo_num.setText("" + mList.size());
                    } else {
                        // In video mode an empty list resets segments, time and strip; a non-empty
                        // list leaves the recording as it was.
                        if (list == null || list.isEmpty()) {
                            mList.clear();
                            video_time = 0;
                            tv_my_title.setText("00:00");
                            deleteDepartVideo();
                            setProgressBarLengh(0);
                        }
                    }
                }
            }
        }
	}

    /**
     * 视频选择页选中的视频（只处理本界面打开时带的 type），直接带去发布界面。
     */
    @Subscribe
    public void onEvent(SelectVideoEvent event) {
        if (event.getId() == SELECT_VIDEO_TYPE) {
            Video video = event.getVideo();
            BrokeObj obj = new BrokeObj();
            obj.setPhotopath(FileUtil.getVideoThumb(video.getPath()));
            obj.setPhoto(false);
            obj.setTime(Long.valueOf(video.getDuration()));
            obj.setVideoPath(video.getPath());
            // mList is replaced by the single picked video, so earlier items are not sent along.
            mList.clear();
            mList.add(obj);
            startActivityForResult(getPublishActivity(), mList, 1003);
        }
    }

    private void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // getSystemService may return null, so vibration is skipped in that case.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Deletes every segment file and then videoPath, and empties both; when video_list is already
     * empty nothing is deleted, videoPath included.
     */
    private void deleteDepartVideo() {
        if (video_list != null && !video_list.isEmpty()) {
            for (int i = 0; i < video_list.size(); i++) {
                File f = new File(video_list.get(i));
                f.delete();
            }
            video_list.clear();
            if (!TextUtils.isEmpty(videoPath)) {
                File f = new File(videoPath);
                f.delete();
                videoPath = "";
            }
        }
    }

    /**
     * Fades tv_cursor from opaque to clear over 1000 ms and starts it again each time it ends, so
     * the cursor blinks without stopping.
     */
    private void setHideAnimation() {
        final AlphaAnimation mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(1000);
        mHideAnimation.setFillAfter(true);
        mHideAnimation.setRepeatMode(Animation.RESTART);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (mHideAnimation != null) {
                    mHideAnimation.cancel();
                }
                mHideAnimation.setDuration(1000);
                mHideAnimation.setFillAfter(true);
                tv_cursor.startAnimation(mHideAnimation);
            }
        });
        tv_cursor.startAnimation(mHideAnimation);
    }

    private void setProgressBarLengh(int dim) {
        // A length of 0 also removes all markers and resets width_list, childnum and width_1, so
        // it acts as a full reset of the strip.
        if (dim == 0) {
            ll_line.removeAllViews();
            width_list.clear();
            childnum = 0;
            width_1 = 0;
        }
        ViewGroup.LayoutParams lp_bar = pb_bar.getLayoutParams();
        lp_bar.width = dim;
        pb_bar.setLayoutParams(lp_bar);
        // Kept so that addLine knows where the bar ended when the segment stopped.
        width_2 = dim;
    }

    @SuppressLint("InflateParams")
    private void addLine() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.childview_black_line, null);
        ViewGroup.LayoutParams lp;
        LinearLayout ll_tranp = (LinearLayout) view.findViewById(R.id.ll_tranp);
        lp = ll_tranp.getLayoutParams();
        // For example, a bar at 540 with the previous marker ending at 300 gives a 240 px marker,
        // and width_1 then moves to 540.
        lp.width = width_2 - width_1;
        ll_tranp.setLayoutParams(lp);
        ll_line.addView(view);
        width_list.add(lp.width);
        ViewGroup.LayoutParams lp_bar = pb_bar.getLayoutParams();
        // Read from the bar's layout width, which setProgressBarLengh last set to width_2.
        width_1 = lp_bar.width;
        childnum++;
    }

    @Override
    public void onCameraError() {
        ToastUtil.showToast(this, "相机初始化失败");
        finish();
    }

    @Override
    public void onPictureTaken(Bitmap bitmap) {
        // Named by the current time in AppConfig.DIR_IMG; the 10-photo limit is enforced on the
        // button, not here.
        String jpegName = AppConfig.DIR_IMG + System.currentTimeMillis() + ".jpg";
        FileUtil.saveBitmap(this, bitmap, jpegName);
        photo_list.add(jpegName);
        tv_photo_num.setText("" + photo_list.size());
    }

    @Override
    public void onLeftSlide() {
        // The guard makes repeated calls in photo mode do nothing. Switching to photo mode hides
        // the progress strip and the delete button.
        if (!isPhoto) {
            tv_point_left.setVisibility(View.VISIBLE);
            tv_point_right.setVisibility(View.INVISIBLE);
            tv_photo.setSelected(true);
            tv_video.setSelected(false);
            tv_take_photo.setVisibility(View.VISIBLE);
            tv_take_video.setVisibility(View.GONE);
            ll_photo_num.setVisibility(View.VISIBLE);
            tv_my_title.setText("拍照");
            isPhoto = true;
            rl_progressbar.setVisibility(View.INVISIBLE);
            tv_delete.setVisibility(View.GONE);
            tv_cancle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRightSlide() {
        if (isPhoto) {
            tv_point_left.setVisibility(View.INVISIBLE);
            tv_point_right.setVisibility(View.VISIBLE);
            tv_photo.setSelected(false);
            tv_video.setSelected(true);
            tv_take_photo.setVisibility(View.GONE);
            tv_take_video.setVisibility(View.VISIBLE);
            ll_photo_num.setVisibility(View.GONE);
            // Shows the time already recorded, so returning to video mode resumes the display
            // where it was.
            tv_my_title.setText(DateUtil.format(video_time, "mm:ss"));
            isPhoto = false;
            rl_progressbar.setVisibility(View.VISIBLE);
            // With segments still present the delete button returns; otherwise the strip is fully
            // reset.
            if (!video_list.isEmpty() && video_list != null) {
                tv_delete.setVisibility(View.VISIBLE);
                tv_cancle.setVisibility(View.GONE);
            } else {
                setProgressBarLengh(0);
                tv_delete.setVisibility(View.GONE);
                tv_cancle.setVisibility(View.VISIBLE);
            }
        }
    }
}
