/*
 * Lets the user tick gallery images up to a limit and returns the ticked PicSelectObj list under
 * "data". The limit is 10 minus the int "data" extra, with a floor of 0. getData starts a
 * background task that reads image paths from MediaStore into mList, then refreshes the adapter on
 * the UI thread. mList and its adapter are created in findView, so that must run before the query
 * appends rows. Each grid tap recounts the ticked items, enforces the limit and updates the
 * confirm label. The title's right button clears every tick.
 */
package com.welriza.paiker.ui.broke;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.PicSelectAdapter;
import com.welriza.paiker.obj.PicSelectObj;
import com.welriza.paiker.widget.RightWordTitle;

import java.util.ArrayList;

public class PicSelectActivity extends BaseActivity {
  private GridView gv_pic;
  private ArrayList<PicSelectObj> mList;
  private PicSelectAdapter adapter;
  private TextView tv_ok;
  /**
   * How many more images may be ticked.
   */
  private int size;


  public PicSelectActivity() {
    super(R.layout.act_pic_select);
  }


  @Override
  protected void getData() {
    // An extra of 3 allows 7 images; an extra of 12 gives -2, which is clamped to 0, so nothing
    // can be ticked.
    size = 10 - getIntent().getIntExtra("data", 0);
    size = size < 0 ? 0 : size;
    AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

      @Override
      protected String doInBackground(String... params) {
        getLocalPicture();
        return null;
      }


      @Override
      protected void onPostExecute(String result) {
        super.onPostExecute(result);
        adapter.notifyDataSetChanged();
      }
    };
    // The task takes no real parameters; an empty array is passed.
    task.execute(new String[0]);
  }


  /**
   * Reads the file-path column of every external image row, then appends the rows to mList in
   * reverse cursor order.
   */
  private void getLocalPicture() {
    Cursor cursor =
        getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID }, null, null, null);
    if (cursor != null) {// 如果获得的游标不为空
      int columnIndexOrThrow_ID = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);// 获得图片路径对应的列索引
      ArrayList<PicSelectObj> temp_list = new ArrayList<PicSelectObj>();
      // The first row is read after moveToFirst, and the loop reads the remaining getCount minus 1
      // rows with moveToNext; with 3 rows, that is row 0, then rows 1 and 2.
      if (cursor.moveToFirst()) {
        PicSelectObj obj = new PicSelectObj();
        obj.setImg_path(cursor.getString(columnIndexOrThrow_ID));
        obj.setSelect(false);
        temp_list.add(obj);
      }
      for (int i = 1; i < cursor.getCount(); i++) {// 循环遍历游标
        if (cursor.moveToNext()) {// 将游标后移，并判断是否为空
          PicSelectObj obj = new PicSelectObj();
          obj.setImg_path(cursor.getString(columnIndexOrThrow_ID));// 查看图片路径
          obj.setSelect(false);
          temp_list.add(obj);
        }
      }
      // 倒序加入，最新的图片排在前面
      for (int i = temp_list.size() - 1; i > -1; i--) {
        PicSelectObj obj = new PicSelectObj();
        obj.setImg_path(temp_list.get(i).getImg_path());
        obj.setSelect(false);
        mList.add(obj);
      }
      cursor.close();
    }
  }


  @Override
  protected void findView() {
    gv_pic = (GridView) findViewById(R.id.gv_pic);
    mList = new ArrayList<PicSelectObj>();
    adapter = new PicSelectAdapter(this, mList);
    gv_pic.setAdapter(adapter);
    gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ticked count is recomputed on every tap rather than kept in a field.
        int num = 0;
        for (int i = 0; i < mList.size(); i++) {
          if (mList.get(i).isSelect()) {
            num++;
          }
        }
        // At the limit, only new ticks are blocked and unticking stays allowed. For example, with
        // size 2 and two images ticked, tapping a third shows the toast, while tapping a ticked
        // one clears it.
        if (num >= size && !mList.get(position).isSelect()) {
          showToast("最多选择" + size + "张");
        } else {
          mList.get(position).setSelect(!mList.get(position).isSelect());
          adapter.notifyDataSetChanged();
          // The count is adjusted by the toggle just made, so the label matches the new state.
          if (mList.get(position).isSelect()) {
            num++;
          } else {
            num--;
          }
          if (num > 0) {
            // The label shows the count only when at least one image is ticked.
            tv_ok.setText("确定（已选择" + num + "张）");
          } else {
            tv_ok.setText("确定");
          }
        }
      }
    });
    tv_ok = (TextView) findViewById(R.id.tv_ok);
    tv_ok.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Ticked items are collected in grid order.
        ArrayList<PicSelectObj> obj = new ArrayList<PicSelectObj>();
        for (int i = 0; i < mList.size(); i++) {
          if (mList.get(i).isSelect()) {
            obj.add(mList.get(i));
          }
        }
        if (obj.isEmpty()) {
          showToast("你未选择任何图片");
        } else {
          Intent i = new Intent();
          // The list goes in as a Serializable extra, so PicSelectObj must be serializable for the
          // result to be delivered.
          i.putExtra("data", obj);
          setResult(RESULT_OK, i);
          finish();
        }

      }
    });
  }


  @Override
  protected void refreshView() {
    RightWordTitle title = new RightWordTitle(this);
    title.setTitle("图片选择");
    title.setRightText("取消选中", new View.OnClickListener() {

      // Clears every tick and resets the label to match a count of zero.
      @Override
      public void onClick(View v) {
        for (int i = 0; i < mList.size(); i++) {
          mList.get(i).setSelect(false);
        }
        adapter.notifyDataSetChanged();
        tv_ok.setText("确定");
      }
    });
  }

}
