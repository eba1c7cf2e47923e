/*
 * Drives a two-tab title bar taken from the activity's layout, where one of two labels is marked
 * selected and its underline shown. The activity must be a BaseActivity whose content view already
 * holds these ids, because the views are looked up once, in the constructor, and reused by every
 * later call.
 */
package com.welriza.paiker.widget;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;

public class CenterTwoWordTitle {
	private LinearLayout ll_tl_guanzhu;
	private LinearLayout ll_tl_tuijian;
	private BaseActivity activity;

	private TextView tv_guanzhu;
	private TextView tv_tuijian;
	private TextView tv_line_gz;
	private TextView tv_line_tj;

	public static final int ATTENTION = 1;
	public static final int RECOMMEND = 2;

	public CenterTwoWordTitle(Activity act) {
		this.activity = (BaseActivity) act;
		findViews();
	}

	private void findViews() {
		ll_tl_guanzhu = (LinearLayout) activity.findViewById(R.id.ll_tl_guanzhu);
		ll_tl_tuijian = (LinearLayout) activity.findViewById(R.id.ll_tl_tuijian);

		tv_guanzhu = (TextView) activity.findViewById(R.id.tv_guanzhu);
		tv_tuijian = (TextView) activity.findViewById(R.id.tv_tuijian);
		tv_line_gz = (TextView) activity.findViewById(R.id.tv_line_gz);
		tv_line_tj = (TextView) activity.findViewById(R.id.tv_line_tj);
	}

	/**
	 * 切换视图显示
	 * 
	 * @param number
	 */
	public void showSelect(int number) {
		// Both tabs are cleared first, so only the tab for ATTENTION or RECOMMEND ends up marked,
		// and any other number leaves neither selected.
		tv_guanzhu.setSelected(false);
		tv_tuijian.setSelected(false);
		tv_line_gz.setVisibility(View.INVISIBLE);
		tv_line_tj.setVisibility(View.INVISIBLE);

		switch (number) {
		case ATTENTION:
			tv_guanzhu.setSelected(true);
			tv_line_gz.setVisibility(View.VISIBLE);
			break;
		case RECOMMEND:
			tv_tuijian.setSelected(true);
			tv_line_tj.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	public void setOnLeftTitleListener(View.OnClickListener listener) {
		// Registering the left listener also puts the bar in its starting state, with the
		// ATTENTION tab selected.
		showSelect(ATTENTION);
		ll_tl_guanzhu.setOnClickListener(listener);
	}

	public void setOnRightTitleListener(View.OnClickListener listener) {
		ll_tl_tuijian.setOnClickListener(listener);
	}
}
