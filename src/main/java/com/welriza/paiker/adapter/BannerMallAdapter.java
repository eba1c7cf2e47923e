/*
 * Shows the points mall's featured products as a pager with one full-size image per page.
 * instantiateItem builds each page as a bare ImageView, starts its image load through ImageLoader
 * and returns the view itself as the page key. isViewFromObject then matches pages by identity,
 * and destroyItem removes that same view from the container.
 */
package com.welriza.paiker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritatra.paiker.global.HostConfig;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.JifenMallObj;

import java.util.ArrayList;

/**
 * 积分商城的推荐商品轮播：每页一张商品大图，点击图片回调 listener（position 为商品序号）。
 */
public class BannerMallAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<JifenMallObj> mList;
	private OnCustomListener listener;
	private DisplayImageOptions options;

	public BannerMallAdapter(Context ctx, ArrayList<JifenMallObj> data) {
		mContext = ctx;
		mList = data;
		// The same placeholder shows while loading, for an empty address and on failure. RGB_565
		// uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_1080_470)
				.showImageForEmptyUri(R.drawable.default_1080_470)
				.showImageOnFail(R.drawable.default_1080_470)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so no page is built from it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ImageView image = new ImageView(mContext);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The address is OLD_MEDIA, then "/paike", then the item's stored path. For example, a
		// path of "/a.jpg" loads OLD_MEDIA + "/paike/a.jpg".
		ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA + "/paike" + mList.get(position).getBpicurl(), image, options);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the pages exist still
				// receives clicks.
				if (listener != null) {
					listener.onCustomerListener(image, position);
				}
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
