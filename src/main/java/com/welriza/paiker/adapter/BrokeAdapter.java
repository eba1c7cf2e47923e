/*
 * Grid adapter for local captures: photos show with a delete icon, while videos add a play icon
 * and an mm:ss duration. In photo mode the grid holds at most ten cells and ends with an add
 * placeholder while fewer than ten items exist; getCount and getView share this rule.
 */
package com.welriza.paiker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.BrokeObj;
import com.pritatra.paiker.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BrokeAdapter extends BaseListAdapter<BrokeObj>{

	private boolean isPhoto;
	
	public BrokeAdapter(Context context,ArrayList<BrokeObj> data,boolean isPhoto){
		super(context, data, -1);
		this.isPhoto = isPhoto;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gv_item_broke, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Matches the extra cell getCount adds: with 3 items the count is 4 and position 3 is the
		// placeholder, so mList is not indexed past its end.
		if(isPhoto && position == getCount()-1 && mList.size()<10){
			holder.iv_pic.setImageResource(R.drawable.icn_broke_default);
			holder.iv_delete.setVisibility(View.INVISIBLE);
			holder.iv_play.setVisibility(View.GONE);
			holder.tv_time.setVisibility(View.GONE);
		}else{
			BrokeObj obj = mList.get(position);
			if(obj.isPhoto()){
				ImageLoader.getInstance().displayImage("file://" + obj.getPhotopath(), holder.iv_pic, options);	
				holder.iv_delete.setVisibility(View.VISIBLE);
				holder.iv_play.setVisibility(View.GONE);
				holder.tv_time.setVisibility(View.GONE);
			}
			else{
				holder.tv_time.setText(DateUtil.format(obj.getTime(), "mm:ss"));
				ImageLoader.getInstance().displayImage("file://" + obj.getPhotopath(), holder.iv_pic, options);
				holder.iv_play.setVisibility(View.VISIBLE);
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.iv_delete.setVisibility(View.VISIBLE);
			}
		}
		
		// Called without a null check, so a listener must be set before a delete icon is tapped.
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onCustomerListener(v, position);
			}
		});
		
		return convertView;
	}

	private class ViewHolder{
		private ImageView iv_pic;
		private ImageView iv_play;
		private ImageView iv_delete;
		private TextView tv_time;

	}
	
	@Override
	public int getCount() {
		int size = 0;
		if(isPhoto){
		// Photo mode adds one cell below ten items and caps the count at ten, so 12 items show
		// only the first 10.
		size = super.getCount()<10?super.getCount()+1:10;
		}else{
		size = super.getCount();
		}
		return size;
	}
}
