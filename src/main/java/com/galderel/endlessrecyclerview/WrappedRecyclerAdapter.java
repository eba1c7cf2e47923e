/*
 * Wraps another RecyclerView adapter and adds two footer rows after its items: a loading row with
 * a progress bar and text, then a hint row with an image and a retry button. Both footer views are
 * inflated once in the constructor and reused as the same objects, so the show and hide methods
 * change them directly instead of going through binding. Every position before the last two is
 * passed to the inner adapter for its view type, holder creation and binding. Callers switch the
 * footer's state with the show methods and register a retry listener.
 */
package com.galderel.endlessrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WrappedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private Context mContext;
	private RecyclerView.Adapter mAdapter;
	private View.OnClickListener mOnErrorRetryClickListener;
	private View mLoadingView;
	private View mLayoutImageHint;
	private View mLayoutLoading;
	private TextView mTvLoading;
	private ProgressBar mPbLoading;
	private LinearLayout mLayoutImgContainer;
	private ImageView mImgHint;
	private Button mBtnRetry;
	
	public WrappedRecyclerAdapter(Context context, RecyclerView.Adapter adapter){
		mContext = context;
		mAdapter = adapter;
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated without a parent, so these views are built once and shared by every footer
		// holder created later.
		mLoadingView = inflater.inflate(R.layout.er_layout_loading_more, null);
		mLayoutImageHint = inflater.inflate(R.layout.er_layout_hint_image, null);
		
		mLayoutLoading = mLoadingView.findViewById(R.id.LinearLayout_Loading);
		mTvLoading = (TextView) mLayoutLoading.findViewById(R.id.TextView_Loading_Hint);
		mPbLoading = (ProgressBar) mLayoutLoading.findViewById(R.id.ProgressBar_Loading);
		
		mLayoutImgContainer = (LinearLayout) mLayoutImageHint.findViewById(R.id.LinearLayout_Hint_Content);
		mImgHint = (ImageView) mLayoutImageHint.findViewById(R.id.ImageView_Hint);
		mBtnRetry = (Button) mLayoutImageHint.findViewById(R.id.Button_Hint_Retry);
		// The button reads the listener field at click time, so a listener set after construction
		// still takes effect, and a null listener makes the click do nothing.
		mBtnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnErrorRetryClickListener != null){
					mOnErrorRetryClickListener.onClick(v);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// There are always two extra rows, even when the inner adapter is empty: with 0 inner
		// items the count is 2, position 0 is the loading row and position 1 is the hint row.
		return mAdapter.getItemCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Layout resource ids serve as the footer view types. With 5 inner items the count is 7,
		// so position 6 is the hint row, 5 is the loading row, and 0 to 4 are delegated. An inner
		// view type equal to either id would get a footer holder.
		return position == getItemCount() - 1 ? R.layout.er_layout_hint_image 
				: position == getItemCount() - 2 ? R.layout.er_layout_loading_more
				: mAdapter.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The anonymous subclasses exist only because ViewHolder is abstract; they wrap the
		// prebuilt footer views.
		return viewType == R.layout.er_layout_hint_image ? new RecyclerView.ViewHolder(mLayoutImageHint) {}
				: viewType == R.layout.er_layout_loading_more ? new RecyclerView.ViewHolder(mLoadingView) {}
				: mAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer positions are never bound, because their content is set only through the show
		// methods.
		if(position < getItemCount() - 2){
			mAdapter.onBindViewHolder(holder, position);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public RecyclerView.Adapter getWrappedAdapter(){
		return mAdapter;
	}
	
	public void showLoadingMore(int strResId){
		showLoadingMore(mContext.getString(strResId));
	}
	
	public void showLoadingMore(CharSequence str){
		mLayoutLoading.setVisibility(View.VISIBLE);
		mPbLoading.setVisibility(View.VISIBLE);
		mTvLoading.setVisibility(View.VISIBLE);
		mTvLoading.setText(str);
		// Hides the image hint so only the text row is visible.
		mLayoutImgContainer.setVisibility(View.GONE);
	}
	
	public void showLoadingError(int strResId) {
		showLoadingError(mContext.getString(strResId));
	}
	
	public void showLoadingError(CharSequence str) {
		mLayoutLoading.setVisibility(View.VISIBLE);
		// Error and complete states differ from loading-more only by hiding the progress bar; the
		// two produce the same views.
		mPbLoading.setVisibility(View.GONE);
		mTvLoading.setVisibility(View.VISIBLE);
		mTvLoading.setText(str);
		mLayoutImgContainer.setVisibility(View.GONE);
	}
	
	public void showLoadingComplete(int strResId) {
		showLoadingComplete(mContext.getString(strResId));
	}
	
	public void showLoadingComplete(CharSequence str) {
		mLayoutLoading.setVisibility(View.VISIBLE);
		mPbLoading.setVisibility(View.GONE);
		mTvLoading.setVisibility(View.VISIBLE);
		mTvLoading.setText(str);
		mLayoutImgContainer.setVisibility(View.GONE);
	}
	
	public void hideLoadigView() {
		// Only the loading row is hidden; the image container keeps whatever visibility it had.
		mLayoutLoading.setVisibility(View.GONE);
	}
	
	public void setOnErrorRetryClickListener(View.OnClickListener onClickListener){
		mOnErrorRetryClickListener = onClickListener;
		// The whole loading row becomes clickable with the same listener. The retry button instead
		// forwards to the field.
		mLayoutLoading.setOnClickListener(onClickListener);
	}
	
	/**
	 * Shows the empty image without a retry button; the loading row's visibility is not changed.
	 */
	public void showDataEmptyImage(){
		mLayoutImgContainer.setVisibility(View.VISIBLE);
		mImgHint.setImageResource(R.drawable.er_ic_empty);
		mBtnRetry.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the error image together with the retry button, which forwards to the registered
	 * listener.
	 */
	public void showDataErrorImage(){
		mLayoutImgContainer.setVisibility(View.VISIBLE);
		mImgHint.setImageResource(R.drawable.er_ic_load_error);
		mBtnRetry.setVisibility(View.VISIBLE);
	}
}
