/*
 * Circular progress ring with the percentage printed in its centre. incrementProgressBy adds to
 * the stored value, capped at 100, and triggers a redraw. onDraw paints a grey full ring, then a
 * blue arc clockwise from the top covering the reached share, then the text. This class has no way
 * to lower or reset the value.
 */
package com.pritatra.paiker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示百分比数字。进度只能累加，最多到100。
 */
public class NumberCircleProgressBar extends View {

	private static final int MAX = 100;
	private static final int COLOR_REACHED = Color.parseColor("#3498DB");
	private static final int COLOR_UNREACHED = Color.parseColor("#CCCCCC");

	/**
	 * Stays between 0 and 100.
	 */
	private int mProgress = 0;
	private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float mStrokeWidth;

	public NumberCircleProgressBar(Context context) {
		this(context, null);
	}

	public NumberCircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// 4dp stroke, shared by both ring paints and by the radius calculation.
		mStrokeWidth = 4 * density;
		mReachedPaint.setStyle(Paint.Style.STROKE);
		mReachedPaint.setStrokeWidth(mStrokeWidth);
		mReachedPaint.setColor(COLOR_REACHED);
		mUnreachedPaint.setStyle(Paint.Style.STROKE);
		mUnreachedPaint.setStrokeWidth(mStrokeWidth);
		mUnreachedPaint.setColor(COLOR_UNREACHED);
		mTextPaint.setColor(COLOR_REACHED);
		mTextPaint.setTextSize(14 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 进度加上by，超出100按100算
	 */
	public void incrementProgressBy(int by) {
		// Zero and negative steps are ignored, so progress never goes down.
		if (by <= 0) {
			return;
		}
		// Example: 95 + 10 is capped to 100.
		mProgress = Math.min(MAX, mProgress + by);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A 48dp square when the parent leaves the size open.
		int def = (int) (48 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The radius is pulled in by half the stroke, because the stroke is centred on the path
		// and would otherwise spill past the edge.
		float radius = size / 2f - mStrokeWidth / 2f;
		if (radius <= 0) {
			return;
		}
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawOval(mOval, mUnreachedPaint);
		// -90 starts at twelve o'clock; progress 25 sweeps 90 degrees to three o'clock.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mReachedPaint);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Shifting by half of ascent plus descent centres the digits vertically on cy.
		canvas.drawText(mProgress + "%", cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
	}
}
