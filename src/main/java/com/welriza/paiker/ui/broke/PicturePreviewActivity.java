/*
 * Shows the remote images of one FractRankObj from the "data" extra in a pager, along with its
 * title and content text, and saves the image on screen to storage on demand. findView builds the
 * title bar, the pager over getFileList and a progress dialog. refreshView fills in the text, or
 * shows a toast when there are no images. Page changes update positions, which the save button
 * passes to doSth. doSth loads the image through the Universal Image Loader, showing progress
 * while it loads, and saveFile writes it as a JPEG. Tapping a page shows or hides the title and
 * content panel.
 */
package com.welriza.paiker.ui.broke;

import com.pritatra.paiker.global.HostConfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.adapter.PicturePreviewAdapter;
import com.welriza.paiker.finals.OtherFinals;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.util.FileUtil;
import com.welriza.paiker.widget.RightWordTitle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PicturePreviewActivity extends BaseActivity {
  private ViewPager vp;
  private FractRankObj mData;
  private PicturePreviewAdapter adapter;
  RightWordTitle title = null;
  private ProgressDialog progress;
  private TextView tv_pic_content, tv_picture_title;
  private LinearLayout ll_title;
  /**
   * Index of the page on screen; it starts at 0 to match the first page the pager shows.
   */
  private int positions = 0;


  public PicturePreviewActivity() {
    super(R.layout.act_picture_preview);
  }


  @Override
  protected void getData() {
    mData = (FractRankObj) getIntent().getSerializableExtra("data");
  }


  @Override
  protected void findView() {
    title = new RightWordTitle(this);
    title.setRightText("保存", new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        doSth(positions);
      }
    });
    vp = (ViewPager) findViewById(R.id.vp);
    vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        positions = position;
        // The title counts from 1: position 0 of 4 images reads "1/4".
        title.setTitle(position + 1 + "/" + mData.getFileList().size());
      }


      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }


      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    adapter = new PicturePreviewAdapter(mData.getFileList(), this);
    vp.setAdapter(adapter);
    // The adapter reports a tap on a page, and each tap toggles the panel holding the title and
    // content text.
    adapter.setOnCustomListener(new OnCustomListener() {

      @Override
      public void onCustomerListener(View v, int position) {
        if (ll_title.getVisibility() == View.VISIBLE) {
          ll_title.setVisibility(View.GONE);
        } else {
          ll_title.setVisibility(View.VISIBLE);
        }

      }
    });
    progress = new ProgressDialog(this);
    progress.setMessage("图片下载中");// 进度框的提示文字
    progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 进度框的样式为水平
    // Indeterminate, because the loader callbacks report no amount of progress.
    progress.setIndeterminate(true);// 不确定进度
    tv_picture_title = (TextView) findViewById(R.id.tv_picture_title);
    tv_pic_content = (TextView) findViewById(R.id.tv_pic_content);
    ll_title = (LinearLayout) findViewById(R.id.ll_title);
  }


  @Override
  protected void refreshView() {
    // The pager is already built by this point; this step only fills in the text, or warns when
    // the object or its file list is missing or empty.
    if (mData == null || mData.getFileList() == null || mData.getFileList().isEmpty()) {
      showToast("获取图片失败");
    } else {
      title.setTitle("1/" + mData.getFileList().size());
      tv_picture_title.setText(mData.getFacttitle());
      tv_pic_content.setText(mData.getContent());
    }
  }


  private void saveFile(Bitmap bm) {
    // The name comes from the current time in milliseconds, so each save creates a new file under
    // OtherFinals.DIR_IMG.
    String jpegName = OtherFinals.DIR_IMG + System.currentTimeMillis() + ".jpg";
    FileUtil.saveBitmap(this, bm, jpegName);
  }


  private void doSth(int position) {
    // The full URL is HostConfig.OLD_MEDIA, then "/app", then the file url; for example, a file
    // url of "/a.jpg" gives OLD_MEDIA + "/app/a.jpg".
    ImageLoader.getInstance().loadImage(HostConfig.OLD_MEDIA + "/app" + mData.getFileList().get(position).getFileurl(),
        new ImageLoadingListener() {

          @Override
          public void onLoadingStarted(String imageUri, View view) {
            // The progress dialog is shown when loading starts and cancelled when loading fails or
            // completes.
            progress.show();
          }


          @Override
          public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            progress.cancel();
            showToast("存储图片失败");
          }


          @Override
          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            progress.cancel();
            // The bitmap is saved first, and then a confirmation dialog appears whose only button
            // just closes it.
            saveFile(loadedImage);
            Dialog alertDialog =
                new AlertDialog.Builder(PicturePreviewActivity.this).setTitle("成功").setMessage("成功保存到相册")
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {}
                    }).create();
            alertDialog.show();
          }


          @Override
          public void onLoadingCancelled(String imageUri, View view) {

          }
        });
  }
}
