/*
 * Shows the photos from an incoming list of BrokeObj as swipeable pages, lets the user delete the
 * one on screen, and returns the possibly shortened list as the activity result. initData builds
 * one PreviewObj per BrokeObj in the same order, so brokeList and list stay index-aligned and a
 * single index removes the matching entry from both. The page listener keeps index and the "n/N"
 * title in step with the visible page, and a confirmed delete resets both to the first page.
 * finish is overridden so that leaving through the toolbar or by deleting the last picture always
 * hands brokeList back.
 */
package com.pritatra.paiker.ui.broke;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.BrokeObj;
import com.pritatra.paiker.data.entity.broke.PreviewObj;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.broke.adapter.PicturePreviewAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_camera_pic_preview)
public class CameraPicPreviewActivity extends BaseActivity
{
    @ViewInject(R.id.TextView_Title)
    private TextView mTvTitle;
    @ViewInject(R.id.vp)
    private ViewPager vp;
    /**
     * Entities returned to the caller in finish; kept index-aligned with list, so the two must
     * only ever shrink together.
     */
    private ArrayList<BrokeObj> brokeList;
    private ArrayList<PreviewObj> list;
    private PicturePreviewAdapter adapter;
    /**
     * Zero-based position of the visible page; written by onPageSelected, reset to 0 after a
     * delete, and read by the delete confirmation.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    private void initData() {
        brokeList = (ArrayList<BrokeObj>) getIntent().getSerializableExtra("data");
        if (brokeList == null) {
            // A missing extra becomes an empty list, so the rest of the screen never sees null.
            brokeList = new ArrayList<>();
        }
        list = new ArrayList<>();
        for (int i = 0; i < brokeList.size(); i++) {
            PreviewObj obj = new PreviewObj();
            obj.setImgUrl(brokeList.get(i).getPhotopath());
            // Every preview is flagged as a local file and appended in source order, so position i
            // in list is photo i in brokeList.
            obj.setLocal(true);
            list.add(obj);
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The pager opens on page 0, so the title starts at "1/N" before any page event fires.
        mTvTitle.setText("1/" + list.size());
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based but shown one-based: selecting position 2 of 5 pictures
                // shows "3/5".
                mTvTitle.setText(position + 1 + "/" + list.size());
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter = new PicturePreviewAdapter(list, this);
        vp.setAdapter(adapter);
    }

    @Event(R.id.TextView_Delete)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_Delete:
                showDeleteDialog();
                break;
        }
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        builder.setTitle("确认删除该图吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both lists drop the same index to stay aligned: with 3 photos and index 1, each
                // loses its second item and 2 remain.
                brokeList.remove(index);
                list.remove(index);
                if (list == null || list.isEmpty()) {
                    // Deleting the only remaining picture closes the screen, and finish returns
                    // the now empty list.
                    finish();
                } else {
                    // The pager is given the same adapter again so it rebuilds from the shortened
                    // list; the title and index are set back to the first page to match.
                    mTvTitle.setText("1/" + list.size());
                    //重新绑定适配器
                    vp.setAdapter(adapter);
                    index = 0;
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    public void finish() {
        // The result code -1 equals RESULT_OK and is sent whether or not anything was deleted,
        // with the current brokeList under "data".
        Intent i = new Intent();
        i.putExtra("data", brokeList);
        setResult(-1, i);
        super.finish();
    }
}
