/*
 * GridView that measures to the full height of its rows rather than scrolling on its own, leaving
 * scrolling to the page around it.
 */
package com.pritatra.paiker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 发布页的图片/视频格子，按内容撑开全部高度，随外层页面一起滚动
 */
public class PublishGridView extends GridView {

	public PublishGridView(Context context) {
		super(context);
	}

	public PublishGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PublishGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a size near the largest MeasureSpec can hold lets every row be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
