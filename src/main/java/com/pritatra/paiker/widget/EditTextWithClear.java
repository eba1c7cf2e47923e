/*
 * EditText that shows a clear icon as its right compound drawable only while it has focus and
 * holds text, and empties itself when the icon is tapped. Both text changes and focus changes call
 * updateClearIcon, which adds or removes the icon. The left, top and bottom drawables are kept as
 * they are.
 */
package com.pritatra.paiker.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pritatra.paiker.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点它清空内容
 */
public class EditTextWithClear extends EditText {

	private Drawable mClearDrawable;
	/**
	 * Copied from onFocusChanged and false until the first focus change.
	 */
	private boolean mHasFocus;

	public EditTextWithClear(Context context) {
		super(context);
		init();
	}

	public EditTextWithClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mClearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_edit_clear);
		// 18dp square; drawables passed to setCompoundDrawables need their bounds set by hand.
		int size = (int) (18 * getResources().getDisplayMetrics().density);
		mClearDrawable.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Sets the starting state: with no focus yet, the icon is hidden.
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		mHasFocus = focused;
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on finger up, and only while the icon is shown, checked by identity of the
		// right drawable.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable) {
			int right = getWidth() - getPaddingRight();
			// The hit area runs from the icon's left edge to the view's right edge, so the right
			// padding also counts; the vertical position is ignored.
			boolean touchIcon = event.getX() >= right - mClearDrawable.getBounds().width() && event.getX() <= getWidth();
			if (touchIcon) {
				// Clearing the text fires the watcher, which hides the icon again.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private void updateClearIcon() {
		// Returns early if called before init has loaded the drawable.
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] ds = getCompoundDrawables();
		boolean show = mHasFocus && length() > 0;
		setCompoundDrawables(ds[0], ds[1], show ? mClearDrawable : null, ds[3]);
	}
}
