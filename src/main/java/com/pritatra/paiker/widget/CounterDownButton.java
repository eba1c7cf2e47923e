/*
 * A button that disables itself and counts down once per second, showing the given text with the
 * seconds left, then re-enables with a fixed label when the count reaches zero. startCountDown
 * stores the state and posts the first tick, and the Handler decrements, redraws and reposts. The
 * loop ends at zero, or when stopCountDown clears the flag and removes pending ticks, which also
 * happens on detach.
 */
package com.pritatra.paiker.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

public class CounterDownButton extends Button {
	
	private int mSecond = 0;
	private String mText = null;
	private boolean mIsCountingDown;
	
	public CounterDownButton(Context context) {
		super(context);
		init();
	}
	
	public CounterDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CounterDownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopCountDown();
	}
	
	private void init() {
		
	}
	
	/**
	 * The loop ends only when mSecond reaches exactly zero, so second should be at least 1; with 3
	 * the text shows 3s, then 2s and 1s, and at 0 the button is reset.
	 */
	public void startCountDown(String text, int second) {
		setEnabled(false);
		setTextSize(12);
		mSecond = second;
		mText = text;
		displayText();
		mIsCountingDown = true;
		mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
	}
	
	public void stopCountDown() {
		setEnabled(true);
		setTextSize(16);
		mIsCountingDown = false;
		mText = null;
		mHandler.removeMessages(MSG_COUNT_DOWN);
	}
	
	private static final int MSG_COUNT_DOWN = 1;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == MSG_COUNT_DOWN) {
				mSecond --;
				displayText();
				if(mSecond == 0) {
					// stopCountDown clears mIsCountingDown, so the repost check below fails and
					// the label set next stays.
					stopCountDown();
					setText("重发验证码");
				}
				
				if(mIsCountingDown && mSecond > 0) {
					sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
				}
			}
		};
	};
	
	private void displayText() {
		setText(mText + "(" + mSecond + "s)");
	}
}
