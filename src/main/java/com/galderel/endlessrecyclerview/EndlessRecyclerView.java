package com.galderel.endlessrecyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView that asks for the next page when the user scrolls to its end.
 * <p>
 * setAdapter wraps the adapter in a WrappedRecyclerAdapter, which adds a footer row. When the
 * footer comes into view while idle, the footer shows "loading" and
 * OnLoadMoreListener.onLoadMore() is called once; the caller then reports how the page went:
 * loadMoreSuccess() (more pages may follow), showLoadingComplete(...) (no more pages) or
 * showLoadingError() (tapping the footer retries). resetLoadingState() starts over, e.g. on
 * pull-to-refresh. Without a layout manager from XML a vertical LinearLayoutManager is used.
 */
public class EndlessRecyclerView extends RecyclerView {

	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_COMPLETE = 2;
	private static final int STATE_ERROR = 3;

	private WrappedRecyclerAdapter mWrappedAdapter;
	private RecyclerView.Adapter mInnerAdapter;
	private OnLoadMoreListener mOnLoadMoreListener;
	private int mState = STATE_IDLE;

	private final AdapterDataObserver mInnerObserver = new AdapterDataObserver() {
		// The footer rows come after all inner rows, so inner positions are the same in the
		// wrapper.
		@Override
		public void onChanged() {
			if (mWrappedAdapter != null) {
				mWrappedAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			if (mWrappedAdapter != null) {
				mWrappedAdapter.notifyItemRangeChanged(positionStart, itemCount);
			}
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
			if (mWrappedAdapter != null) {
				mWrappedAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
			}
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			if (mWrappedAdapter != null) {
				mWrappedAdapter.notifyItemRangeInserted(positionStart, itemCount);
			}
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			if (mWrappedAdapter != null) {
				mWrappedAdapter.notifyItemRangeRemoved(positionStart, itemCount);
			}
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			if (mWrappedAdapter != null) {
				// RecyclerView only reports single-item moves here.
				for (int i = 0; i < itemCount; i++) {
					mWrappedAdapter.notifyItemMoved(fromPosition + i, toPosition + i);
				}
			}
		}
	};

	private final Runnable mCheckLoadMore = new Runnable() {
		@Override
		public void run() {
			checkLoadMore();
		}
	};

	public EndlessRecyclerView(Context context) {
		this(context, null);
	}

	public EndlessRecyclerView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EndlessRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (getLayoutManager() == null) {
			setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		}
	}

	public interface OnLoadMoreListener {
		/**
		 * The footer came into view: load the next page, then report the outcome to the view.
		 */
		void onLoadMore();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		if (mInnerAdapter != null) {
			mInnerAdapter.unregisterAdapterDataObserver(mInnerObserver);
		}
		mInnerAdapter = adapter;
		if (adapter == null) {
			mWrappedAdapter = null;
			super.setAdapter(null);
			return;
		}
		adapter.registerAdapterDataObserver(mInnerObserver);
		mWrappedAdapter = new WrappedRecyclerAdapter(getContext(), adapter);
		mWrappedAdapter.setOnErrorRetryClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer row is clickable in every state; only a failed load is retried.
				if (mState == STATE_ERROR) {
					startLoadMore();
				}
			}
		});
		mState = STATE_IDLE;
		mWrappedAdapter.showLoadingMore(R.string.er_loading_more);
		super.setAdapter(mWrappedAdapter);
	}

	/**
	 * The page asked for arrived and more may follow: the next scroll to the end loads again.
	 */
	public void loadMoreSuccess() {
		mState = STATE_IDLE;
		if (mWrappedAdapter != null) {
			mWrappedAdapter.showLoadingMore(R.string.er_loading_more);
		}
		// A short page may leave the footer on screen with nothing left to scroll.
		removeCallbacks(mCheckLoadMore);
		post(mCheckLoadMore);
	}

	/**
	 * Back to the start state, e.g. before reloading the first page.
	 */
	public void resetLoadingState() {
		mState = STATE_IDLE;
		removeCallbacks(mCheckLoadMore);
		if (mWrappedAdapter != null) {
			mWrappedAdapter.showLoadingMore(R.string.er_loading_more);
		}
	}

	/**
	 * No more pages: the footer shows the text and no further load is asked for until
	 * resetLoadingState().
	 */
	public void showLoadingComplete(int strResId) {
		showLoadingComplete(getContext().getString(strResId));
	}

	public void showLoadingComplete(CharSequence str) {
		mState = STATE_COMPLETE;
		removeCallbacks(mCheckLoadMore);
		if (mWrappedAdapter != null) {
			mWrappedAdapter.showLoadingComplete(str);
		}
	}

	/**
	 * The load failed: the footer says so, and tapping it loads again.
	 */
	public void showLoadingError() {
		mState = STATE_ERROR;
		removeCallbacks(mCheckLoadMore);
		if (mWrappedAdapter != null) {
			mWrappedAdapter.showLoadingError(R.string.er_load_error);
		}
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		// Layout passes report (0, 0); only real scrolling towards the end counts.
		if (dy > 0 || dx > 0) {
			checkLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state == SCROLL_STATE_IDLE) {
			checkLoadMore();
		}
	}

	@Override
	public void onChildAttachedToWindow(View child) {
		super.onChildAttachedToWindow(child);
		// The footers are inflated without a parent, so they would get wrap_content width.
		ViewHolder holder = getChildViewHolder(child);
		if (holder != null) {
			int type = holder.getItemViewType();
			if (type == R.layout.er_layout_loading_more || type == R.layout.er_layout_hint_image) {
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params != null && params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mCheckLoadMore);
		super.onDetachedFromWindow();
	}

	/**
	 * Starts a load when idle and the loading footer (the second-last row) is on screen.
	 */
	private void checkLoadMore() {
		if (mState != STATE_IDLE || mOnLoadMoreListener == null || mWrappedAdapter == null
				|| getVisibility() != VISIBLE) {
			return;
		}
		// The first page is the caller's own request; only later pages are asked for here.
		if (mInnerAdapter == null || mInnerAdapter.getItemCount() == 0) {
			return;
		}
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}
		int lastPosition = NO_POSITION;
		for (int i = childCount - 1; i >= 0 && lastPosition == NO_POSITION; i--) {
			lastPosition = getChildAdapterPosition(getChildAt(i));
		}
		int loadingFooterPosition = mWrappedAdapter.getItemCount() - 2;
		if (lastPosition != NO_POSITION && lastPosition >= loadingFooterPosition) {
			startLoadMore();
		}
	}

	private void startLoadMore() {
		mState = STATE_LOADING;
		mWrappedAdapter.showLoadingMore(R.string.er_loading_more);
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore();
		}
	}
}
