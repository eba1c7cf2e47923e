/*
 * A ViewPager for banners that can block swiping and can turn pages by itself. startScroll posts
 * mScrollAction on a main-thread handler; the action advances one page with wrap-around and
 * reposts itself. Detaching cancels the post, and reattaching restarts it while mScrolling is set.
 * setOvalLayout builds the dot row and keeps its selection in step with the page.
 */
package com.welriza.paiker.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 轮播图：setCanScroll(false) 时不能用手滑动翻页（点击仍可用）；startScroll 后每隔
 * SCROLL_INTERVAL 自动翻到下一页，最后一页后回到第一页；setOvalLayout 在 ll_dots 里
 * 放与页数相同的圆点，当前页的圆点为选中状态。
 */
public class BannerPager extends ViewPager {

	/** 自动翻页间隔（毫秒） */
	private static final long SCROLL_INTERVAL = 4000;

	private boolean mCanScroll = true;
	/**
	 * Set by startScroll and never cleared in this class; it tells onAttachedToWindow to restart
	 * the timer.
	 */
	private boolean mScrolling = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mScrollAction = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// Wraps around: with 3 pages and page 2 showing, (2 + 1) % 3 gives page 0.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			// Reposts even with no adapter or a single page, so the timer keeps running and picks
			// up pages added later.
			mHandler.postDelayed(this, SCROLL_INTERVAL);
		}
	};

	public BannerPager(Context context) {
		super(context);
	}

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onTouchEvent(ev);
	}

	/**
	 * 开始自动翻页；已在翻页时只重新计时。
	 */
	public void startScroll(Context context) {
		// Removing first keeps only one pending action, so repeated calls restart the countdown
		// instead of speeding up paging.
		mHandler.removeCallbacks(mScrollAction);
		mScrolling = true;
		mHandler.postDelayed(mScrollAction, SCROLL_INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mScrolling) {
			mHandler.removeCallbacks(mScrollAction);
			mHandler.postDelayed(mScrollAction, SCROLL_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScrollAction);
		super.onDetachedFromWindow();
	}

	/**
	 * 在 dots 中放 count 个圆点（背景 dotRes，选中状态表示当前页），翻页时跟着变。
	 */
	public void setOvalLayout(Context context, final LinearLayout dots, int count, int dotRes) {
		dots.removeAllViews();
		// Dots are 8 dp with 4 dp on each side; at density 2 that is 16 px dots with 8 px margins.
		int size = (int) (8 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			dot.setLayoutParams(lp);
			dot.setBackgroundResource(dotRes);
			dot.setSelected(i == getCurrentItem());
			dots.addView(dot);
		}
		// Removes every page listener on the pager, not only one set by an earlier call.
		clearOnPageChangeListeners();
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					dots.getChildAt(i).setSelected(i == position);
				}
			}
		});
	}
}
