/*
 * Binds system messages into list rows, showing each title and a dot that marks the message as
 * unread. Recycled rows keep their view lookups in a Holder set as the tag.
 */
package com.welriza.paiker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.MsgSystemObj;

import java.util.ArrayList;

public class MsgSystemAdapter extends BaseListAdapter<MsgSystemObj> {

	@SuppressWarnings("unchecked")
	public MsgSystemAdapter(Context ctx, ArrayList<MsgSystemObj> list) {
		super(ctx, list, 0);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.lv_item_msg_system, null);
			holder.ic_point = (ImageView) convertView.findViewById(R.id.ic_point);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		MsgSystemObj list = mList.get(position);

		holder.tv_title.setText(list.getTitle());

		// 设置消息已读未读状态
		String isread = list.getIsread();
		// Only "1" counts as read; null or any other value shows the dot. INVISIBLE rather than
		// GONE keeps the dot's space in the row. Both branches run on every bind, so a recycled
		// row never keeps the previous message's state.
		if ("1".equals(isread)) { // 已读
			holder.ic_point.setVisibility(View.INVISIBLE);
		} else { // 未读
			holder.ic_point.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class Holder {
		private ImageView ic_point;
		private TextView tv_title;
	}

}
