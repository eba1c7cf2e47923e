/*
 * Draws a section index bar over a list and turns touches on it into jumps between sections. The
 * owning list feeds it the adapter, its size, each draw and each touch. onSizeChanged, the margins
 * and the width fix the bar rectangle. draw rereads the sections from the SectionIndexer each
 * frame and splits the bar height evenly among them. onTouchEvent maps a touch's y to a section
 * index, stores it in mCurrentSection and moves the list with setSelection. The centred preview
 * box is drawn only while mIsIndexing is true.
 */
package com.galderel.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The index bar drawn along the right edge of an IndexablePinnedHeaderListView: one label per
 * section of the list's SectionIndexer. Touching or dragging over a label scrolls the list to that
 * section; while touched, a preview box with the label can be shown in the middle of the list.
 * Sizes are in pixels.
 */
public class IndexScroller {

	private final ListView mListView;
	private SectionIndexer mIndexer;
	private Object[] mSections;

	private float mDensity;
	private float mIndexbarWidth;
	private float mIndexbarMarginTop;
	private float mIndexbarMarginRight;
	private float mIndexbarMarginBottom;
	private float mPreviewPadding;
	private int mIndexBarBackgroundColor = 0x40000000;
	private int mIndexBarTextColor = Color.WHITE;
	private float mIndexBarTextSize;
	private boolean mShowPreview = true;

	private int mListViewWidth;
	private int mListViewHeight;
	private int mCurrentSection = -1;
	private boolean mIsIndexing = false;
	private RectF mIndexbarRect;

	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPreviewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPreviewTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Defaults are dp values times density; at density 2 the bar is 40 px wide with 20 px margins
	 * and 24 px labels. Values passed to the setters later are used as pixels unchanged.
	 */
	IndexScroller(Context context, ListView listView) {
		mListView = listView;
		mDensity = context.getResources().getDisplayMetrics().density;
		mIndexbarWidth = 20 * mDensity;
		mIndexbarMarginTop = 10 * mDensity;
		mIndexbarMarginRight = 10 * mDensity;
		mIndexbarMarginBottom = 10 * mDensity;
		mPreviewPadding = 5 * mDensity;
		mIndexBarTextSize = 12 * mDensity;
		mPreviewPaint.setColor(Color.BLACK);
		mPreviewPaint.setAlpha(96);
		mPreviewTextPaint.setColor(Color.WHITE);
		mPreviewTextPaint.setTextSize(50 * mDensity);
	}

	public void setIndexBarBackgroundColor(int color) {
		mIndexBarBackgroundColor = color;
		mListView.invalidate();
	}

	public void setIndexBarTextColor(int color) {
		mIndexBarTextColor = color;
		mListView.invalidate();
	}

	public void setIndexBarTextSize(float textSize) {
		mIndexBarTextSize = textSize;
		mListView.invalidate();
	}

	/**
	 * Space between the bar and the list's top, right and bottom edges.
	 */
	public void setIndexbarMargin(float top, float right, float bottom) {
		mIndexbarMarginTop = top;
		mIndexbarMarginRight = right;
		mIndexbarMarginBottom = bottom;
		// The margins feed the bar rectangle, so it is rebuilt here; before the first
		// onSizeChanged it stays null and nothing is drawn.
		updateIndexbarRect();
		mListView.invalidate();
	}

	public void setIndexBarWidth(float width) {
		mIndexbarWidth = width;
		updateIndexbarRect();
		mListView.invalidate();
	}

	/**
	 * Whether the big label box is shown in the middle while the bar is touched.
	 */
	public void setShowPreiview(boolean show) {
		mShowPreview = show;
	}

	/**
	 * An adapter that is not a SectionIndexer turns the bar off: draw returns at once and contains
	 * returns false.
	 */
	void setAdapter(Object adapter) {
		if (adapter instanceof SectionIndexer) {
			mIndexer = (SectionIndexer) adapter;
			mSections = mIndexer.getSections();
		} else {
			mIndexer = null;
			mSections = null;
		}
	}

	void onSizeChanged(int w, int h) {
		mListViewWidth = w;
		mListViewHeight = h;
		updateIndexbarRect();
	}

	void draw(Canvas canvas) {
		if (mIndexer == null) {
			return;
		}
		// The adapter may change its sections when its data changes.
		mSections = mIndexer.getSections();
		if (mSections == null || mSections.length == 0 || mIndexbarRect == null) {
			return;
		}
		mBarPaint.setColor(mIndexBarBackgroundColor);
		canvas.drawRoundRect(mIndexbarRect, 5 * mDensity, 5 * mDensity, mBarPaint);

		if (mShowPreview && mIsIndexing && mCurrentSection >= 0 && mCurrentSection < mSections.length) {
			String label = String.valueOf(mSections[mCurrentSection]);
			float textWidth = mPreviewTextPaint.measureText(label);
			// The box height is the text line height plus padding above and below, and its width
			// is never less than that height, so a short label gets a square box.
			float size = 2 * mPreviewPadding + mPreviewTextPaint.descent() - mPreviewTextPaint.ascent();
			float boxWidth = Math.max(size, textWidth + 2 * mPreviewPadding);
			RectF box = new RectF((mListViewWidth - boxWidth) / 2, (mListViewHeight - size) / 2,
					(mListViewWidth - boxWidth) / 2 + boxWidth, (mListViewHeight - size) / 2 + size);
			canvas.drawRoundRect(box, 5 * mDensity, 5 * mDensity, mPreviewPaint);
			// Ascent is negative, so subtracting it puts the top of the text one padding below the
			// box top.
			canvas.drawText(label, box.left + (boxWidth - textWidth) / 2,
					box.top + mPreviewPadding - mPreviewTextPaint.ascent(), mPreviewTextPaint);
		}

		mTextPaint.setColor(mIndexBarTextColor);
		mTextPaint.setTextSize(mIndexBarTextSize);
		// Each section gets an equal slot; a 400 px bar with 4 sections gives 100 px slots, and
		// textOffset centres the text line inside its slot.
		float sectionHeight = mIndexbarRect.height() / mSections.length;
		float textOffset = (sectionHeight - (mTextPaint.descent() - mTextPaint.ascent())) / 2;
		for (int i = 0; i < mSections.length; i++) {
			String label = String.valueOf(mSections[i]);
			// Each label is centred on the bar width by its own measured width.
			float x = mIndexbarRect.left + (mIndexbarWidth - mTextPaint.measureText(label)) / 2;
			float y = mIndexbarRect.top + sectionHeight * i + textOffset - mTextPaint.ascent();
			canvas.drawText(label, x, y, mTextPaint);
		}
	}

	/**
	 * Returns true when the event belongs to the bar and was used.
	 */
	boolean onTouchEvent(MotionEvent ev) {
		// Indexing starts only on a down inside the bar. Moves then keep working even outside it,
		// because getSectionByPoint clamps. Up or cancel clears the state and redraws so the
		// preview box goes away.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (contains(ev.getX(), ev.getY())) {
					mIsIndexing = true;
					scrollToSection(getSectionByPoint(ev.getY()));
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsIndexing) {
					scrollToSection(getSectionByPoint(ev.getY()));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsIndexing) {
					mIsIndexing = false;
					mCurrentSection = -1;
					mListView.invalidate();
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Only the bar's left edge is checked for x, so the right margin counts as part of the bar
	 * too.
	 */
	boolean contains(float x, float y) {
		return mIndexbarRect != null && mSections != null && mSections.length > 0
				&& x >= mIndexbarRect.left && y >= mIndexbarRect.top && y <= mIndexbarRect.bottom;
	}

	private void scrollToSection(int section) {
		if (mIndexer == null || section < 0) {
			return;
		}
		mCurrentSection = section;
		// The indexer gives positions within the adapter, so the list's header count is added to
		// reach the matching list row.
		mListView.setSelection(mIndexer.getPositionForSection(section) + mListView.getHeaderViewsCount());
		mListView.invalidate();
	}

	private int getSectionByPoint(float y) {
		if (mSections == null || mSections.length == 0 || mIndexbarRect == null) {
			return -1;
		}
		if (y < mIndexbarRect.top) {
			return 0;
		}
		if (y >= mIndexbarRect.bottom) {
			return mSections.length - 1;
		}
		// With top 20, a 400 px bar and 4 sections, y = 250 gives (250 - 20) / 100 = 2. A y above
		// the bar gives section 0, and one at or below its bottom gives the last section.
		return (int) ((y - mIndexbarRect.top) / (mIndexbarRect.height() / mSections.length));
	}

	private void updateIndexbarRect() {
		if (mListViewWidth <= 0 || mListViewHeight <= 0) {
			return;
		}
		// With list width 480, right margin 20 and bar width 40, the bar spans x 420 to 460, from
		// the top margin down to the height minus the bottom margin.
		mIndexbarRect = new RectF(mListViewWidth - mIndexbarMarginRight - mIndexbarWidth, mIndexbarMarginTop,
				mListViewWidth - mIndexbarMarginRight, mListViewHeight - mIndexbarMarginBottom);
	}
}
