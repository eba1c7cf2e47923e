/*
 * Hands the adapter, size changes, drawing and touch events to an IndexScroller. The section bar
 * is drawn over the rows and takes the touches that land on it; all other touches go to the normal
 * list.
 */
package com.galderel.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

/**
 * A PinnedHeaderListView with an IndexScroller bar along its right edge for jumping between
 * sections.
 */
public class IndexablePinnedHeaderListView extends PinnedHeaderListView {

	private IndexScroller mScroller;

	public IndexablePinnedHeaderListView(Context context) {
		super(context);
		init(context);
	}

	public IndexablePinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IndexablePinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new IndexScroller(context, this);
	}

	public IndexScroller getIndexScroller() {
		return mScroller;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mScroller.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The bar is drawn after the rows so it lies on top of them.
		mScroller.draw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking the down event inside the bar routes the whole gesture to onTouchEvent here, not
		// to the row under the finger.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mScroller.contains(ev.getX(), ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scroller sees each event first; any event it does not use gets the normal list
		// handling.
		if (mScroller.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mScroller.onSizeChanged(w, h);
	}
}
