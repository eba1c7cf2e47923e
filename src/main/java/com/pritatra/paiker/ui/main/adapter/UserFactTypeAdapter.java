/*
 * BaseAdapter for a grid of fact types, with an edit mode that shows a delete icon on every cell
 * except the first. Tapping a delete icon only reports the item to OnDeleteListener; the list
 * itself changes when the caller then calls deleteItem. setData, addItem, deleteItem and setEdit
 * each change state and then ask the grid to redraw.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.fact.FactTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class UserFactTypeAdapter extends BaseAdapter{
	
	public interface OnDeleteListener {
		public void onDeleteItem(FactTypeInfo info);
	}

	private Context mContext;

	private List<FactTypeInfo> mDataList;

	/**
	 * Whether delete icons are shown; getView reads it on every bind.
	 */
	private boolean mIsEdit = false;

	private OnDeleteListener mOnDeleteListener;
	
	public UserFactTypeAdapter(Context context,boolean isEdit){
		mContext = context;
		mIsEdit = isEdit;
	}
	
	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
	    mOnDeleteListener = onDeleteListener;
	}
	
	public void setData(List<FactTypeInfo> list){
		mDataList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Creates the list on first use; a null info adds nothing but still triggers a redraw.
	 */
	public void addItem(FactTypeInfo info){
		if(mDataList == null){
			mDataList = new ArrayList<FactTypeInfo>();
		}
		if(info != null){
			mDataList.add(info);
		}
		notifyDataSetChanged();
	}
	
	public void deleteItem(FactTypeInfo info){
		// Only an item that is present is removed and redrawn; remove drops the first element
		// equal to it.
		if(mDataList.contains(info)){
			mDataList.remove(info);
			notifyDataSetChanged();
		}
	}
	
	public void setEdit(boolean isEdit){
		mIsEdit = isEdit;
		notifyDataSetChanged();
	}
	
	public List<FactTypeInfo> getUserFatcTypeList(){
		return mDataList;
	}

	public int getCount(){
		return mDataList != null ? mDataList.size() : 0;
	}

	public Object getItem(int position){
		return mDataList.get(position);
	}

	public long getItemId(int position){
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent){
		final FactTypeInfo info = mDataList.get(position);
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// The layout is chosen by type name only at the moment a new cell view is inflated.
			if(info.getTYPENAME().equals("有奖举报")){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_default_fact_type, null);
			}
			else{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_user_fact_type, null);
			}
			holder.mTvTitle = (TextView)convertView.findViewById(R.id.TextView_Title);
			holder.mImgDelete = (ImageView)convertView.findViewById(R.id.ImageView_Delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.mTvTitle.setText(info.getTYPENAME());
		if(mIsEdit){
			holder.mImgDelete.setVisibility(View.VISIBLE);
		}else{
			holder.mImgDelete.setVisibility(View.INVISIBLE);
		}
		// Position 0 never shows a delete icon, even in edit mode; the other cells get blue text
		// and a blue background.
		if(position==0){
			holder.mImgDelete.setVisibility(View.INVISIBLE);
		}else{
			holder.mTvTitle.setTextColor(0xFF02ABC2);
			holder.mTvTitle.setBackgroundResource(R.drawable.juxing_blue_regrist);
		}
		// Each bind creates a fresh listener that captures this position's info, so a recycled
		// cell reports the item it currently shows.
		holder.mImgDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnDeleteListener != null){
				    mOnDeleteListener.onDeleteItem(info);
				}
			}
		});
		return convertView;
	}
	
	static class ViewHolder{
		private ImageView mImgDelete;
		private TextView mTvTitle;
		
	}
	
}
