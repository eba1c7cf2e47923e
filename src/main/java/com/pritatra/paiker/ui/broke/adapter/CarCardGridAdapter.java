/*
 * Grid adapter over a list of short labels. getView reuses cells through a ViewHolder tag, shows
 * the label and sets a click listener on the text view that posts an EventCar on the default
 * EventBus. The adapter holds no selection, and the subscriber decides what to do with the text. A
 * null list shows no cells.
 */
package com.pritatra.paiker.ui.broke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.broke.EventCar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 车牌省份简称 / 字母表格。点击一格时发出 code 为 "car"、data 为该格文字的 EventCar。
 */
public class CarCardGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;

	public CarCardGridAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_car_card, null);
			holder.tv_car_card = (TextView) convertView.findViewById(R.id.tv_car_card);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String text = mList.get(position);
		holder.tv_car_card.setText(text);
		// The listener sits on the TextView, not the cell, so taps outside the TextView post
		// nothing. A recycled cell gets a new listener on each getView call, which replaces the
		// previous label.
		holder.tv_car_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new EventCar("car", text));
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_car_card;
	}
}
