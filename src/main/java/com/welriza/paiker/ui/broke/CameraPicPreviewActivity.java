/*
 * Shows a pager of local photos passed in the "data" extra as a BrokeObj list, lets the user
 * delete the photo on screen, and returns whatever remains as the activity result. getData builds
 * a second list of FractRankFileObj entries, one per photo and marked local, which the pager
 * adapter displays. Both lists keep the same order, so a delete removes the same index from each.
 * The page listener writes to the title built in refreshView, and findView reads the list built in
 * getData. Any call to finish returns the current brokeList with RESULT_OK.
 */
package com.welriza.paiker.ui.broke;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.PicturePreviewAdapter;
import com.welriza.paiker.obj.BrokeObj;
import com.welriza.paiker.obj.FractRankFileObj;
import com.welriza.paiker.util.DialogUtil;
import com.welriza.paiker.widget.RightWordTitle;

import java.util.ArrayList;

public class CameraPicPreviewActivity extends BaseActivity {
  private ViewPager vp;
  private PicturePreviewAdapter adapter;
  RightWordTitle title = null;
  private ArrayList<FractRankFileObj> list;
  private LinearLayout ll_title;
  private ArrayList<BrokeObj> brokeList;
  /**
   * Index of the page on screen; the delete handler removes this index from both lists.
   */
  private int index = 0;

  public CameraPicPreviewActivity() {
    super(R.layout.act_picture_preview);
  }


  @Override
  protected void getData() {
    // A missing extra becomes an empty list, so neither the loop below nor the returned result
    // sees null.
    brokeList = (ArrayList<BrokeObj>) getIntent().getSerializableExtra("data");
    if (brokeList == null) {
      brokeList = new ArrayList<BrokeObj>();
    }
    list = new ArrayList<FractRankFileObj>();
    // Entries are added in brokeList order, which keeps list index-aligned with brokeList.
    for (int i = 0; i < brokeList.size(); i++) {
      FractRankFileObj obj = new FractRankFileObj();
      obj.setFileurl(brokeList.get(i).getPhotopath());
      obj.setLocal(true);
      list.add(obj);
    }
  }


  @Override
  protected void findView() {
    vp = (ViewPager) findViewById(R.id.vp);
    vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        // The title counts from 1: position 2 of 5 photos reads "3/5".
        title.setTitle(position + 1 + "/" + list.size());
        index = position;
      }


      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }


      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    adapter = new PicturePreviewAdapter(list, this);
    vp.setAdapter(adapter);

    ll_title = (LinearLayout) findViewById(R.id.ll_title);

  }


  @Override
  protected void refreshView() {
    title = new RightWordTitle(this);
    title.setRightText("删除", new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        DialogUtil.getAlertDialog(CameraPicPreviewActivity.this, "提示", "确认删除该图吗？", "确认",
            "取消", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Both lists drop the same index so they stay aligned for later deletes.
                brokeList.remove(index);
                list.remove(index);
                // Deleting the last photo closes the screen, and finish returns the now empty
                // list.
                if (list == null || list.isEmpty()) {
                  finish();
                } else {
                  title.setTitle("1/" + list.size());
                  // Setting the adapter again rebuilds the pages from the shorter list and goes
                  // back to the first page, so the title and index are reset to page 1 to match.
                  vp.setAdapter(adapter);
                  index = 0;
                }
              }
            }).show();
      }
    });
    title.setTitle("1/" + list.size());
    ll_title.setVisibility(View.GONE);
  }


  @Override
  public void finish() {
    // The result always carries brokeList under "data" as it stands after any deletes.
    Intent it = new Intent();
    it.putExtra("data", brokeList);
    setResult(RESULT_OK, it);
    super.finish();
  }
}
