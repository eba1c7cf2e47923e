/*
 * ImageView that sets its height equal to whatever width normal measurement produces.
 */
package com.pritatra.paiker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形ImageView，高度等于测得的宽度
 */
public class SquareShapeImageView extends ImageView {

	public SquareShapeImageView(Context context) {
		super(context);
	}

	public SquareShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareShapeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The base class measures first, so the width reflects the spec and the image; the height
		// spec is then ignored.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width);
	}
}
