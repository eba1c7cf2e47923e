/*
 * Lists the .mp4 clips found under jtpk/video on external storage, grouped into days by the first
 * eight digits of their file names, and lets the user play, delete or publish them. Most actions
 * arrive as EventMine events on EventBus: the activity registers in onCreate, unregisters in
 * onDestroy, and onEvent dispatches on the event code. Selection mode for multi-delete is kept in
 * isSelect and copied into the DeleteVideoList singleton, whose list holds the chosen paths until
 * Delete or Cancel clears it. Publishing turns a clip into a BrokeObj and opens a dialog leading
 * to one of two publishing screens, each behind a login check.
 */
package com.pritatra.paiker.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.DeleteVideoList;
import com.pritatra.paiker.data.entity.broke.BrokeObj;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.broke.PublishFactActivity;
import com.pritatra.paiker.ui.broke.PublishReportActivity;
import com.pritatra.paiker.ui.mine.adapter.EventMine;
import com.pritatra.paiker.ui.mine.adapter.LocalVideoListAdapter;
import com.pritatra.paiker.utils.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的拍客记录仪资料
 */
public class MyRecordDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code given to both publishing screens started from showNextPublishDialog.
     */
    private static final int REQ_CODE_PUBLISH = 1003;

    /**
     * Clips grouped by day as built by timesort, one inner list of absolute paths per day; it is
     * null when the folder check fails or listing throws, and each rescan replaces it.
     */
    private ArrayList<ArrayList<String>> mDatePath = null;

    private LocalVideoListAdapter mAdapter;

    private boolean isSelect = false;

    /**
     * A single object reused for every publish event, with its fields overwritten each time; mList
     * is only ever cleared and then given this object, so it holds at most this one entry.
     */
    private BrokeObj brokeObj = new BrokeObj();

    private ArrayList<BrokeObj> mList = new ArrayList<>();

    private RelativeLayout rl_activity_my_record_data;

    private ListView lv_video;

    private TextView tv_cancel;

    private TextView tv_delete;

    private LinearLayout ll_menu;

    private Window dialogWindow;

    private MyRecordDataDialog dialog;

    private WindowManager.LayoutParams lp;

    private RelativeLayout rl_record_publish;

    private RelativeLayout rl_record_play;

    private RelativeLayout rl_record_delete;

    private PopupWindow menu;

    private String before = "";

    private String clickPath = "";

    /**
     * Thumbnails are looked up as this folder plus the clip's file name plus .jpg, so a clip named
     * 20180101_01.mp4 maps to jtpk/image/20180101_01.mp4.jpg.
     */
    private String thumbNailPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/image/";

    /**
     * Last touch position inside the root layout, in pixels from its top-left corner; y below
     * works the same way, and showCitySelect uses both as the popup offset.
     */
    private int x = 0;

    private int y = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record_data);
        EventBus.getDefault().register(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
    }


    private void initView() {
        rl_activity_my_record_data = (RelativeLayout) findViewById(R.id.rl_activity_my_record_data);
        lv_video = (ListView) findViewById(R.id.lv_video);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        tv_cancel.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        // One dialog is built here and reused; each click event sets a new path on it and shows it
        // again.
        dialog = new MyRecordDataDialog(this);
        dialog.dismiss();

        // Returning false records the coordinates without consuming the touch, so normal touch
        // handling continues.
        rl_activity_my_record_data.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                x = (int) event.getX();
                y = (int) event.getY();
                return false;
            }
        });

        mAdapter = new LocalVideoListAdapter(this);
        lv_video.setAdapter(mAdapter);
        // The first scan runs on the UI thread; a null or empty result leaves the adapter without
        // data.
        mDatePath = ListVideoFiles();
        if (null != mDatePath && mDatePath.size() > 0) {
            mAdapter.setData(mDatePath);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: if either storage permission is missing, both are requested with
        // code 124, which onRequestPermissionsResult handles by rescanning.
        int permissionCheck = ContextCompat.checkSelfPermission(MyRecordDataActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheck1 = ContextCompat.checkSelfPermission(MyRecordDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED || permissionCheck1 != PackageManager.PERMISSION_GRANTED) { // 没有这些权限去申请
            ActivityCompat.requestPermissions(MyRecordDataActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 124);
        }
    }

    /**
     * Both choices need a logged-in user; otherwise a toast is shown and the login screen opened
     * instead of publishing. Either screen receives mList.
     */
    private void showNextPublishDialog() {
        NextPublishDialog dialog = new NextPublishDialog(this);
        dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {
            @Override
            public void factClick() {
                if (DataManager.getInstance().isLogin()) {
                    startActivityForResult(PublishFactActivity.class, mList, REQ_CODE_PUBLISH);
                } else {
                    ToastUtil.showToast(MyRecordDataActivity.this, R.string.please_login_first);
                    UiHelper.toLoginActivity(MyRecordDataActivity.this);
                }
            }

            @Override
            public void reportClick() {
                if (DataManager.getInstance().isLogin()) {
                    Intent intent = new Intent(MyRecordDataActivity.this, PublishReportActivity.class);
                    intent.putExtra("data", mList);
                    // The cast selects the Serializable overload of putExtra for this fixed label.
                    intent.putExtra("type", (Serializable) "\u62cd\u5ba2\u8ba4\u8bc1\u8bb0\u5f55\u4eea");
                    startActivityForResult(intent, REQ_CODE_PUBLISH);
                } else {
                    ToastUtil.showToast(MyRecordDataActivity.this, R.string.please_login_first);
                    UiHelper.toLoginActivity(MyRecordDataActivity.this);
                }
            }
        });
        dialog.show();
    }

    @Subscribe
    public void onEvent(EventMine eventMine) {
        if (eventMine.getCode().equals("select")) {
            // Entering selection mode shows the bottom menu and empties any earlier selection, so
            // a new batch starts empty.
            isSelect = true;
            DeleteVideoList.getInstance().setSelect(isSelect);
            ll_menu.setVisibility(View.VISIBLE);
            DeleteVideoList.getInstance().getList().clear();
        } else if (eventMine.getCode().equals("publish_my_record_video")) {
            String mVideoPath = eventMine.getData();
            // A null or empty path is ignored; otherwise the clip's path, thumbnail path, photo
            // flag and duration are written into brokeObj before the dialog opens.
            if (null != mVideoPath && !mVideoPath.equals("")) {
                brokeObj.setVideoPath(mVideoPath);
                File file = new File(mVideoPath);
                String img = file.getName();
                String itemThumbNailPath = thumbNailPath + img + ".jpg";
                brokeObj.setPhotopath(itemThumbNailPath);
                brokeObj.setPhoto(false);
                // METADATA_KEY_DURATION gives the length in milliseconds as text, for example
                // "15000" for a 15-second clip, which is parsed into the long time field.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(brokeObj.getVideoPath());
                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                brokeObj.setTime(Long.valueOf(duration));
                if (!before.equals(brokeObj.getVideoPath())) {
                    mList.clear();
                    mList.add(brokeObj);
                }
                showNextPublishDialog();
                // Publishing also leaves selection mode and hides the bottom menu.
                isSelect = false;
                mAdapter.setSelect(isSelect);
                mAdapter.notifyDataSetChanged();
                ll_menu.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        } else if (eventMine.getCode().equals("delete_my_record_video")) {
            String mVideoPath = eventMine.getData();
            // Only an existing regular file is deleted; the folder is then rescanned on this
            // thread and the adapter gets the new grouping.
            File video = new File(mVideoPath);
            if (video.isFile() && video.exists()) {
                video.delete();
                ToastUtil.showToast(MyRecordDataActivity.this, "\u89c6\u9891\u5220\u9664\u6210\u529f");
                mDatePath = ListVideoFiles();
                mAdapter.setData(mDatePath);
                mAdapter.notifyDataSetChanged();
            }
        } else if (eventMine.getCode().equals("click")) {
            String mVideoPath = eventMine.getData();
            // For a non-empty path the shared dialog is centred, given the path and shown.
            if (!mVideoPath.equals("") && mVideoPath.length() > 0) {
                dialogWindow = dialog.getWindow();
                lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);
                dialog.setPath(mVideoPath);
                dialog.show();
            }
        }
    }

    /**
     * Scans the clip folder and returns the grouped paths, also storing them in mDatePath. A
     * permission request made here does not wait for an answer, since requestPermissions returns
     * at once, and the scan goes ahead anyway. Returns null when the folder check fails or listing
     * throws.
     */
    public ArrayList<ArrayList<String>> ListVideoFiles() {
        ArrayList<ArrayList<String>> list = null;
        ArrayList<String> mPathList = new ArrayList<>();
        int permissionCheck = ContextCompat.checkSelfPermission(MyRecordDataActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheck1 = ContextCompat.checkSelfPermission(MyRecordDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED || permissionCheck1 != PackageManager.PERMISSION_GRANTED) { // 没有这些权限去申请
            ActivityCompat.requestPermissions(MyRecordDataActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 124);
        }
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File mAppPath = new File(rootPath + "/jtpk/video/");
        if (mAppPath.exists() && mAppPath.length() > 0) {
            // listFiles returns null on an I/O error; iterating over null then throws inside the
            // try and the catch returns null. Files arrive in listFiles order, which is not
            // guaranteed, and timesort groups them in that order.
            File[] childfiles = mAppPath.listFiles();
            try {
                for (File f : childfiles) {
                    if (f.getAbsolutePath().endsWith(".mp4")) {
                        mPathList.add(f.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return list;
            }
            mDatePath = timesort(mPathList);
            return mDatePath;
        } else {
            // The toast is posted through runOnUiThread because this method also runs on a worker
            // thread after a multi-delete.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(getApplicationContext(), "\u672c\u5730\u6ca1\u6709\u53ef\u7528\u7684\u6293\u62cd\u89c6\u9891\uff0c\u8bf7\u4ece\u4ea4\u901a\u62cd\u5ba2\u8bb0\u5f55\u4eea\u4e0b\u8f7d\uff01");
                }
            });
        }
        return list;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 124:
                // grantResults[0] belongs to WRITE_EXTERNAL_STORAGE, the first entry of the
                // request array, so only that result decides whether the list is reloaded.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mDatePath = ListVideoFiles();
                    mAdapter.setData(mDatePath);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching a destroyed activity; registration happens
        // once, in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Groups paths by the first 8 characters of the file name, keeping only names that start with
     * a date (yyyyMMdd, as the recorder names its clips). It does not sort: a new group starts
     * whenever the day changes between consecutive qualifying entries. For example a.mp4 from
     * 20180101, b.mp4 from 20180101 and c.mp4 from 20180102 give [[a, b], [c]].
     */
    public ArrayList<ArrayList<String>> timesort(ArrayList<String> list) {
        // path holds the first path of the open group, and its first eight characters are the day
        // compared against.
        String path = null;
        ArrayList<ArrayList<String>> mDatePath = new ArrayList<>();
        ArrayList<String> pathList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i));
            // The pattern guarantees at least eight leading digits, so substring(0, 8) below
            // cannot fail for this name.
            if (file.getName().matches("\\d{8}.*")) {
                if (i == 0) {
                    path = list.get(i);
                }
                String time = file.getName().substring(0, 8);
                // When the first qualifying name is not at index 0, path falls back to the list's
                // first entry.
                if (path == null) {
                    path = list.get(0);
                }
                File file1 = new File(path);
                String time1 = file1.getName().substring(0, 8);
                if (time1.equals(time)) {
                    pathList.add(list.get(i));
                } else {
                    // A different day closes the open group and starts a new one that this path
                    // opens.
                    mDatePath.add(pathList);
                    pathList = new ArrayList<>();
                    path = list.get(i);
                    pathList.add(list.get(i));
                }
            }
        }
        // The last open group is always added, even when no name qualified, which gives [[]] for
        // such input.
        mDatePath.add(pathList);
        // Empty groups, such as that trailing one, are dropped here, so an empty input list yields
        // an empty result.
        for (int i = 0; i < mDatePath.size(); i++) {
            if (mDatePath.get(i).size() <= 0) {
                mDatePath.remove(i);
            }
        }
        return mDatePath;
    }


    @Override
    public void onClick(View v) {
        // Handles the bottom menu's Cancel and Delete and the three popup rows built in
        // showCitySelect.
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel leaves selection mode and forgets the chosen paths without deleting
                // anything.
                isSelect = false;
                DeleteVideoList.getInstance().setSelect(isSelect);
                mAdapter.notifyDataSetChanged();
                ll_menu.setVisibility(View.GONE);
                DeleteVideoList.getInstance().getList().clear();
                break;
            case R.id.tv_delete:
                // With nothing selected only a toast is shown, but selection mode is still left at
                // the end of this case.
                if (DeleteVideoList.getInstance().getList().size() == 0) {
                    ToastUtil.showToast(MyRecordDataActivity.this, "\u8bf7\u9009\u62e9\u8981\u64cd\u4f5c\u7684\u89c6\u9891\uff01");
                } else {
                    for (int i = 0; i < DeleteVideoList.getInstance().getList().size(); i++) {
                        // Each selected path is deleted only if it is an existing regular file;
                        // other paths are skipped silently.
                        File video = new File((String) DeleteVideoList.getInstance().getList().get(i));
                        if (video.isFile() && video.exists()) {
                            video.delete();
                        }
                    }
                    ToastUtil.showToast(MyRecordDataActivity.this, "\u89c6\u9891\u5220\u9664\u6210\u529f");
                    DeleteVideoList.getInstance().getList().clear();
                    // The folder rescan runs off the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            final ArrayList<ArrayList<String>> result = ListVideoFiles();
                            // the adapter may only be changed on the UI thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDatePath = result;
                                    mAdapter.setData(mDatePath);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }.start();
                    // This runs before the rescan finishes, so it redraws the current data; the
                    // new grouping arrives through the runnable above.
                    mAdapter.notifyDataSetChanged();
                }
                isSelect = false;
                DeleteVideoList.getInstance().setSelect(isSelect);
                ll_menu.setVisibility(View.GONE);
                break;
            case R.id.rl_record_publish:
                // Publish and delete are reposted as events, so the popup shares onEvent's publish
                // and delete branches.
                EventBus.getDefault().post(new EventMine("publish_my_record_video", clickPath));
                menu.dismiss();
                break;
            case R.id.rl_record_play:
                //调用系统自带的播放器
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + clickPath), "video/mp4");
                startActivity(intent);
                menu.dismiss();
                break;
            case R.id.rl_record_delete:
                EventBus.getDefault().post(new EventMine("delete_my_record_video", clickPath));
                menu.dismiss();
                break;
        }
    }

    /**
     * Inflates the three-row menu and shows it as a focusable popup at the last touch point (x,
     * y), measured from the root layout's top-left corner.
     */
    private void showCitySelect() {
        View popWindow = LayoutInflater.from(this).inflate(R.layout.dialog_record_data,
                null);

        rl_record_publish = (RelativeLayout) popWindow.findViewById(R.id.rl_record_publish);
        rl_record_play = (RelativeLayout) popWindow.findViewById(R.id.rl_record_play);
        rl_record_delete = (RelativeLayout) popWindow.findViewById(R.id.rl_record_delete);
        rl_record_publish.setOnClickListener(this);
        rl_record_play.setOnClickListener(this);
        rl_record_delete.setOnClickListener(this);

        menu = new PopupWindow(popWindow,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.setTouchable(true);
        menu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // A background drawable is set so that touches outside the popup dismiss it, which older
        // Android releases require.
        menu.setBackgroundDrawable(new BitmapDrawable());
        menu.showAtLocation(rl_activity_my_record_data, Gravity.TOP | Gravity.LEFT, x, y);
    }

}
