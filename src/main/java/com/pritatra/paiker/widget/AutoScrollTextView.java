/*
 * A notice bar that cycles through a list of strings, sliding each new one up from below while the
 * old one leaves through the top. mScrollTask advances mCurrentIndex, shows that string and
 * reposts itself every INTERVAL ms while there are at least two items. setTextList replaces the
 * list and resets the index, and startAutoScroll shows the first item and starts the loop.
 * Attaching to the window resumes the loop and detaching stops it; a tap reports the index
 * currently on screen.
 */
package com.pritatra.paiker.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告栏：一组文字依次从下往上滚动切换，点击回调当前条的序号
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	/** 每条停留的时间(毫秒) */
	private static final long INTERVAL = 3000;
	/**
	 * Each slide lasts half a second, well inside the three-second pause.
	 */
	private static final long ANIM_DURATION = 500;

	private List<String> mTextList = new ArrayList<>();
	/**
	 * -1 means nothing has been shown yet, so the first run of the task lands on index 0.
	 */
	private int mCurrentIndex = -1;
	private OnItemClickListener mOnItemClickListener;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (mTextList.isEmpty()) {
				return;
			}
			// Wraps around: with 3 items the index runs 0, 1, 2, 0, 1.
			mCurrentIndex = (mCurrentIndex + 1) % mTextList.size();
			setText(mTextList.get(mCurrentIndex));
			// A single item is shown once and never reposted, so it stays still.
			if (mTextList.size() > 1) {
				postDelayed(this, INTERVAL);
			}
		}
	};

	public AutoScrollTextView(Context context) {
		this(context, null);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The factory must be set before any setText so the switcher can build its two TextViews.
		setFactory(this);
		// Offsets are fractions of the view's own height: the incoming text rises from one height
		// below into place, and the outgoing one rises from its place to one height above.
		setInAnimation(createAnimation(1f, 0f));
		setOutAnimation(createAnimation(0f, -1f));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bounds check stops a tap before the first item, or after a list swap, from
				// reporting an index that is not on screen.
				if (mOnItemClickListener != null && mCurrentIndex >= 0 && mCurrentIndex < mTextList.size()) {
					mOnItemClickListener.onItemClick(mCurrentIndex);
				}
			}
		});
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		tv.setMaxLines(1);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return tv;
	}

	/**
	 * 换一组文字，从第一条重新开始
	 */
	public void setTextList(List<String> textList) {
		// Pending scrolls stop and the caller's list is copied, so later changes to it have no
		// effect; nothing new is shown until startAutoScroll.
		removeCallbacks(mScrollTask);
		mTextList = textList == null ? new ArrayList<String>() : new ArrayList<>(textList);
		mCurrentIndex = -1;
	}

	/**
	 * 显示第一条并开始轮流滚动，只有一条时不滚动
	 */
	public void startAutoScroll() {
		// Removing first keeps repeated calls from starting two loops at once.
		removeCallbacks(mScrollTask);
		mScrollTask.run();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 重新显示时接着滚动
		if (mCurrentIndex >= 0 && mTextList.size() > 1) {
			// Scrolling resumes only if it had been started, and it waits a full interval;
			// removing first avoids a doubled loop if a run was still queued.
			removeCallbacks(mScrollTask);
			postDelayed(mScrollTask, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this the queued task would keep reposting itself while the view is off screen.
		removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}

	private Animation createAnimation(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(ANIM_DURATION);
		return animation;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
