/*
 * Feeds a grid of captured media items, each shown as a local file thumbnail with a delete button.
 * Non-photo items also get a play icon and an mm:ss duration. In photo mode getCount adds one
 * trailing placeholder cell while there are fewer than ten items, capping the grid at ten cells.
 * Otherwise an empty list still yields one placeholder cell. getView recognises the placeholder by
 * position and draws the empty-URI image from mEmptyOptions.
 */
package com.welriza.paiker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.BrokeObj;
import com.pritatra.paiker.utils.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FactAdapter extends BaseListAdapter<BrokeObj> {

	/**
	 * Selects the counting rule in getCount and enables the trailing placeholder in getView.
	 */
	private boolean isPhoto;
	private DisplayImageOptions mEmptyOptions;

	public FactAdapter(Context context, ArrayList<BrokeObj> list, boolean isPhoto) {
		super(context, list, -1);
		this.isPhoto = isPhoto;
		mEmptyOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icn_broke_default).build();
	}
	
	public void setIsPhoto(boolean isPhoto){
		this.isPhoto = isPhoto;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.gv_item_broke, null);
			holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
			holder.iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
			holder.iv_play = (ImageView) v.findViewById(R.id.iv_play);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Example: three photos give getCount 4, so position 3 is the placeholder; with ten photos
		// getCount is 10 and no placeholder appears.
		if(isPhoto && position == getCount() - 1 && mList.size() < 10){
			ImageLoader.getInstance().displayImage(null, holder.iv_pic, mEmptyOptions);
			holder.iv_delete.setVisibility(View.INVISIBLE);
			holder.iv_play.setVisibility(View.GONE);
			holder.tv_time.setVisibility(View.GONE);
		}else{
			if(mList != null && mList.size() > 0){
				BrokeObj obj = mList.get(position);
				if(obj.isPhoto()){
					ImageLoader.getInstance().displayImage("file://" + obj.getPhotopath(), holder.iv_pic, options);
					holder.iv_delete.setVisibility(View.VISIBLE);
					holder.iv_play.setVisibility(View.GONE);
					holder.tv_time.setVisibility(View.GONE);
				}else{
					holder.tv_time.setText(DateUtil.format(obj.getTime(), "mm:ss"));
					ImageLoader.getInstance().displayImage("file://" + obj.getPhotopath(), holder.iv_pic, options);
					holder.iv_play.setVisibility(View.VISIBLE);
					holder.tv_time.setVisibility(View.VISIBLE);
					holder.iv_delete.setVisibility(View.VISIBLE);
				}
			}else{
				ImageLoader.getInstance().displayImage(null, holder.iv_pic, mEmptyOptions);
				holder.iv_delete.setVisibility(View.INVISIBLE);
				holder.iv_play.setVisibility(View.GONE);
				holder.tv_time.setVisibility(View.GONE);
			}
		}
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCustomerListener(v, position);
			}
		});
		return v;
	}

	private class ViewHolder {
		private ImageView iv_pic;
		private ImageView iv_delete;
		private ImageView iv_play;
		private TextView tv_time;
	}

	@Override
	public int getCount() {
		if(isPhoto){
			// Example: 4 items give 5 cells, while 10 or more give exactly 10, so items past the
			// tenth are not shown.
			return super.getCount() < 10 ? super.getCount() + 1 : 10;
		}else{
			return super.getCount() == 0 ? 1 : super.getCount();
		}
	}
}
