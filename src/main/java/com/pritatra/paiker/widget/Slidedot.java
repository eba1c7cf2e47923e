/*
 * Draws a row of same-sized dots and fills the one at the selected index with a second colour, as
 * a page indicator. Radius, count and both colours come from the Slidedot styleable attributes.
 * setSelect and setCount only store a value and request a redraw.
 */
package com.pritatra.paiker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pritatra.paiker.R;

/**
 * 滑动小点
 */
public class Slidedot extends View {
	/**
	 * Both paints take their colours once, in the constructor.
	 */
	private Paint mDotPaintNormal;

	private Paint mDotPaintAscent;
	/** 选中项 */
	private int   mSelectIndex;
	/** 半径 */
	private int   mRadium;
	/** 点数量 */
	private int   mDotCount;
	/** 正常颜色 */
	private int   mColor;
	/** 选中颜色 */
	private int   mAscentColor;

	public Slidedot(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Slidedot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Slidedot);
			try {
				// Styleable entries are read by position: 0 normal colour, 1 selected colour, 2
				// radius with a default of 8 px, 3 count with a default of 5. With null attrs none
				// are read, so radius and count stay 0 and nothing is drawn.
				mRadium = ta.getDimensionPixelSize(2, 8);
				mDotCount = ta.getInt(3, 5);
				mColor = ta.getColor(0, getResources().getColor(android.R.color.darker_gray));
				mAscentColor = ta.getColor(1, getResources().getColor(android.R.color.holo_blue_dark));
			} finally {
				if (ta != null) {
					ta.recycle();
				}
			}
		}

		mDotPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mDotPaintNormal.setColor(mColor);

		mDotPaintAscent = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mDotPaintAscent.setColor(mAscentColor);
	}

	/**
	 * 改变选中小点
	 * @param aIndex
	 */
	public void setSelect(int aIndex) {
		mSelectIndex = aIndex;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//这里虽然计算了，但是没用
		int fDefaultWidth = mDotCount * mRadium * 2 + (mDotCount + 1) * mRadium + getPaddingLeft() + getPaddingRight();
		// Each dot takes 2r, with a gap of r on each side of every dot; with r 8 and 5 dots the
		// width is 80 + 48 = 128 and the height 32, plus padding.
		int fDefaultHeight = mRadium * 2 + mRadium + mRadium + getPaddingTop() + getPaddingBottom();
		getDefaultSize(fDefaultWidth, widthMeasureSpec);
		getDefaultSize(fDefaultHeight, heightMeasureSpec);

		setMeasuredDimension(fDefaultWidth, fDefaultHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int tStartX = getPaddingLeft() + mRadium;
		int tStartY = getPaddingTop() + mRadium;
		Paint tPaint;
		for (int i = 0; i < mDotCount; i++) {
			tPaint = mDotPaintNormal;
			// An index outside 0 to count minus 1 leaves every dot in the normal colour.
			if (i == mSelectIndex) {
				tPaint = mDotPaintAscent;
			}
			// Centres sit 2r in from the padding and 3r apart, so dot i is centred at paddingLeft
			// + 2r + 3r times i.
			canvas.drawCircle(tStartX + mRadium, tStartY + mRadium, mRadium, tPaint);
			tStartX += mRadium * 3;
		}
	}

	/**
	 * 设置点的数量
	 * @param aCount
	 */
	public void setCount(int aCount) {
		mDotCount = aCount;
		invalidate();
	}
}
