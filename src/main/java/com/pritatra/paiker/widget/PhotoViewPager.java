/*
 * ViewPager whose touch handling returns false instead of letting an IllegalArgumentException from
 * the base class escape. The stack trace is printed each time.
 */
package com.pritatra.paiker.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 装PhotoView的ViewPager。双指缩放时ViewPager可能抛出"pointerIndex out of range"，这里吞掉该异常。
 */
public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// On that exception the pager declines to intercept, so the child keeps the gesture.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			// On that exception the event is reported as not handled.
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
