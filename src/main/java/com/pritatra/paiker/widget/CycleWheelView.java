/*
 * Vertical picker wheel whose labels repeat endlessly. All position lives in the float mOffset, in
 * pixels: drags change it directly, while flings and snaps run the Scroller, whose position
 * computeScroll copies back each frame. onDraw derives from mOffset which labels show and where.
 * When motion ends, computeScroll snaps to the nearest row and then folds the offset back into the
 * first lap. Label i sits in the middle at offset i*itemHeight, and getSelectIndex rounds the
 * offset and wraps it by the label count.
 */
package com.pritatra.paiker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环滚轮选择器：上下拖动或快速滑动，停下时对齐到一项，中间一行为选中项；
 * 最后一项之后接着第一项。离中间越远的项越透明(按alphaGradual逐行递减)。
 */
public class CycleWheelView extends View {

	private static final int COLOR_SELECTED = Color.parseColor("#333333");
	private static final int COLOR_NORMAL = Color.parseColor("#999999");
	private static final int COLOR_DIVIDER = Color.parseColor("#DDDDDD");
	private static final int SNAP_DURATION = 200;

	/**
	 * Always a private copy; setLabels replaces it rather than editing the caller's list.
	 */
	private List<String> mLabels = new ArrayList<>();
	/** 可见的行数，奇数 */
	private int mWheelSize = 5;
	/** 每离中间一行，透明度乘以这个比例 */
	private float mAlphaGradual = 0.7f;
	/**
	 * 40dp per row, truncated to whole pixels so snap targets are exact multiples.
	 */
	private final int mItemHeight;
	/** 滚动位置，offset/itemHeight 为中间行对应的项 */
	private float mOffset;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mSelectedTextSize;
	private final float mNormalTextSize;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mLastY;
	private float mDownY;
	private boolean mDragged;
	/**
	 * True from finger down to up or cancel; computeScroll does no snapping while it is set.
	 */
	private boolean mTouching;
	/**
	 * Set when a snap or tap scroll starts; computeScroll uses it to normalise the offset once
	 * that scroll ends.
	 */
	private boolean mSnapping;

	public CycleWheelView(Context context) {
		this(context, null);
	}

	public CycleWheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CycleWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		mNormalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mDividerPaint.setColor(COLOR_DIVIDER);
		// At least one pixel wide on low-density screens.
		mDividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	public void setLabels(List<String> labels) {
		mLabels = labels == null ? new ArrayList<String>() : new ArrayList<>(labels);
		// Stops any fling and shows the first label again.
		mScroller.forceFinished(true);
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * @param alphaGradual 0到1，每离中间一行透明度乘一次
	 */
	public void setAlphaGradual(float alphaGradual) {
		mAlphaGradual = alphaGradual;
		invalidate();
	}

	/**
	 * @param wheelSize 可见的行数，须为不小于3的奇数
	 */
	public void setWheelSize(int wheelSize) throws CycleWheelViewException {
		// An odd count gives one middle row with equal rows above and below: 4 is rejected, 5 is
		// accepted.
		if (wheelSize < 3 || wheelSize % 2 == 0) {
			throw new CycleWheelViewException("Wheel size must be an odd number of at least 3");
		}
		mWheelSize = wheelSize;
		requestLayout();
		invalidate();
	}

	public void setSelection(int selection) {
		mScroller.forceFinished(true);
		// Not wrapped and not animated: selection 7 with 5 labels shows label 2, because drawing
		// and getSelectIndex both wrap.
		mOffset = selection * mItemHeight;
		invalidate();
	}

	/**
	 * 中间一行的文字，没有数据时为""
	 */
	public String getSelectLabel() {
		if (mLabels.isEmpty()) {
			return "";
		}
		return mLabels.get(getSelectIndex());
	}

	private int getSelectIndex() {
		// Example with 120 px rows and 3 labels: offset 250 gives round(2.08) = 2, so index 2;
		// offset -130 gives -1, which floorMod turns into 2.
		return floorMod(Math.round(mOffset / mItemHeight), mLabels.size());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tall enough for exactly wheelSize rows plus padding; the width defaults to 80dp.
		int height = mItemHeight * mWheelSize + getPaddingTop() + getPaddingBottom();
		int width = (int) (80 * getResources().getDisplayMetrics().density) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The two divider lines frame the middle row and are drawn even with no labels.
		canvas.drawLine(getPaddingLeft(), centerY - mItemHeight / 2f, getWidth() - getPaddingRight(), centerY - mItemHeight / 2f, mDividerPaint);
		canvas.drawLine(getPaddingLeft(), centerY + mItemHeight / 2f, getWidth() - getPaddingRight(), centerY + mItemHeight / 2f, mDividerPaint);
		int count = mLabels.size();
		if (count == 0) {
			return;
		}
		// base is the row at or above the centre and fraction its pixel shift. Example: 120 px
		// rows and offset 250 give base 2 and fraction 10, so label 2 is drawn 10 px above the
		// centre.
		int base = (int) Math.floor(mOffset / mItemHeight);
		float fraction = mOffset - base * mItemHeight;
		int half = mWheelSize / 2;
		// One extra row on each side draws the rows that are only partly visible at the edges
		// while scrolling.
		for (int i = -half - 1; i <= half + 1; i++) {
			float y = centerY + i * mItemHeight - fraction;
			float distance = Math.abs(y - centerY) / mItemHeight;
			// Drops rows more than half a row past the visible area: with wheelSize 5, anything
			// over 2.5 rows from the centre.
			if (distance > half + 0.5f) {
				continue;
			}
			// Only the row within half a row of the centre gets the selected style, so the style
			// switches halfway through a move.
			boolean selected = distance < 0.5f;
			mTextPaint.setTextSize(selected ? mSelectedTextSize : mNormalTextSize);
			mTextPaint.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			// Set after setColor, which would otherwise reset the alpha. Fading is exponential:
			// gradual 0.7 at distance 2 gives 255 * 0.49, about 124.
			mTextPaint.setAlpha((int) (255 * Math.pow(mAlphaGradual, distance)));
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			// floorMod wraps base + i when it is negative or past the end, which makes the wheel
			// cyclic.
			String label = mLabels.get(floorMod(base + i, count));
			// Shifting by half of ascent plus descent centres the text vertically on y.
			canvas.drawText(label, centerX, y - (fm.ascent + fm.descent) / 2f, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no labels the view declines touches so they reach other views.
		if (mLabels.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any fling or snap where it is.
				mScroller.forceFinished(true);
				mSnapping = false;
				mDragged = false;
				mTouching = true;
				mDownY = mLastY = event.getY();
				if (getParent() != null) {
					// Keeps a scrolling parent from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Movement within the touch slop is treated as a tap, not a drag.
				if (!mDragged && Math.abs(event.getY() - mDownY) > mTouchSlop) {
					mDragged = true;
				}
				if (mDragged) {
					// Moving the finger up raises the offset, bringing later labels toward the
					// middle.
					mOffset += mLastY - event.getY();
					invalidate();
				}
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				mTouching = false;
				if (mDragged) {
					// Pixels per second, capped at the system maximum.
					mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
					int velocity = (int) mVelocityTracker.getYVelocity();
					if (Math.abs(velocity) > mMinFlingVelocity) {
						// The velocity is negated because the offset moves opposite to the finger;
						// the very wide bounds leave the fling effectively unlimited in both
						// directions.
						mScroller.fling(0, (int) mOffset, 0, -velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
						invalidate();
					} else {
						snap();
					}
				} else {
					// 点中上下的某一行时把它滚到中间
					float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
					// Example with 120 px rows: a tap 130 px below centre gives round(1.08) = 1,
					// so the next row scrolls into the middle; a tap on the middle row gives 0 and
					// just re-snaps.
					int rows = Math.round((event.getY() - centerY) / mItemHeight);
					scrollBy(rows);
				}
				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				mTouching = false;
				// A cancelled gesture still settles on the nearest row.
				snap();
				recycleVelocityTracker();
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// While the Scroller is running, its position drives mOffset and the next frame is
		// requested.
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrY();
			invalidate();
			return;
		}
		// While the finger is down, the offset stays where the drag put it.
		if (mTouching) {
			return;
		}
		if (!mSnapping) {
			// A fling has ended with no snap pending, so one is started unless already aligned; a
			// snap that ends takes the other branch.
			if (mOffset % mItemHeight != 0) {
				snap();
			}
		} else {
			mSnapping = false;
			// 停稳后把位置收回到第一圈，避免数值越滚越大
			if (!mLabels.isEmpty()) {
				// Example: 5 labels and 120 px rows, offset 1440 (row 12) becomes index 2, offset
				// 240, which looks identical because drawing wraps.
				mOffset = getSelectIndex() * mItemHeight;
			}
		}
	}

	private void snap() {
		// Rounds to the nearest whole row.
		int target = Math.round(mOffset / mItemHeight) * mItemHeight;
		startScroll(target);
	}

	private void scrollBy(int rows) {
		// Rows are counted from the nearest aligned row, not from the raw offset.
		int target = (Math.round(mOffset / mItemHeight) + rows) * mItemHeight;
		startScroll(target);
	}

	private void startScroll(int target) {
		mSnapping = true;
		// The Scroller works in ints, so the offset is truncated at the start; the move takes 200
		// ms.
		mScroller.startScroll(0, (int) mOffset, 0, target - (int) mOffset, SNAP_DURATION);
		invalidate();
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Unlike %, the result is in [0, y) for positive y: floorMod(-1, 5) = 4. Callers check that y
	 * is not zero first.
	 */
	private static int floorMod(int x, int y) {
		int m = x % y;
		return m < 0 ? m + y : m;
	}

	/**
	 * Checked exception thrown by setWheelSize for a bad row count.
	 */
	public static class CycleWheelViewException extends Exception {

		public CycleWheelViewException(String detailMessage) {
			super(detailMessage);
		}
	}
}
