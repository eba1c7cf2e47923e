/*
 * Lets the user pick up to nine images from the device's external media store and hands them on to
 * the publish screen. onCreate starts a background query that fills mDataList, and initViews binds
 * that same list to the grid adapter, so the grid refreshes once the query posts back. Tile taps
 * toggle selection flags in mDataList, and the OK button label tracks the count. OK wraps each
 * selected path in a BrokeObj, appends it to mList and opens PublishFactActivity for a result; a
 * result whose flags equal 1 closes this screen too.
 */
package com.pritatra.paiker.ui.broke;

import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.BrokeObj;
import com.pritatra.paiker.data.entity.broke.PicSelectObj;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.broke.adapter.PicSelectAdapter;
import com.pritatra.paiker.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pic_select)
public class PhotoSelectActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to recognise the return from the publish screen.
     */
    private static final int REQ_CODE_PUBLISH = 1003;

    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.Button_OK)
    private Button mBtnOk;
    @ViewInject(R.id.GridView_Pic)
    private GridView mGridView;

    private PicSelectAdapter mAdapter;
    /**
     * Shared by the background loader, the adapter and the click handlers; each entry's select
     * flag is the only record of what is chosen.
     */
    private ArrayList<PicSelectObj> mDataList = new ArrayList<>();
    /**
     * Upper bound on simultaneous selections, set in initData before any tap can be handled.
     */
    private int mSize;
    /**
     * Holds the BrokeObj items sent to the publish screen; it is replaced by an empty list on
     * every resume.
     */
    private ArrayList<BrokeObj> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting from an empty list on each resume means that pressing OK again after returning
        // from the publish screen sends only the current selection, not the earlier batch plus the
        // new one.
        mList = new ArrayList<>();
    }

    private void initData() {
        mSize = 9;
        // The media query runs off the main thread. onPostExecute runs on the main thread only
        // after onCreate has returned, so mAdapter from initViews already exists when it refreshes
        // the grid.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                getLocalPicture();
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitle.setText("图片选择");
        mAdapter = new PicSelectAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Counts the selections as they are before this tap, so the limit is checked
                // against the state the user sees.
                int num = 0;
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).isSelect()) {
                        num++;
                    }
                }
                // Only adding is blocked at the limit. With nine chosen, tapping an unselected
                // tile shows the toast, while tapping a selected one still deselects it and the
                // count drops from 9 to 8.
                if (num >= mSize && !mDataList.get(position).isSelect()) {
                    ToastUtil.showToast(PhotoSelectActivity.this, "最多选择" + mSize + "张");
                } else {
                    mDataList.get(position).setSelect(!mDataList.get(position).isSelect());
                    mAdapter.notifyDataSetChanged();
                    // Adjusts the pre-toggle count by one, so the button shows the new total
                    // without a recount.
                    if (mDataList.get(position).isSelect()) {
                        num++;
                    } else {
                        num--;
                    }
                    if (num > 0) {
                        mBtnOk.setText("确定（" + "已选择" + num + "张" + "）");
                    } else {
                        mBtnOk.setText("确定");
                    }
                }
            }
        });
    }

    /**
     * 获取本地图片
     */

    private void getLocalPicture() {
        // 查询媒体数据库
        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID}, null, null, null);

        // 遍历相册
        if (cur != null) {
            // The DATA column holds each image's file path, which becomes the tile's image path.
            int photoIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            ArrayList<PicSelectObj> temp_list = new ArrayList<>();
            // 循环遍历
            if (cur.moveToFirst()) {
                PicSelectObj md1 = new PicSelectObj();
                md1.setImg_path(cur.getString(photoIndex));
                md1.setSelect(false);
                temp_list.add(md1);
            }

            // Starts at 1 because moveToFirst already read the first row; a 5-row cursor gets 4
            // moveToNext calls covering rows 2 to 5, and an empty cursor adds nothing.
            for (int j = 1; j < cur.getCount(); j++) {
                if (cur.moveToNext()) {
                    PicSelectObj md1 = new PicSelectObj();
                    md1.setImg_path(cur.getString(photoIndex));
                    md1.setSelect(false);
                    temp_list.add(md1);
                }
            }
            // Copies the paths in reverse of the order the provider returned them, with no sort
            // order requested, so the last row returned appears first in the grid.
            for (int i = temp_list.size() - 1; i > -1; i--) {
                PicSelectObj md = new PicSelectObj();
                md.setImg_path(temp_list.get(i).getImg_path());
                md.setSelect(false);
                mDataList.add(md);
            }
            cur.close();
        }
    }

    /**
     * xUtils binds this one handler to both the cancel text and the OK button.
     */
    @Event({R.id.TextView_Cancle, R.id.Button_OK})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextView_Cancle:
                // Cancel clears every selection flag and resets the button label, leaving the
                // loaded list in place.
                for (int i = 0; i < mDataList.size(); i++) {
                    mDataList.get(i).setSelect(false);
                }
                mAdapter.notifyDataSetChanged();
                mBtnOk.setText("确定");
                break;
            case R.id.Button_OK:
                ArrayList<PicSelectObj> objList = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).isSelect()) {
                        objList.add(mDataList.get(i));
                    }
                }
                // With nothing chosen, the user is only told so and no screen is opened.
                if (objList.isEmpty()) {
                    ToastUtil.showToast(this, "你未选择任何图片");
                } else {
                    // Reads GPS longitude and latitude from each file's EXIF data only to write
                    // them to the log; a file that cannot be read is logged and the loop moves on.
                    for (int i = 0; i < objList.size(); i++) {
                        String path = objList.get(i).getImg_path();
                        Log.e("photo", path);
                        try {
                            ExifInterface m_exif = new ExifInterface(path);
                            String xx = m_exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                            String yy = m_exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                            Log.e("photo", xx + "----" + yy);
                        } catch (IOException e) {
                            Log.e("Mine", "cannot read exif", e);
                        }
                    }

                    // Each selected path becomes a BrokeObj flagged as a photo and is appended to
                    // mList, which onResume emptied.
                    for (int i = 0; i < objList.size(); i++) {
                        BrokeObj info = new BrokeObj();
                        info.setPhotopath(objList.get(i).getImg_path());
                        info.setPhoto(true);
                        Log.e("BrokeObj", info.toString());
                        mList.add(info);
                    }
                    showNextPublishDialog();
                }
                break;
        }
    }

    private void showNextPublishDialog() {
        // Hands mList to PublishFactActivity through the base activity's helper, using the request
        // code that is checked on return.
        startActivityForResult(PublishFactActivity.class, mList, REQ_CODE_PUBLISH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_PUBLISH) {
            // Only a returned Intent whose flags equal 1 closes this screen; a null Intent or any
            // other flags leaves the picker open with its selections intact.
            if (data != null && data.getFlags() == 1) {
                finish();
            }
        }
    }
}
