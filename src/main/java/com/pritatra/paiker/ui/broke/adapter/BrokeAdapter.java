/*
 * Shows a grid of captured items, each either a photo or a timed clip, with a delete button that
 * reports its position through the inherited listener. In photo mode getCount adds one trailing
 * slot for an "add" placeholder while fewer than nine items exist, and getView uses the same rule
 * to pick the position that draws it. Thumbnails for both kinds load from the local file path
 * through the image loader.
 */
package com.pritatra.paiker.ui.broke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.BrokeObj;
import com.pritatra.paiker.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BrokeAdapter extends BaseListAdapter<BrokeObj> {

	/**
	 * Set once in the constructor; it switches both the count rule and the placeholder branch in
	 * getView.
	 */
	private boolean isPhoto;

	public BrokeAdapter(Context con, ArrayList<BrokeObj> infoList,
			boolean isPhoto) {
		super(con, infoList, -1);
		this.isPhoto = isPhoto;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View v, ViewGroup vg) {
		ViewHolder holder;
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

		// last slot in photo mode is the "add" placeholder
		if (isPhoto && position == getCount() - 1 && mList.size() < 9) {
			// Reached only when the list holds fewer than nine items, so the extra slot exists;
			// with three photos getCount is 4 and position 3 lands here.
			holder.iv_pic.setImageResource(R.drawable.icn_broke_default);
			holder.iv_delete.setVisibility(View.INVISIBLE);
			holder.iv_play.setVisibility(View.GONE);
			holder.tv_time.setVisibility(View.GONE);
		} else {
			BrokeObj obj = mList.get(position);
			if (obj.isPhoto()) {
				ImageLoader.getInstance().displayImage("file://" + obj.getPhotopath(), holder.iv_pic, options);
				holder.iv_delete.setVisibility(View.VISIBLE);
				holder.iv_play.setVisibility(View.GONE);
				holder.tv_time.setVisibility(View.GONE);
			} else {
				holder.tv_time.setText(DateUtil.format(obj.getTime(), "mm:ss"));
				ImageLoader.getInstance().displayImage("file://" + obj.getPhotopath(), holder.iv_pic, options);
				holder.iv_play.setVisibility(View.VISIBLE);
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.iv_delete.setVisibility(View.VISIBLE);
			}
		}

		// The listener is attached again on every bind, so a recycled row reports its current
		// position rather than the one it was first built for.
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onCustomerListener(v, position);
			}
		});
		return v;
	}

	@Override
	public int getCount() {
		int count = 9;
		// In photo mode 3 items give 4 slots, 9 items give 9 with no placeholder, and 12 items are
		// capped at 9, so only the first nine show; otherwise the count equals the list size.
		if (isPhoto) {
			// one extra slot for the "add" placeholder, at most 9 items
			count = super.getCount() < 9 ? super.getCount() + 1 : 9;
		}else{
			count = super.getCount();
		}
		return count;
	}

	private class ViewHolder {
		private ImageView iv_pic;
		private ImageView iv_delete;
		private ImageView iv_play;
		private TextView tv_time;
	}

}
