/*
 * Lists albums for a bottom sheet, one row per album key, showing its name and how many videos its
 * list holds. The constructor copies the map's key set into an array once, so row count and order
 * stay fixed afterwards, and getItem(position) gives the album for a clicked row. Each row's count
 * is still read from the live map whenever the row is drawn. Rows reuse inflated views through a
 * ViewHolder stored as the view's tag.
 */
package com.pritatra.paiker.ui.broke.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.Video;

import java.util.List;
import java.util.Map;

/**
 * 选择视频页面底部相册列表：每行一个相册名和其中视频数。行的顺序就是 allList 的 keySet 顺序，
 * 点击第 which 行即对应 keySet 中第 which 个相册。
 */
public class SelectVideoActivity_BottomListDialogAdapter extends BaseAdapter {

	private Activity mActivity;
	private Map<String, List<Video>> allList;
	private String[] mAlbums;

	public SelectVideoActivity_BottomListDialogAdapter(Activity activity, Map<String, List<Video>> allList) {
		this.mActivity = activity;
		this.allList = allList;
		// A null map gives an empty array, so getCount returns 0 and no row is ever bound.
		this.mAlbums = allList == null ? new String[0] : allList.keySet().toArray(new String[0]);
	}

	public Map<String, List<Video>> getAllList() {
		return allList;
	}

	@Override
	public int getCount() {
		return mAlbums.length;
	}

	@Override
	public String getItem(int position) {
		return mAlbums[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_bottom_list_album, null);
			holder.tv_album_name = (TextView) convertView.findViewById(R.id.tv_album_name);
			holder.tv_album_count = (TextView) convertView.findViewById(R.id.tv_album_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String album = mAlbums[position];
		// A key that maps to null, or is no longer in the map, shows a count of 0 instead of
		// failing.
		List<Video> videos = allList.get(album);
		holder.tv_album_name.setText(album);
		holder.tv_album_count.setText((videos == null ? 0 : videos.size()) + "个视频");
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_album_name;
		private TextView tv_album_count;
	}
}
