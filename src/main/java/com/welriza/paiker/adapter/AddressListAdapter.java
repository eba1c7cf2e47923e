/*
 * List adapter that renders each address as three two-tone label and value lines, stretches each
 * row to the global width and forwards taps on the cancel view to the listener with the row
 * position. Views are recycled through a holder kept in the row's tag.
 */
package com.welriza.paiker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriza.paiker.AppSession;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.AddressObj;
import com.welriza.paiker.util.PreferencesUtil;

import java.util.ArrayList;

public class AddressListAdapter extends BaseListAdapter<AddressObj> {

	public AddressListAdapter(Context context, ArrayList<AddressObj> data) {
		super(context, data, 0);
		//获取分辨率-宽度
		PreferencesUtil.getTotalScreen(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its children cached only when no recycled view is offered;
		// otherwise the cached holder is reused, so every field must be reset below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_address, null);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
			holder.ll_row = (LinearLayout)convertView.findViewById(R.id.ll_row);
			holder.tv_cancle = (TextView)convertView.findViewById(R.id.tv_cancle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AddressObj obj = mList.get(position);
		
		SpannableString strlf = new SpannableString("收货人："+obj.getShname());
		// The grey span covers indices 0 to 4, the four-character label; the darker span starts at
		// index 5, so for a two-character name the string has length 6 and the dark span covers
		// only index 5.
		strlf.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		strlf.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")), 5, strlf.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.tv_name.setText(strlf);
		
		SpannableString phone = new SpannableString("手机："+obj.getShmobile());
		// Same scheme with a three-character label: grey over indices 0 to 3, dark from index 4 to
		// the end.
		phone.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		phone.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")), 4, phone.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.tv_phone.setText(phone);
		
		SpannableString address = new SpannableString("收货地址："+obj.getShaddress());
		address.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		address.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")), 6, address.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.tv_address.setText(address);
		
		ViewGroup.LayoutParams lp = holder.ll_row.getLayoutParams();
		// Each row is forced to AppSession.Wid, which stays 0 until something assigns it.
		lp.width = AppSession.Wid;
		holder.ll_row.setLayoutParams(lp);
		
		holder.tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is optional; without one the tap is ignored.
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		
		
		return convertView;
	}

	private class ViewHolder{
		private TextView tv_name;
		private TextView tv_cancle;
		private TextView tv_phone;
		private LinearLayout ll_row;
		private TextView tv_address;
	}
	
}
