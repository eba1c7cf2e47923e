/*
 * Runs a capture screen that switches between taking photos and press-and-hold video recording,
 * then hands the result to the publish screen. Holding the video button starts a MediaRecorder on
 * the fragment's camera and posts timeRun every 500 ms, which turns elapsed time into the progress
 * bar's width. Releasing the button stops the recorder, stores the segment file in video_list and
 * appends a divider piece whose width is the growth since the last segment. Delete takes two taps:
 * the first marks the last segment and the second removes its file, divider and width. video_time,
 * width_1, width_2, width_list and childnum must stay in step with video_list and with the
 * children of ll_line.
 */
package com.pritatra.paiker.ui.broke;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
 * “发事件”的拍摄界面：拍照（最多 10 张）或按住分段录像（合计最多 50 秒），确定后带着结果打开
 * PublishFactActivity；发布成功（返回 flags 1）后本界面关闭。
 */
public class FactCameraActivity extends BaseActivity implements View.OnClickListener, CameraFragmentListener, CameraTouchListener {
	/**
	 * Request code for the single batch of missing permissions; onRequestPermissionsResult checks
	 * it.
	 */
	private static final int REQ_CODE_PERMISSION = 1;
	/**
	 * Request code shared by setResult and the REQ_CODE_PUBLISH branch of onActivityResult.
	 */
	private static final int REQ_CODE_PUBLISH = 1003;
	/** 本界面打开视频选择页时带的 type，SelectVideoEvent 中 id 相同的才是本界面选的 */
	private static final int SELECT_VIDEO_TYPE = 3;
	private TextView tv_cancle, tv_ok, tv_take_photo, tv_upload, tv_take_video, tv_photo_num, tv_point_left, tv_photo, tv_point_right, tv_video, tv_my_title, tv_light_status;
	private LinearLayout ll_photo_num, ll_photo, ll_video, ll_line, ll_light;
	private RelativeLayout rl_progressbar;
	private CameraFragment cameraFragment;
	/**
	 * isPhoto starts false so that refreshView's call to onLeftSlide passes its guard and opens
	 * the screen in photo mode; isLight mirrors the torch state set by turnOnLight and
	 * turnOffLight.
	 */
	private boolean isPhoto = false, isLight = false;
	/**
	 * Paths of both taken and picked photos; the camera button's limit of 10 is checked against
	 * its size.
	 */
	private ArrayList<String> photo_list;
	/**
	 * One file path per recorded segment, in recording order; deletion always takes the last
	 * entry.
	 */
	private ArrayList<String> video_list;
	/**
	 * Pixel width of each segment's divider piece, kept parallel to video_list and to the children
	 * of ll_line.
	 */
	private ArrayList<Integer> width_list;
	private ArrayList<BrokeObj> mList;
	/**
	 * beginTime is the touch-down time, singleTime is the current segment's length as of the last
	 * timeRun tick, and video_time is the total milliseconds of finished segments.
	 */
	private long beginTime, singleTime, video_time;
	/**
	 * Holds the current segment's file while recording and the merged file after
	 * startPublishActivity; the confirm button treats a non-empty value as proof that something
	 * was recorded.
	 */
	private String videoPath = "";
	/**
	 * width_1 is the bar width where the last segment ended, width_2 is the width last set on the
	 * bar, and childnum counts the divider pieces in ll_line.
	 */
	private int width_1 = 0, width_2 = 0, childnum = 0;
	private ProgressBar pb_bar;
	private TextView tv_cursor;
	private Handler handler;
	private MediaRecorder recorder;
	private TextView tv_delete;
	/**
	 * True after the first delete tap has marked the last segment; the next tap removes it.
	 */
	private boolean isDelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_camera);
		// Registered for the life of the screen so that onEvent receives the video chosen on the
		// selection page.
		EventBus.getDefault().register(this);
		// The lists must exist before any handler runs, and findView must come before
		// initPermission, which uses cameraFragment.
		getData();
		findView();
		refreshView();
		initPermission();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 相机、存储和录音权限齐全时才打开相机；缺少的一并申请，结果在 onRequestPermissionsResult。
	 */
	private void initPermission() {
		// RECORD_AUDIO is needed because startRecorder sets the microphone as the audio source.
		String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO};
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			cameraFragment.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
		} else {
			ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQ_CODE_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array, as when the request is interrupted, leaves the camera
		// closed without finishing the screen.
		if (requestCode == REQ_CODE_PERMISSION && grantResults.length > 0) {
			// A single denied permission closes the screen; the back camera opens only when every
			// requested permission was granted.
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
		photo_list = new ArrayList<String>();
		video_list = new ArrayList<String>();
		width_list = new ArrayList<Integer>();
		mList = new ArrayList<BrokeObj>();
	}

	private void findView() {
		// Created on the main thread, so timeRun's posts run there and may touch views.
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
			// Segment files are deleted before closing so that discarded recordings do not remain
			// on disk.
			deleteDepartVideo();
			finish();
			break;
		case R.id.tv_take_photo:
			if (photo_list.size() < 10) {
				cameraFragment.takePicture();
			} else {
				AlertDialog dialog = new AlertDialog.Builder(FactCameraActivity.this).setTitle("提示").setMessage("拍照数量已达上限").setPositiveButton("确定", null).create();
				dialog.show();
			}
			break;
		case R.id.tv_ok:
			// Each mode has its own check: photo mode needs at least one path, and video mode
			// needs a recorded file and a total of at least 5000 ms, so a total of 4800 ms is
			// rejected.
			if (isPhoto) {
				if (photo_list == null || photo_list.isEmpty()) {
					ToastUtil.showToast(this, "您还没有拍摄任何照片呢");
					return;
				}
			} else {
				if (TextUtils.isEmpty(videoPath)) {
					ToastUtil.showToast(this, "您还没有拍摄任何视频呢");
					return;
				}
				if (video_time < 5 * 1000) {
					ToastUtil.showToast(this, "拍摄的视频大于5s最佳哦");
					return;
				}
			}
			// mList is rebuilt on each confirm so that repeated confirms do not pile up entries.
			mList.clear();
			if (isPhoto) {
				for (int i = 0; i < photo_list.size(); i++) {
					BrokeObj obj = new BrokeObj();
					obj.setPhotopath(photo_list.get(i));
					obj.setPhoto(isPhoto);
					mList.add(obj);
				}
				setResult();
			} else {
				// In video mode mList is filled only after the segments are merged, in
				// onPostExecute.
				startPublishActivity();
			}
			break;
		case R.id.ll_light:
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				if (!isLight) {
					turnOnLight();
				} else {
					turnOffLight();
				}
			} else {
				ToastUtil.showToast(this, "你的设备不支持闪光灯");
			}

			break;
		case R.id.tv_upload:
			if (isPhoto) {
				// Passes the current photo count with request code 1001; the chosen photos come
				// back in onActivityResult.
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
		case R.id.tv_delete:
			if (isDelete) {
				// Pre-decrementing childnum removes the last divider piece and leaves the count
				// equal to the remaining pieces.
				ll_line.removeViewAt(--childnum);
				File file = new File(video_list.get(video_list.size() - 1));
				file.delete();
				video_list.remove(video_list.size() - 1);
				// Sums every width except the last, which gives the bar end of the previous
				// segment; widths [324, 216] give 324, and width_1 is set to that value so that
				// the next addLine measures from there.
				int width = 0;
				int size = width_list.size();
				for (int i = 0; i < size - 1; i++) {
					width = width + width_list.get(i);
				}
				width_list.remove(size - 1);
				width_1 = width;
				setProgressBarLengh(width);
				// This is the reverse of the mapping in timeRun: the remaining bar width is turned
				// back into milliseconds. For example, 300 px with width 1000 gives 300 * 50000 /
				// 1000 = 15 000 ms. Summing widths keeps the total time in step with the segments
				// that are left.
				video_time = (long) (width * (50 * 1.0f * 1000) / Constants.SCREEN_WIDTH);
				tv_my_title.setText(DateUtil.format(video_time, "mm:ss"));
				// With no segments left, the cancel button takes the place of delete again.
				if (video_list.isEmpty()) {
					tv_delete.setVisibility(View.GONE);
					tv_cancle.setVisibility(View.VISIBLE);
				}
			} else {
				// On the first tap the overlay of the last divider piece is recolored to show
				// which segment a second tap would delete.
				TextView tv_tranp = (TextView) ll_line.getChildAt(childnum - 1).findViewById(R.id.tv_tranp);
				tv_tranp.setBackgroundColor(getResources().getColor(R.color.te85932));
			}
			// After a confirmed delete isDelete goes back to false, so the next tap only marks
			// again.
			isDelete = !isDelete;
			tv_delete.setSelected(isDelete);
			break;
		default:
			break;
		}

	}

	class TakeVideoListener implements View.OnTouchListener {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches are handled only while video_time is at most 50 000 ms; timeRun clamps the
			// total to exactly that value.
			if (video_time <= 50 * 1000) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					beginTime = System.currentTimeMillis();// 获取开始时间
					vibrate(100);
					tv_take_video.setBackgroundResource(R.drawable.im_video_on);
					tv_cancle.setVisibility(View.GONE);
					tv_delete.setVisibility(View.VISIBLE);
					startRecorder();
					cameraFragment.setTouchable(false);
					break;
				case MotionEvent.ACTION_UP:
					// singleTime comes from timeRun's last tick, which runs every 500 ms, not from
					// the moment of release.
					video_time = video_time + singleTime;
					stopRecordOperation();
					cameraFragment.setTouchable(true);
					break;
				default:
					break;
				}
			}
			// Consuming every event ensures ACTION_UP reaches this listener after ACTION_DOWN.
			return true;
		}
	}

	private void startPublishActivity() {
		new AsyncTask<String, String, String>() {
			ProgressDialog proDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is created only while the screen is not finishing.
				if (!isFinishing()) {
					proDialog = new ProgressDialog(FactCameraActivity.this);
					proDialog.setMessage("正在合成视频，请稍后");
					proDialog.setCanceledOnTouchOutside(false);
					proDialog.show();
				}
			}

			@Override
			protected String doInBackground(String... params) {
				// The merged file path replaces videoPath; the segment paths stay in video_list,
				// so deleteDepartVideo can still remove them.
				videoPath = FileUtil.combineMp4(video_list);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				proDialog.dismiss();
				// Builds a single video entry: its thumbnail comes from the merged file and its
				// duration is the summed video_time.
				BrokeObj obj = new BrokeObj();
				obj.setPhotopath(FileUtil.getVideoThumb(videoPath));
				obj.setPhoto(isPhoto);
				obj.setTime(video_time);
				obj.setVideoPath(videoPath);
				mList.add(obj);
				setResult();
			}
		}.execute();
	}

	/**
	 * turnOnLight and turnOffLight keep the label, the selected state of ll_light and isLight in
	 * sync with the fragment's torch.
	 */
	private void turnOnLight() {
		cameraFragment.turnOnLight();
		tv_light_status.setText("打开");
		ll_light.setSelected(true);
		isLight = true;
	}

	private void turnOffLight() {
		cameraFragment.turnOffLight();
		tv_light_status.setText("关闭");
		ll_light.setSelected(false);
		isLight = false;
	}

	private void stopRecordOperation() {
		// Does nothing when no recorder is active, as after startRecorder failed and released it.
		if (recorder != null) {
			vibrate(100);
			tv_take_video.setBackgroundResource(R.drawable.im_video_off);
			// The recorder is released before its path is stored and the timer is removed before
			// addLine, so the divider piece uses the last width timeRun set.
			releaseMediaRecorder();
			handler.removeCallbacks(timeRun);
			video_list.add(videoPath);
			turnOffLight();
			addLine();
		}
	}

	private void startRecorder() {
		tv_my_title.setText("00:00");
		recorder = new MediaRecorder();
		// The camera is unlocked before setCamera so that MediaRecorder can use it; the sources
		// must be set before setProfile.
		cameraFragment.getCamera().unlock();
		recorder.setCamera(cameraFragment.getCamera());
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 视频源
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 录音源为麦克风
		recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
		recorder.setVideoFrameRate(35);
		recorder.setMaxFileSize(50 * 1024 * 1024);
		recorder.setMaxDuration(50 * 1000);
		recorder.setOrientationHint(90);
		recorder.setPreviewDisplay(cameraFragment.getHolder().getSurface());
		String fileName = DateUtil.format(System.currentTimeMillis(), "yyyyMMddHHmmss");
		try {
			File file = new File(AppConfig.DIR_VID);
			if (!file.exists()) {
				file.mkdirs();
				file.createNewFile();
			}
			// createTempFile adds a unique part to the timestamp name, so two segments started in
			// the same second get different files.
			videoPath = File.createTempFile(fileName, ".mp4", file).getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		recorder.setOutputFile(videoPath);
		try {
			recorder.prepare();
			recorder.start();
			// The timer starts only after start succeeds; on failure the recorder is released and
			// nulled, so the later release does nothing.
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
				// stop may throw, for example when a recording holds no data yet; each exception
				// is logged so that release and the nulling of recorder always run.
				recorder.stop();
			} catch (IllegalStateException e) {
				Log.i("Exception", Log.getStackTraceString(e));
			} catch (RuntimeException e) {
				Log.i("Exception", Log.getStackTraceString(e));
			} catch (Exception e) {
				Log.i("Exception", Log.getStackTraceString(e));
			}
			recorder.release();
			recorder = null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// 1001 is the photo picker, whose picks are appended to the taken photos. 1003 is the
			// publish screen. A picked video arrives as a SelectVideoEvent instead.
			if (requestCode == 1001) {
				ArrayList<PicSelectObj> pic = (ArrayList<PicSelectObj>) data.getSerializableExtra("data");
				// Each picked path is appended to photo_list and the counter shows the new size.
				for (int i = 0; i < pic.size(); i++) {
					String path = pic.get(i).getImg_path();
					photo_list.add(path);
					tv_photo_num.setText(photo_list.size() + "");
				}
			} else if (requestCode == REQ_CODE_PUBLISH) {
				// Flag 1 means the fact was published, so this screen closes. Otherwise "data" holds
				// the entries kept on the publish screen: photo mode takes them over, video mode
				// resets only when nothing came back.
				if (data.getFlags() == 1) {
					finish();
				} else {
					// The list may be absent; both branches below check for null.
					ArrayList<BrokeObj> list = (ArrayList<BrokeObj>) data.getSerializableExtra("data");
					if (isPhoto) {
						mList.clear();
						photo_list.clear();
						if (list != null && !list.isEmpty()) {
							for (int i = 0; i < list.size(); i++) {
								photo_list.add(list.get(i).getPhotopath());
							}
							mList.addAll(list);
						}
						tv_photo_num.setText(mList.size() + "");
					} else if (list == null || list.isEmpty()) {
						mList.clear();
						video_time = 0;
						tv_my_title.setText("00:00");
						// Deletes the segment files and the merged file, then the zero-width call
						// clears the divider pieces, widths and counters.
						deleteDepartVideo();
						setProgressBarLengh(0);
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
		// Events from selection pages opened with another type are ignored.
		if (event.getId() == SELECT_VIDEO_TYPE) {
			Video video = event.getVideo();
			BrokeObj obj = new BrokeObj();
			obj.setPhotopath(FileUtil.getVideoThumb(video.getPath()));
			obj.setPhoto(false);
			obj.setTime(Long.valueOf(video.getDuration()));
			obj.setVideoPath(video.getPath());
			// mList is replaced by this single video; recorded segments are left as they are.
			mList.clear();
			mList.add(obj);
			setResult();
		}
	}

	/**
	 * Opens PublishFactActivity with mList under "data". Its result comes back as REQ_CODE_PUBLISH.
	 */
	public void setResult() {
		startActivityForResult(PublishFactActivity.class, mList, REQ_CODE_PUBLISH);
	}

	private void vibrate(long milliseconds) {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// getSystemService may return null, so the vibration is skipped in that case.
		if (vibrator != null) {
			vibrator.vibrate(milliseconds);
		}
	}

	/**
	 * Reposts itself every 500 ms while recording, showing the finished total plus the current
	 * segment in the title.
	 */
	private Runnable timeRun = new Runnable() {

		@Override
		public void run() {
			singleTime = System.currentTimeMillis() - beginTime;
			tv_my_title.setText(DateUtil.format(video_time + singleTime, "mm:ss"));
			// Past 50 s it shows an alert, sets video_time to 50 000, zeroes singleTime and stops
			// rescheduling, so the total stays 50 000 ms after release; the recorder is not
			// stopped here.
			if (video_time + singleTime > 50 * 1000) {
				AlertDialog dialog = new AlertDialog.Builder(FactCameraActivity.this).setTitle("提示").setMessage("视频时间够咯，松手吧").setPositiveButton("确定", null).create();
				dialog.show();
				video_time = 50 * 1000;
				singleTime = 0;
				return;
			}
			// Rescheduled before the bar is resized, so the next tick is queued even while this
			// one draws.
			handler.postDelayed(timeRun, 500);
			// Maps elapsed time onto the bar, where Constants.SCREEN_WIDTH pixels equal 50 s. For example,
			// 25 000 ms with a width of 1080 gives 25000 * 1080 / 50000 = 540 px.
			int progress_lengh = (int) ((video_time + singleTime) * Constants.SCREEN_WIDTH / (50 * 1.0f * 1000));
			setProgressBarLengh(progress_lengh);
		}
	};

	private void deleteDepartVideo() {
		// The files are removed and the list cleared; videoPath is deleted and cleared only when
		// segments existed.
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
	 * Fades the cursor from opaque to clear over 1000 ms, and onAnimationEnd starts it again, so
	 * the cursor blinks for as long as the screen is shown.
	 */
	AlphaAnimation mHideAnimation;

	private void setHideAnimation() {
		mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		mHideAnimation.setDuration(1000);
		mHideAnimation.setFillAfter(true);
		mHideAnimation.setRepeatMode(Animation.RESTART);
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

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
		// A width of zero fully resets the segment bar, so the divider pieces, widths, childnum
		// and width_1 start over.
		if (dim == 0) {
			ll_line.removeAllViews();
			width_list.clear();
			childnum = 0;
			width_1 = 0;
		}
		ViewGroup.LayoutParams lp_bar = pb_bar.getLayoutParams();
		lp_bar.width = dim;
		pb_bar.setLayoutParams(lp_bar);
		// width_2 remembers the width last set, which addLine uses as the end of the new segment.
		width_2 = dim;
	}

	@SuppressLint("InflateParams")
	private void addLine() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.childview_black_line, null);
		LinearLayout ll_tranp = (LinearLayout) view.findViewById(R.id.ll_tranp);
		ViewGroup.LayoutParams lp = ll_tranp.getLayoutParams();
		// The new piece spans the growth since the last segment: a bar at 540 with width_1 at 324
		// gives 216 px.
		lp.width = width_2 - width_1;
		ll_tranp.setLayoutParams(lp);
		ll_line.addView(view);
		width_list.add(lp.width);
		// width_1 moves to the bar's current width, so the next piece starts where this one ends.
		width_1 = pb_bar.getLayoutParams().width;
		childnum++;
	}

	@Override
	public void onCameraError() {
		// A camera that cannot be opened closes the screen after a toast.
		ToastUtil.showToast(this, "相机初始化失败");
		finish();
	}

	@Override
	public void onPictureTaken(Bitmap bitmap) {
		// The file name is the current time in milliseconds under DIR_IMG; the counter then shows
		// the new size of photo_list.
		String jpegName = AppConfig.DIR_IMG + System.currentTimeMillis() + ".jpg";
		FileUtil.saveBitmap(this, bitmap, jpegName);
		photo_list.add(jpegName);
		tv_photo_num.setText(photo_list.size() + "");
	}

	@Override
	public void onLeftSlide() {
		// Switches to photo mode only from video mode; the progress bar is hidden, but the
		// segments and their pieces are kept.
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
			tv_my_title.setText(DateUtil.format(video_time, "mm:ss"));
			isPhoto = false;
			rl_progressbar.setVisibility(View.VISIBLE);
			// With no segments the bar is reset to zero and cancel is shown; otherwise delete is
			// shown so that the last segment can be removed.
			if (video_list.isEmpty() || video_list == null) {
				setProgressBarLengh(0);
				tv_delete.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.VISIBLE);
			} else {
				tv_delete.setVisibility(View.VISIBLE);
				tv_cancle.setVisibility(View.GONE);
			}
		}
	}

}
