/*
 * Holds what the list and grid adapters share: the items, an inflater, the image options and a
 * click callback. The constructors turn defaultImg and roundPx into one DisplayImageOptions, so
 * every row a subclass binds in its own getView uses the same placeholder and corners.
 */
package com.welriza.paiker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 列表/表格适配器的基类：保存数据列表、LayoutInflater、图片加载参数和子控件点击回调。
 * defaultImg 为加载中、地址为空和加载失败时显示的图片，不大于 0 时不设置；
 * roundPx 大于 0 时图片显示为该半径的圆角（头像传 1000 即为圆形）。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mList;
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	public BaseListAdapter(Context context, ArrayList<T> list, int defaultImg) {
		this(context, list, defaultImg, 0);
	}

	public BaseListAdapter(Context context, ArrayList<T> list, int defaultImg, int roundPx) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount and getItem need no null check. A list
		// that is passed in is kept rather than copied.
		this.mList = list == null ? new ArrayList<T>() : list;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		// A defaultImg of 0 or less sets no placeholder at all.
		if (defaultImg > 0) {
			builder.showImageOnLoading(defaultImg)
					.showImageForEmptyUri(defaultImg)
					.showImageOnFail(defaultImg);
		}
		// A radius of at least half the image size gives a circle, which is why avatars pass 1000.
		if (roundPx > 0) {
			builder.displayer(new RoundedBitmapDisplayer(roundPx));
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
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id changes when items move.
		return position;
	}
}
