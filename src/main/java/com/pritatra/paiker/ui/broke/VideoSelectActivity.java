/*
 * Lets the user choose a video, grouped by album, and returns the choice through EventBus.
 * onCreate reads the "type" extra and starts initVideosThread. That thread loads videos from
 * VideoProvider, groups them by album into AllList, and posts the full list to mHandler. The
 * handler runs on the main thread, where it builds the grid adapter and the album dialog. Tapping
 * the title opens the dialog, and picking an album swaps the grid's data and title. A FinishEvent
 * makes the activity post SelectVideoEvent with the video and the type, then finish.
 */
package com.pritatra.paiker.ui.broke;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.Video;
import com.pritatra.paiker.data.event.FinishEvent;
import com.pritatra.paiker.data.event.SelectVideoEvent;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.broke.adapter.SelectVideoActivity_BottomListDialogAdapter;
import com.pritatra.paiker.ui.broke.adapter.SelectVideoGridAdapter;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video_select)
public class VideoSelectActivity extends BaseActivity {
    /**
     * Intent extra key for the type. A missing extra reads as 0, which initData treats as an
     * error.
     */
    public static final String TYPE_CODE = "type";
    private SelectVideoGridAdapter adapter;
    private BottomListDialog bottomListDialog;
    /**
     * Maps album name to its videos. A fixed label key with a leading space holds the full list of
     * every video.
     */
    private Map<String,List<Video>> AllList;
    private int type = 0;
    /**
     * tv_title and gv_video are filled by xUtils view injection rather than findViewById.
     */
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.gv_video)
    private GridView gv_video;

    private Activity activity = this;
    /**
     * The handler is created with the activity, so handleMessage runs on the main thread and can
     * touch views. Only message 1, which carries the video list, is handled; message 0 falls
     * through with no effect.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<Video> arrayList = (List<Video>) msg.obj;
                    adapter = new SelectVideoGridAdapter(VideoSelectActivity.this, arrayList);
                    gv_video.setAdapter(adapter);
                    gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        }
                    });
                    // The album dialog is three quarters of the screen width; for example, 1080 px
                    // wide gives 810.
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    final SelectVideoActivity_BottomListDialogAdapter bottomListDialogAdapter = new SelectVideoActivity_BottomListDialogAdapter(activity,AllList);
                    //屏幕 3/4
                    bottomListDialog = new BottomListDialog.Builder(activity,
                            bottomListDialogAdapter,
                            (int) (dm.widthPixels * 0.75))
                            .setOnItemClickListener(new BottomListDialog.OnItemClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    dialog.dismiss();
                                    // Turns the clicked position into an album name by indexing
                                    // the map's key set. The dialog's row order must therefore
                                    // match that key order.
                                    String album = (String) bottomListDialogAdapter.getAllList().keySet().toArray()[which];
                                    adapter.setData(bottomListDialogAdapter.getAllList().get(album));
                                    adapter.notifyDataSetChanged();
                                    tv_title.setText(album);
                                }
                            })
                            .create();

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initData();
        initViews();
    }

    private void initData(){
        // finish only schedules closing, so after the toast this method still goes on to start the
        // loader thread.
        type = getIntent().getIntExtra(TYPE_CODE,0);
        if (type == 0){
            ToastUtil.showToast(this,"数据错误，请重试");
            finish();
        }
        initVideosThread initVideosThread = new initVideosThread();
        initVideosThread.start();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays null until message 1 arrives. With no videos it is never built,
                // so tapping the title does nothing.
                if(bottomListDialog != null){
                    bottomListDialog.show();
                }
            }
        });
    }

    @Subscribe
    public void onEvent(FinishEvent event){
        // Passes on the chosen video together with the type this screen was opened with, so the
        // receiver can tell which request it answers.
        EventBus.getDefault().post(new SelectVideoEvent(event.getVideo(),type));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs the video query off the main thread. Views are only touched once the result reaches
     * mHandler.
     */
    class initVideosThread extends Thread {
        @Override
        public void run() {
            super.run();
            VideoProvider videoProvider = new VideoProvider(activity);
            List<Video> allVideos = videoProvider.getList();
            List<Video> arrayList = new ArrayList<>();
            AllList = new HashMap<String,List<Video>>();
            AllList.put(" 所有视频",allVideos);
            for (Video v:allVideos) {
                String album = v.getAlbum();
                // Videos with a null or empty album are grouped under "Camera". For example,
                // albums "DCIM", "" and "DCIM" give "Camera" one video and "DCIM" two, alongside
                // the all-videos key.
                if (TextUtils.isEmpty(album)){
                    album = "Camera";
                }
                if (AllList.containsKey(album)){
                    AllList.get(album).add(v);
                }else {
                    List<Video> templist = new ArrayList<>();
                    templist.add(v);
                    AllList.put(album,templist);
                }
            }
            // A non-empty list is sent as message 1, which builds the grid. An empty one sends
            // message 0, which the handler ignores.
            if (allVideos != null && allVideos.size() != 0) {
                arrayList = allVideos;
                Message message = new Message();
                message.what = 1;
                message.obj = arrayList;
                mHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }
    }
}
