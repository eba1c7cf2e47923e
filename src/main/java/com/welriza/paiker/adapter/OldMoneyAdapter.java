/*
 * Lists red-packet payments; each row says on which day the user received a red packet and shows
 * the amount.
 */
package com.welriza.paiker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.MoneyObj;
import com.pritatra.paiker.utils.DateUtil;

import java.util.ArrayList;

public class OldMoneyAdapter extends BaseListAdapter<MoneyObj> {

	@SuppressWarnings("unchecked")
	public OldMoneyAdapter(Context ctx, ArrayList<MoneyObj> list) {
		super(ctx, list, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.lv_item_old_money, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);			
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MoneyObj list = mList.get(position);

		String txSign = list.getPaymentdate();
		// The payment date is parsed with the pattern "yyyy-MM-dd hh:mm:ss" and rewritten as year,
		// month and day followed by Chinese unit characters, which drops the time.
		String str = DateUtil.format(txSign, "yyyy-MM-dd hh:mm:ss", "yyyy年MM月dd日");
		
		holder.tv_time.setText("您于"+str+"获得红包");
		
		// The amount is shown exactly as received, with no formatting.
		holder.tv_money.setText(list.getAmount());

		return convertView;
	}

	class Holder {

		private TextView tv_time;
		
		private TextView tv_money;
	}

}
