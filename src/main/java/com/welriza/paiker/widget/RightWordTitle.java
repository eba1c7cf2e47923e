/*
 * Wraps an activity's title bar made of a left icon, a centre title and a clickable right text.
 * The activity must be a BaseActivity whose layout is already set.
 */
package com.welriza.paiker.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;

public class RightWordTitle {
	private TextView tv_title;
	private TextView tv_right;
	private ImageView iv_left;
	private BaseActivity activity;
	 
	public RightWordTitle(Activity act) {
		this.activity = (BaseActivity) act;
		findViews();
	}

	private void findViews() {
		iv_left = (ImageView) activity.findViewById(R.id.iv_left);
		// By default the left icon closes the activity; setOnLeftListener replaces this handler.
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		tv_title = (TextView) activity.findViewById(R.id.tv_title);
		tv_right = (TextView) activity.findViewById(R.id.tv_right);
	}

	public void setLeftVisible(int visible) {
		iv_left.setVisibility(visible);
	} 

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	/**
	 * 改变oppbar右侧文字
	 * 
	 * @param text
	 */
	public void changeRightText(String text) {
		// Only the text changes; the click listener set by setRightText stays.
		tv_right.setText(text);
	}

	public void setRightText(String txt, View.OnClickListener listener) {
		tv_right.setText(txt);
		tv_right.setOnClickListener(listener);
	}

	public void setOnLeftListener(View.OnClickListener listener) {
		iv_left.setOnClickListener(listener);
	}
}
