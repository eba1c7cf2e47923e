/*
 * Drives an outer list where each row is one group of clips: a date header built from the first
 * clip's time, and a nested MyGridView filled by a new LongVideoGridAdapter. The adapter starts
 * with no data and reports zero rows. setdata only swaps the list reference and does not call
 * notifyDataSetChanged, so the caller must refresh the list after setting data.
 */
package com.pritatra.paiker.ui.recorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.domain.LinkVideo;
import com.pritatra.paiker.widget.MyGridView;

import java.util.ArrayList;

public class LongVideoListAdapter extends BaseAdapter {
	Context context;
	ArrayList<ArrayList<LinkVideo.mp4data>> timemp4data;

	public LongVideoListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setdata(ArrayList<ArrayList<LinkVideo.mp4data>> timedata) {
		this.timemp4data = timedata;
	}

	@Override
	public int getCount() {
		return timemp4data == null ? 0 : timemp4data.size();
	}

	@Override
	public Object getItem(int position) {

		return timemp4data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.photo_list, null);
			holder = new ViewHolder();
			holder.tv_photo_time = (TextView) convertView
					.findViewById(R.id.tv_photo_time);
			holder.gv_photo_list = (MyGridView) convertView
					.findViewById(R.id.gv_photo_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArrayList<LinkVideo.mp4data> photodata = timemp4data
				.get(position);
		// An empty group leaves the header showing whatever text the recycled row had.
		if (photodata.size() > 0) {
			String time = photodata.get(0).time;
			// The first eight characters of time are read as four digits of year, two of month and
			// two of day, then joined with dashes; a shorter string throws
			// StringIndexOutOfBoundsException.
			String year = time.substring(0, 4);
			String month = time.substring(4, 6);
			String day = time.substring(6, 8);
			String mytime = year + "-" + month + "-" + day;
			holder.tv_photo_time.setText(mytime);
		}
		// A fresh grid adapter is built on every bind so the nested grid always shows this row's
		// group; the field keeps only the last one created.
		mLinkVideoGridAdapter = new LongVideoGridAdapter(context, photodata);
		holder.gv_photo_list.setAdapter(mLinkVideoGridAdapter);
		// This row-level listener does nothing; clicks are handled by the listeners each grid cell
		// sets on its own images.
		holder.gv_photo_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,

							int position, long id) {
					}
				});
		return convertView;
	}

	public void setSelect(boolean b) {

	}

	public void resetData() {

	}

	private LongVideoGridAdapter mLinkVideoGridAdapter;
	

	class ViewHolder {
		/**
		 * 显示日期
		 */
		public TextView tv_photo_time;
		/**
		 * 视频列表
		 */
		public MyGridView gv_photo_list;
	}
}
