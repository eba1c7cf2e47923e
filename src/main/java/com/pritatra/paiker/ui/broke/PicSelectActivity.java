/*
 * Lets the user pick images from the device's external media store and returns them to the calling
 * screen as a result. The caller passes an int extra "data" giving how many images it already has,
 * and the picker allows nine minus that many new picks. A background query fills mDataList, which
 * the grid adapter shares. Tile taps toggle each entry's select flag while the OK button shows the
 * count. OK returns the selected PicSelectObj entries with RESULT_OK and closes, and cancel clears
 * the selections.
 */
package com.pritatra.paiker.ui.broke;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.PicSelectObj;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.broke.adapter.PicSelectAdapter;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pic_select)
public class PicSelectActivity extends BaseActivity {
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.Button_OK)
    private Button mBtnOk;
    @ViewInject(R.id.GridView_Pic)
    private GridView mGridView;

    private PicSelectAdapter mAdapter;
    private ArrayList<PicSelectObj> mDataList = new ArrayList<>();
    /**
     * Remaining room for selections, computed from the caller's extra before any tap is handled.
     */
    private int mSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    private void initData() {
        // A missing extra counts as 0, so nine are allowed; if the caller passes 7, only 2 more
        // can be chosen.
        mSize = 9 - getIntent().getIntExtra("data", 0);
        // Clamps a negative result to 0: a caller passing 12 gets 0, and every tap on an
        // unselected tile then shows the limit toast.
        mSize = mSize < 0 ? 0 : mSize;
        // onPostExecute runs on the main thread only after onCreate returns, so mAdapter from
        // initViews exists when it refreshes the grid.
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
                // Counts the selections made before this tap, so the limit check matches what is
                // on screen.
                int num = 0;
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).isSelect()) {
                        num++;
                    }
                }
                // At the limit only new picks are refused; deselecting a tile is still allowed and
                // lowers the count.
                if (num >= mSize && !mDataList.get(position).isSelect()) {
                    ToastUtil.showToast(PicSelectActivity.this, "最多选择" + mSize + "张");
                } else {
                    mDataList.get(position).setSelect(!mDataList.get(position).isSelect());
                    mAdapter.notifyDataSetChanged();
                    // Adjusts the count taken before the toggle by one, so the label shows the new
                    // total.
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
            int photoIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            ArrayList<PicSelectObj> temp_list = new ArrayList<>();
            // 循环遍历
            if (cur.moveToFirst()) {
                PicSelectObj md1 = new PicSelectObj();
                md1.setImg_path(cur.getString(photoIndex));
                md1.setSelect(false);
                temp_list.add(md1);
            }

            // Starts at 1 because moveToFirst already read the first row; an empty cursor adds
            // nothing.
            for (int j = 1; j < cur.getCount(); j++) {
                if (cur.moveToNext()) {
                    PicSelectObj md1 = new PicSelectObj();
                    md1.setImg_path(cur.getString(photoIndex));
                    md1.setSelect(false);
                    temp_list.add(md1);
                }
            }
            // Rebuilds the list in reverse of the provider's returned order, with no sort order
            // requested, so the last row returned appears first.
            for (int i = temp_list.size() - 1; i > -1; i--) {
                PicSelectObj md = new PicSelectObj();
                md.setImg_path(temp_list.get(i).getImg_path());
                md.setSelect(false);
                mDataList.add(md);
            }
            cur.close();
        }
    }

    @Event({R.id.TextView_Cancle, R.id.Button_OK})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextView_Cancle:
                // Cancel clears every flag and resets the label but keeps the screen open.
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
                // With nothing chosen, the user is told so and the screen stays open.
                if (objList.isEmpty()) {
                    ToastUtil.showToast(this, "你未选择任何图片");
                } else {
                    Intent intent = new Intent();
                    // Selected entries go back under the key "data", the same key the caller used
                    // to send its existing count.
                    intent.putExtra("data", objList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
