/*
 * Binds items the user has redeemed with points into rows that show the picture, name, points
 * needed, a date and a shipping badge. The badge and the label before the date switch on the
 * redemption status, while the date text always comes from the end-date field. Rows reuse their
 * views through a Holder kept in the tag.
 */
package com.welriza.paiker.adapter;

import com.pritatra.paiker.global.HostConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.JifenMallObj;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyExchangeAdapter extends BaseListAdapter<JifenMallObj> {

	@SuppressWarnings("unchecked")
	public MyExchangeAdapter(Context ctx, ArrayList<JifenMallObj> list) {
		super(ctx, list, R.drawable.default_400_233);
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.lv_item_jifen_mall, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_exchange = (TextView) convertView.findViewById(R.id.tv_exchange);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_jifen_need = (TextView) convertView.findViewById(R.id.tv_jifen_need);
			holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JifenMallObj list = mList.get(position);

		// spicurl is appended straight after "/paike" with no separator added, so it must begin
		// with its own slash to form a valid path.
		ImageLoader.getInstance().displayImage(HostConfig.OLD_PAIKE_APP + "/paike" + list.getSpicurl(), holder.iv_pic, options);
		holder.tv_name.setText(list.getGoodsname());
		holder.tv_time.setText(list.getEnddate());
		holder.tv_jifen_need.setText(list.getIntegral());

		// Status "0" shows awaiting shipment with a green outline and the label "exchange time";
		// any other value, null included, shows shipped in gray with the label "shipping time".
		// Both branches set the background, text, color and label, so a recycled row keeps none of
		// its old look.
		if ("0".equals(list.getDhstatus())) {
			holder.tv_exchange.setBackgroundResource(R.drawable.oval_stoke_green);
			holder.tv_exchange.setText("待发货");
			holder.tv_exchange.setTextColor(Color.parseColor("#00a651"));
			holder.tv_tip.setText("兑换时间：");
		} else {
			holder.tv_exchange.setBackgroundResource(R.drawable.oval_stoke_gray);
			holder.tv_exchange.setText("已发货");
			holder.tv_exchange.setTextColor(Color.parseColor("#a7a7a7"));
			holder.tv_tip.setText("发货时间：");
		}

		return convertView;
	}

	class Holder {
		private ImageView iv_pic;
		private TextView tv_name;
		private TextView tv_exchange;
		private TextView tv_time;
		private TextView tv_jifen_need;
		private TextView tv_tip;
	}

}
