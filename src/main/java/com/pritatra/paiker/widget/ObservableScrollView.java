/*
 * HorizontalScrollView that forwards each change of scroll position to a single listener. It
 * passes itself along, so a listener shared by two bars can tell which one moved and scroll the
 * other to match.
 */
package com.pritatra.paiker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可以监听滚动位置的横向滚动条，用来让两份分类栏同步滚动
 */
public class ObservableScrollView extends HorizontalScrollView {

	/**
	 * Only one listener is held; setting another replaces it.
	 */
	private OnScollChangedListener mOnScollChangedListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScollChangedListener(OnScollChangedListener listener) {
		mOnScollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The base class runs first, so the view's own state is updated before the listener sees
		// it.
		super.onScrollChanged(x, y, oldx, oldy);
		if (mOnScollChangedListener != null) {
			mOnScollChangedListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	public interface OnScollChangedListener {
		void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
