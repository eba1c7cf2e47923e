package com.galderel.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for a PinnedHeaderAdapter: the header of the section at the top stays drawn at the
 * top while its items scroll under it, and the next section's header pushes it away. Clicks are
 * reported per section. Views added with addHeaderView come before the sections and get no pinned
 * header.
 */
public class PinnedHeaderListView extends ListView {

	private PinnedHeaderAdapter mAdapter;
	private View mPinnedHeader;
	private int mPinnedSection = -1;
	private int mPinnedOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnPinnedHeaderListViewItemClickListener {
		void onItemClick(AdapterView<?> parent, int section, int position, long id);

		void onSectionHeaderClick(AdapterView<?> parent, int section, long id);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
		mPinnedHeader = null;
		mPinnedSection = -1;
		super.setAdapter(adapter);
	}

	/**
	 * Taps on section rows go to the listener with their section and position in that section;
	 * taps on views added with addHeaderView are not reported.
	 */
	public void setOnItemClickListener(final OnPinnedHeaderListViewItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mAdapter == null) {
					return;
				}
				int adapterPosition = position - getHeaderViewsCount();
				if (adapterPosition < 0 || adapterPosition >= mAdapter.getCount()) {
					return;
				}
				int section = mAdapter.getSectionForPosition(adapterPosition);
				if (mAdapter.isSectionHeader(adapterPosition)) {
					listener.onSectionHeaderClick(parent, section, id);
				} else {
					listener.onItemClick(parent, section, mAdapter.getPositionInSectionForPosition(adapterPosition), id);
				}
			}
		});
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter == null || mAdapter.getSectionCount() == 0 || getChildCount() == 0) {
			return;
		}
		int firstPosition = getFirstVisiblePosition() - getHeaderViewsCount();
		if (firstPosition < 0 || firstPosition >= mAdapter.getCount()) {
			return;
		}
		int section = mAdapter.getSectionForPosition(firstPosition);
		View header = mAdapter.getSectionHeaderView(section, mPinnedHeader, this);
		if (header != mPinnedHeader || section != mPinnedSection || header.isLayoutRequested()) {
			measureAndLayoutHeader(header);
		}
		mPinnedHeader = header;
		mPinnedSection = section;

		// The next section's header row pushes the pinned one up as it reaches it.
		mPinnedOffset = 0;
		int headerHeight = header.getHeight();
		for (int i = 1; i < getChildCount(); i++) {
			int adapterPosition = firstPosition + i;
			if (adapterPosition >= mAdapter.getCount()) {
				break;
			}
			View child = getChildAt(i);
			if (child.getTop() >= headerHeight) {
				break;
			}
			if (mAdapter.isSectionHeader(adapterPosition)) {
				mPinnedOffset = child.getTop() - headerHeight;
				break;
			}
		}

		int saveCount = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
		canvas.clipRect(0, 0, header.getWidth(), headerHeight);
		header.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	private void measureAndLayoutHeader(View header) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
		int heightSpec;
		android.view.ViewGroup.LayoutParams params = header.getLayoutParams();
		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		header.measure(widthSpec, heightSpec);
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}
}
