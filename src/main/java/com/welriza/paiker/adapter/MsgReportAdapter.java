/*
 * Builds each row of the list of reports the user has filed: one sentence saying when the user
 * reported whose post, with the post title tinted, plus a status label colored by the report's
 * status code. Rows reuse recycled views through a Holder stored as the view's tag, so every bind
 * sets the text and color again.
 */
package com.welriza.paiker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.MsgReportListObj;
import com.pritatra.paiker.utils.DateUtil;

import java.util.ArrayList;

public class MsgReportAdapter extends BaseListAdapter<MsgReportListObj> {

	/**
	 * Kept only to resolve the color resources used by the status label.
	 */
	private Context mContext;
	/**
	 * These are color resource IDs, not color values, so they go through getResources().getColor
	 * before being applied.
	 */
	private final int BLUE = R.color.t0072bc;
	private final int BLACK = R.color.t3e3e3e;
	private final int GREEN = R.color.t00a651;
	private final int RED = R.color.ted1c24;

	@SuppressWarnings("unchecked")
	public MsgReportAdapter(Context ctx, ArrayList<MsgReportListObj> list) {
		super(ctx, list, 0);
		this.mContext = ctx;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.lv_item_msg_report, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MsgReportListObj obj = mList.get(position);

		// 高亮显示爆料标题
		SpannableString content = new SpannableString("您于" + DateUtil.format(obj.getAdddate(), "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd") + "举报了  " + obj.getNickname() + "发布的爆料《" + obj.getFacttitle()
				+ "》");
		// The bracketed title is the last part of the sentence, so the span runs from the content
		// length minus this length to the end; for a title "AB" the part "《AB》" is 4 characters
		// long and the last 4 characters get tinted.
		int rangeTotalLength = ("《" + obj.getFacttitle() + "》").length();

		content.setSpan(new ForegroundColorSpan(Color.parseColor("#0072bc")), content.length() - rangeTotalLength, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		holder.tv_time.setText(content);

		// Status "0" shows submitted in blue, "1" under review in black and "2" report failed in
		// red; any other value, including null, falls through to report succeeded in green, since
		// "x".equals(null) is false.
		if ("0".equals(obj.getStatus())) {
			holder.tv_status.setText("已提交");
			holder.tv_status.setTextColor(mContext.getResources().getColor(BLUE));
		} else if ("1".equals(obj.getStatus())) {
			holder.tv_status.setText("审核中");
			holder.tv_status.setTextColor(mContext.getResources().getColor(BLACK));
		} else if ("2".equals(obj.getStatus())) {
			holder.tv_status.setText("举报失败");
			holder.tv_status.setTextColor(mContext.getResources().getColor(RED));
		} else {
			holder.tv_status.setText("举报成功");
			holder.tv_status.setTextColor(mContext.getResources().getColor(GREEN));
		}

		return convertView;
	}

	/**
	 * Holds the two text views so findViewById runs only when a row is first inflated.
	 */
	class Holder {

		private TextView tv_time;
		private TextView tv_status;
	}

}
