/*
 * A settings row that inflates one layout holding a left icon, title, hint, right arrow, check box
 * and content text, then shows or hides those parts by the OptionStyle passed to initType. Row
 * clicks and check box changes go to two optional listeners together with this view's own id, so
 * one listener can tell several rows apart. setEnabled passes the state down to every child so
 * their state drawables match the row. Until initType runs, each child keeps the visibility its
 * layout gives it.
 */
package com.pritatra.paiker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.global.Constants;

public class OptionItemView extends RelativeLayout {

	private View mView;
	
	private ImageView mImgIconLeft;
	private TextView mTvTitle;
	private TextView mTvHint;
	private ImageView mImgIconRight;
	private CheckBox mSwitch;
	private TextView mContent;
	
	private OnOptionClickListener mOnOptionClickListener;
	private OnOptionCheckedChangeListener mOnOptionCheckedChangeListener;
	
	public OptionItemView(Context context) {
		super(context);
		init(context);
	}
	
	public OptionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public OptionItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// Inflating against this view with attachToRoot false builds the layout root's params for
		// a RelativeLayout, and addView then keeps them.
		mView = LayoutInflater.from(context).inflate(R.layout.layout_common_option_item, this, false);
		addView(mView);
		// Child lookups need the inflated view, and initEvents needs mSwitch, so these steps must
		// run in this order.
		initViews();
		initEvents();
	}
	
	private void initViews() {
		mImgIconLeft = (ImageView) mView.findViewById(R.id.ImageView_Option_Icon_Left);
		mTvTitle = (TextView) mView.findViewById(R.id.TextView_Option_Title);
		mTvHint = (TextView) mView.findViewById(R.id.TextView_Option_Hint);
		mImgIconRight = (ImageView) mView.findViewById(R.id.ImageView_Option_Icon_Right);
		mSwitch = (CheckBox) mView.findViewById(R.id.CheckBox_Option);
		mContent = (TextView) mView.findViewById(R.id.TextView_Option_Content);
	}
	
	private void initEvents() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnOptionClickListener != null) {
					// getId() is this row's id, not the id of a child, so the callback names the
					// row that was tapped.
					mOnOptionClickListener.onOptionClick(getId());
				}
			}
		});
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(mOnOptionCheckedChangeListener != null) {
					mOnOptionCheckedChangeListener.onOptionCheckedChanged(getId(), isChecked);
				}
			}
		});
	}
	
	public interface OnOptionClickListener {
		public void onOptionClick(int id);
	}
	
	public interface OnOptionCheckedChangeListener {
		public void onOptionCheckedChanged(int id, boolean isChecked);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Enabling or disabling the parent does not change its children, so each child's state is
		// set as well to make it draw as enabled or disabled.
		super.setEnabled(enabled);
		mImgIconLeft.setEnabled(enabled);
		mTvTitle.setEnabled(enabled);
		mTvHint.setEnabled(enabled);
		mImgIconRight.setEnabled(enabled);
		mSwitch.setEnabled(enabled);
		mContent.setEnabled(enabled);
	}
	
	public void setChecked(boolean isChecked) {
		mSwitch.setChecked(isChecked);
	}
	
	public void setHint(String hint) {
		mTvHint.setText(hint);
	}
	
	public void setHint(int resId) {
		mTvHint.setText(resId);
	}
	
	public void setTextRedColor() { 
		mTvTitle.setTextColor(Color.RED);
	}
	
	public void setTextWhiteColor() { 
		mTvTitle.setTextColor(Color.WHITE);
	}
	
	public void initType(OptionStyle style, CharSequence title) {
		initType(style, title, 0, null);
	}
	
	public void initType(OptionStyle style, CharSequence title, int iconLeftResId) {
		initType(style, title, iconLeftResId, null);
	}
	
	public void initType(OptionStyle style, CharSequence title, CharSequence hint) {
		initType(style, title, 0, hint);
	}
	
	/**
	 * The other overloads delegate here. An iconLeftResId of 0 means no left icon, and a null
	 * title or TEXT hint shows as empty text. A part hidden here is only shown again by a later
	 * call whose style sets it VISIBLE, so the left icon and the title stay GONE after a call that
	 * hid them.
	 */
	public void initType(OptionStyle style, CharSequence title, int iconLeftResId, CharSequence hint) {
		if(iconLeftResId != 0) {
			mImgIconLeft.setImageDrawable(getResources().getDrawable(iconLeftResId));
		} else {
			mImgIconLeft.setVisibility(View.GONE);
		}
		mTvTitle.setText(title == null ? "" : title);
		mTvTitle.setTextSize(14);
		switch (style) {
		case NORMAL: {
			mTvHint.setVisibility(View.GONE);
			mImgIconRight.setVisibility(View.GONE);
			mSwitch.setVisibility(View.GONE);
			break;
		}
		// DUTE swaps the title for the content text view; the left icon is still handled above.
		case DUTE: {
			mTvTitle.setVisibility(View.GONE);
			mTvHint.setVisibility(View.GONE);
			mImgIconRight.setVisibility(View.GONE);
			mSwitch.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			break;
		}
		case TEXT: {
			mTvHint.setVisibility(View.VISIBLE);
			mImgIconRight.setVisibility(View.GONE);
			mSwitch.setVisibility(View.GONE);
			mTvHint.setText(hint == null ? "" : hint);
			break;
		}
		case ARROW: {
			mTvHint.setVisibility(View.GONE);
			mImgIconRight.setVisibility(View.VISIBLE);
			mSwitch.setVisibility(View.GONE);
			mImgIconRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_new_next));
			break;
		}
		case SWITCH: {
			mTvHint.setVisibility(View.GONE);
			mImgIconRight.setVisibility(View.GONE);
			mSwitch.setVisibility(View.VISIBLE);
			// Row clicks are turned off after initEvents made the row clickable, so the check box
			// takes the input and changes arrive through OnOptionCheckedChangeListener rather than
			// OnOptionClickListener.
			setClickable(false);
			break;
		}
		case ARROW_HINT: {
			mTvHint.setVisibility(View.VISIBLE);
			mImgIconRight.setVisibility(View.VISIBLE);
			mSwitch.setVisibility(View.GONE);
			mImgIconRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_new_next));
			mTvHint.setText(hint);
			// 提示文字放在右侧箭头左边，垂直居中
			LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			linearParams.addRule(RelativeLayout.LEFT_OF, R.id.ImageView_Option_Icon_Right);
			// The gap is 12 scaled by Constants.SCREEN_DENSITY, so a density of 2.0 gives 24 px.
			linearParams.rightMargin = (int) (12 * Constants.SCREEN_DENSITY);
			linearParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mTvHint.setLayoutParams(linearParams);
		}
		default:
			break;
		}
	}
	
	/**
	 * Passing null clears the listener, and row clicks are then ignored.
	 */
	public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
		mOnOptionClickListener = onOptionClickListener;
	}
	
	public void setOnOptionCheckedChangeListener(OnOptionCheckedChangeListener onOptionCheckedChangeListener) {
		mOnOptionCheckedChangeListener = onOptionCheckedChangeListener;
	}
	
	/**
	 * Picks the parts initType shows beside the optional left icon: NORMAL the title only, DUTE
	 * the content text, TEXT a hint, ARROW the arrow, ARROW_HINT the arrow with a hint, SWITCH the
	 * check box.
	 */
	public enum OptionStyle {
		NORMAL, DUTE, TEXT, ARROW, ARROW_HINT, SWITCH
	}
}
