/*
 * Full-screen gallery that pages through PreviewObj images from the intent, starting at a given
 * position, and saves the current image on request. initData must run before initViews, because
 * the adapter count and the starting page read the list and index it fills. The pager adapter
 * builds one zoomable PhotoView per page and lets Universal Image Loader fill it. The save button
 * loads the current page's URL through the same loader, shows a progress dialog meanwhile, writes
 * the bitmap with FileUtil and then shows a confirmation dialog.
 */
package com.pritatra.paiker.ui.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.PreviewObj;
import com.pritatra.paiker.global.AppConfig;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.utils.FileUtil;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.PhotoViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;

@ContentView(R.layout.activity_xian_shi_photo)
public class XianShiPhotoActivity extends BaseActivity {

	@ViewInject(R.id.ViewPager)
	private PhotoViewPager mViewPager;
	@ViewInject(R.id.TextView_Indicator)
	private TextView mTvIndicator;

	private PhotoPagerAdapter mAdapter;
	/**
	 * Images to page through, from the "data" extra; when null the adapter reports zero pages.
	 */
	private ArrayList<PreviewObj> list;
	/**
	 * Zero-based page on screen; seeded from the "position" extra and updated on each page change,
	 * it picks which image the save button fetches.
	 */
	private int mIndex = 0;

	/**
	 * Built once in initViews and reused by every save; shown when a load starts and cancelled on
	 * failure or completion.
	 */
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the adapter and setCurrentItem read list and mIndex set here.
		initData();
		initViews();
	}

	private void initData(){
		Intent intent = getIntent();
		// Unchecked cast: the sender must put a serializable ArrayList of PreviewObj under "data".
		list = (ArrayList<PreviewObj>) intent.getSerializableExtra("data");
		int position = intent.getIntExtra("position", 0);
		mIndex = position;
	}

	@SuppressWarnings("deprecation")
	private void initViews(){
		Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mAdapter = new PhotoPagerAdapter();
		mViewPager.setAdapter(mAdapter);

		// Always starts at 1; when setCurrentItem moves to a later page, the listener registered
		// next rewrites it, e.g. 5 images and position 2 turn 1/5 into 3/5.
		updateIndicator(1, mViewPager.getAdapter().getCount());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(final int position) {
				mIndex = position;
				// The indicator is one-based: index 0 of 4 images shows 1/4.
				updateIndicator(position+1, mViewPager.getAdapter().getCount());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		// Called after the listener is registered so the jump to the requested page also updates
		// mIndex and the indicator.
		mViewPager.setCurrentItem(mIndex);

		progress = new ProgressDialog(this);
		progress.setMessage("图片下载中...");
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Indeterminate because the loader callbacks used here report only start, failure and
		// completion, not a percentage.
		progress.setIndeterminate(true);
	}

	private void updateIndicator(int current, int total){
		mTvIndicator.setText(current+"/"+total);
	}
	
	/**
	 * Each page object is the view itself, which is why isViewFromObject compares by identity and
	 * destroyItem casts the object back to a View.
	 */
	private class PhotoPagerAdapter extends PagerAdapter{
		private DisplayImageOptions mOptions;

		public PhotoPagerAdapter(){
			// One placeholder drawable serves for an empty URL, a failure and while loading;
			// results are cached in memory and on disk.
			mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_483_300)
			.showImageOnFail(R.drawable.default_483_300)
			.showImageOnLoading(R.drawable.default_483_300)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		}

		@Override
		public int getCount() {
			return list!=null?list.size():0;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// The loader fills the view asynchronously; the placeholder shows until the image
			// arrives.
			ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), photoView, mOptions);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Reverses the addView in instantiateItem so pages the pager drops release their view.
			container.removeView((View)object);
		}
	}

	/**
	 * Bound by xUtils through the Event annotation; the switch handles only the save button's id.
	 */
	@Event(R.id.TextView_Save)
	private void onClick(View v){
		switch (v.getId()){
			case R.id.TextView_Save:
				doSth();
				break;
		}
	}

	private void doSth(){
		// Loads by the URL of the page at mIndex rather than reading the bitmap from the visible
		// PhotoView.
		ImageLoader.getInstance().loadImage(list.get(mIndex).getImgUrl(), 
	    		new ImageLoadingListener() {
				    @Override
					public void onLoadingStarted(String imageUri, View view) {
				    	progress.show();
					}
				    @Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				    	progress.cancel();
				    	ToastUtil.showToast(XianShiPhotoActivity.this, "图片下载失败");
					}
				    @Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				    	progress.cancel();
				    	// Saving runs before the dialog is built, so the success dialog appears
				    	// only after FileUtil.saveBitmap returns.
				    	saveFile(loadedImage);
				    	Dialog alertDialog = new AlertDialog.Builder(XianShiPhotoActivity.this, R.style.CustomDialog).
		                        setTitle("成功").
		                        setMessage("成功保存到相册").
		                        setPositiveButton("知道了",new DialogInterface.OnClickListener() {
		                            @Override
		                            public void onClick(DialogInterface dialog, int which) {
		                            }
		                        }).
		                        create();
		                alertDialog.show();
					}
				    @Override
					public void onLoadingCancelled(String imageUri, View view) {}
	    });
	}

	private void saveFile(Bitmap bm) {
		// The file name is the directory from AppConfig.DIR_IMG, then the current time in
		// milliseconds, then .jpg.
		String jpegName = AppConfig.DIR_IMG + System.currentTimeMillis() + ".jpg";
		FileUtil.saveBitmap(this, bm, jpegName);
	}
}
