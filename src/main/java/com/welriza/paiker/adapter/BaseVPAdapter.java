/*
 * Holds what the ViewPager adapters share: the items, an inflater, the image options and a click
 * callback. Unlike BaseListAdapter it offers no corner rounding. Pages are matched to their keys
 * by identity, so a subclass's instantiateItem must return the view it adds.
 */
package com.welriza.paiker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * ViewPager 适配器的基类：保存数据列表、LayoutInflater、图片加载参数和点击回调。
 * defaultImg 为加载中、地址为空和加载失败时显示的图片，不大于 0 时不设置。
 */
public abstract class BaseVPAdapter<T> extends PagerAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mList;
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	public BaseVPAdapter(ArrayList<T> list, Context context, int defaultImg) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount needs no null check.
		this.mList = list == null ? new ArrayList<T>() : list;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		// A defaultImg of 0 or less sets no placeholder.
		if (defaultImg > 0) {
			builder.showImageOnLoading(defaultImg)
					.showImageForEmptyUri(defaultImg)
					.showImageOnFail(defaultImg);
		}
		options = builder.build();
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds only when the page view itself is the key object.
		return view == object;
	}
}
