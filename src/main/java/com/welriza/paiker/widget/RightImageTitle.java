/*
 * Wraps a title bar made of a left icon, a centre title and a right icon, found either inside a
 * given view or in an activity's layout.
 */
package com.welriza.paiker.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.R;

public class RightImageTitle {
	private TextView tv_title;

	private ImageView iv_left;
	private ImageView iv_right;

	public RightImageTitle(View v) {
		findViews(v);
	}

	public RightImageTitle(Activity act) {
		findViews(act);
	}

	/**
	 * Views are looked up inside the given view only, and no click handler is put on the left icon
	 * here.
	 */
	private void findViews(View V) {
		iv_right = (ImageView) V.findViewById(R.id.iv_right);
		iv_left = (ImageView) V.findViewById(R.id.iv_left);
		tv_title = (TextView) V.findViewById(R.id.tv_title);
	}

	private void findViews(final Activity act) {
		iv_left = (ImageView) act.findViewById(R.id.iv_left);
		// In the activity form the left icon closes the activity by default.
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
		iv_right = (ImageView) act.findViewById(R.id.iv_right);
		tv_title = (TextView) act.findViewById(R.id.tv_title);
	}

	public void setLeftVisible(int visible) {
		iv_left.setVisibility(visible);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setOnRightListener(int resId, View.OnClickListener listener) {
		iv_right.setImageResource(resId);
		iv_right.setOnClickListener(listener);
	}

}
