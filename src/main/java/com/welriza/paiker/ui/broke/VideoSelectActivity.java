/*
 * Lets the user pick one video from the device's external media store and returns it to the caller
 * as an activity result. findView creates the list and its grid adapter, getData fills the list on
 * a background thread, and the adapter is refreshed when that work finishes. A tap on a grid item
 * returns that entry at once.
 */
package com.welriza.paiker.ui.broke;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.VideoSelectAdapter;
import com.welriza.paiker.obj.PicSelectObj;
import com.welriza.paiker.widget.RightWordTitle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频选择
 */
@SuppressWarnings("rawtypes")
public class VideoSelectActivity extends BaseActivity {

    private GridView gv_pic;
    private LinearLayout ll_ok;
    private LinearLayout ll_shade;
    private ArrayList<PicSelectObj> mList;
    private VideoSelectAdapter adapter;

    public VideoSelectActivity() {
        super(R.layout.act_pic_select);
    }

    @Override
    protected void getData() {
        // The media query runs off the main thread; only the adapter refresh runs in
        // onPostExecute, so adapter must already exist from findView.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                getLocalVideo();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                adapter.notifyDataSetChanged();
            }

        }.execute();
    }

    /**
     * 将本地所有的视频添加到集合中
     */
    private void getLocalVideo() {
        ContentResolver resolver = getContentResolver();
        // Asks only for each video's file path and duration columns, with no filter or sort order.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null, null);
        if (cursor != null) {
            // The first row is read after moveToFirst and the loop reads the rest; with 3 rows,
            // row one is read here and rows two and three at i = 1 and 2.
            if (cursor.moveToFirst()) {
                PicSelectObj videoObj = new PicSelectObj();
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                videoObj.setPath(path);
                // The duration from MediaStore, in milliseconds, is stored through setVideo_size.
                videoObj.setVideo_size(duration);
                // The list is filled on the background thread while the adapter holds the same
                // list, so the grid sees the new entries after notifyDataSetChanged.
                mList.add(videoObj);
            }
            for (int i = 1; i < cursor.getCount(); i++) {
                if (cursor.moveToNext()) {
                    PicSelectObj videoObj = new PicSelectObj();
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    videoObj.setPath(path);
                    videoObj.setVideo_size(duration);
                    mList.add(videoObj);
                }
            }
            cursor.close();
        }


    }

    @Override
    protected void findView() {
        gv_pic = (GridView) findViewById(R.id.gv_pic);

        // mList has to exist before getData runs, because getLocalVideo adds to it without
        // creating it.
        mList = new ArrayList<PicSelectObj>();


        adapter = new VideoSelectAdapter(this, mList);
        gv_pic.setAdapter(adapter);

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // The chosen entry is returned under the "data" extra with RESULT_OK, and the
                // activity finishes at once.
                i.putExtra("data", (Serializable) mList.get(position));
                setResult(RESULT_OK, i);
                finish();
            }
        });

        ll_ok = (LinearLayout) findViewById(R.id.ll_ok);
        ll_shade = (LinearLayout) findViewById(R.id.ll_shade);
    }

    @Override
    protected void refreshView() {
        // A single tap already returns the choice, so the confirm bar and shade are hidden.
        ll_ok.setVisibility(View.GONE);
        ll_shade.setVisibility(View.GONE);

        RightWordTitle title = new RightWordTitle(this);
        title.setTitle("选择视频");
    }

}
