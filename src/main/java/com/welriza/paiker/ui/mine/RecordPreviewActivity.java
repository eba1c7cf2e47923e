/*
 * Shows the file URLs of a FactRecordObj, passed in the intent extra "data", as swipeable pages
 * with a "current/total" title and the record's content text. findView reads mData's URL list to
 * build the adapter, so getData must have filled mData before it runs. The title's right-hand
 * "save" button passes the selected page index to doSth. doSth loads that URL through ImageLoader,
 * shows a progress dialog while it loads, and on success writes the bitmap with saveFile and
 * confirms with a dialog. Tapping a page shows or hides the title bar ll_title.
 */
package com.welriza.paiker.ui.mine;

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
import com.welriza.paiker.adapter.RecordPreviewAdapter;
import com.welriza.paiker.finals.OtherFinals;
import com.welriza.paiker.obj.FactRecordObj;
import com.welriza.paiker.util.FileUtil;
import com.welriza.paiker.widget.RightWordTitle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片预览
 */
public class RecordPreviewActivity extends BaseActivity {
	private FactRecordObj mData;
	private ViewPager vp;
	private TextView tv_picture_title;
	private TextView tv_pic_content;

	private RecordPreviewAdapter adapter;

	private ProgressDialog progress;

	private LinearLayout ll_title;

	RightWordTitle title = null;

	/**
	 * Index of the selected page, kept by onPageSelected; it stays 0 until a swipe selects another
	 * page, so saving before any swipe targets the first URL.
	 */
	private int positions = 0;

	public RecordPreviewActivity() {
		super(R.layout.act_picture_preview);
	}

	@Override
	protected void getData() {
		mData = (FactRecordObj) getIntent().getSerializableExtra("data");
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
				// The title is 1-based: selecting index 2 of 5 URLs shows "3/5".
				title.setTitle((position + 1) + "/" + mData.getFileUrl().size());

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		adapter = new RecordPreviewAdapter(mData.getFileUrl(), this);
		vp.setAdapter(adapter);

		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				// Each tap on a page flips ll_title between VISIBLE and GONE, so two taps restore
				// the original state.
				if (ll_title.getVisibility() == View.VISIBLE) {
					ll_title.setVisibility(View.GONE);
				} else {
					ll_title.setVisibility(View.VISIBLE);
				}
			}
		});

		progress = new ProgressDialog(this);
		progress.setMessage("图片下载中");
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The bar is indeterminate because the loading listener reports only start, failure,
		// completion and cancel, never a percentage.
		progress.setIndeterminate(true);

		tv_picture_title = (TextView) findViewById(R.id.tv_picture_title);
		tv_pic_content = (TextView) findViewById(R.id.tv_pic_content);
		// ll_title is looked up after the tap listener that uses it is registered; this works
		// because the listener reads the field only when a page is tapped.
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
	}

	@Override
	protected void refreshView() {
		// The title and content are filled only when there is at least one URL; a missing record
		// or an empty list shows a failure toast instead.
		if (mData != null && mData.getFileUrl() != null && !mData.getFileUrl().isEmpty()) {
			title.setTitle("1/" + mData.getFileUrl().size());
			tv_picture_title.setText("");
			tv_pic_content.setText(mData.getContent());
		} else {
			showToast("获取图片失败");
		}
	}

	/**
	 * 保存到文件
	 */
	private void saveFile(Bitmap bm) {
		// The file name is the image directory constant plus the current time in milliseconds, so
		// saves made in different milliseconds get distinct files.
		String jpegName = OtherFinals.DIR_IMG + System.currentTimeMillis() + ".jpg";
		FileUtil.saveBitmap(this, bm, jpegName);
	}

	private void doSth(int position) {
		// position indexes the same URL list the adapter pages through, so it picks the image
		// currently on screen.
		ImageLoader.getInstance().loadImage(mData.getFileUrl().get(position), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progress.show();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// The progress dialog is closed before the failure toast is shown.
				progress.cancel();
				showToast("存储图片失败");
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progress.cancel();
				// The bitmap is written first; the success dialog follows, and its button only
				// dismisses it.
				saveFile(loadedImage);
				Dialog alertDialog = new AlertDialog.Builder(RecordPreviewActivity.this).setTitle("成功")
						.setMessage("成功保存到相册").setPositiveButton("知道了", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();

				alertDialog.show();

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}
}
