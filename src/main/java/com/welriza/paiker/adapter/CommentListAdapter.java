/*
 * List adapter for comments showing avatar, nickname, content and a reformatted timestamp; when
 * built with type "2" it also shows a praise count and a praise icon whose selected state mirrors
 * whether the user has praised. Taps on the avatar, the count and the icon all go to the same
 * optional listener with the row position.
 */
package com.welriza.paiker.adapter;

import com.pritatra.paiker.global.HostConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.FractRankHotCommentObj;
import com.pritatra.paiker.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentListAdapter extends BaseListAdapter<FractRankHotCommentObj> {

	/**
	 * Defaults to "1", but the constructor always overwrites it, so a null argument leaves null
	 * and hides the praise views.
	 */
	String type="1";
	
	public CommentListAdapter(Context context, ArrayList<FractRankHotCommentObj> data,String ty) {
		super(context, data, R.drawable.default_head, 1000);
		type = ty;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_comment, null);
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FractRankHotCommentObj mData = mList.get(position);
		
		//加载图像
		ImageLoader.getInstance().displayImage(HostConfig.OLD_SERVER + "/paike" + mData.getHeadimg(), holder.iv_portrait, options);
		
		holder.tv_name.setText(mData.getNickname());
		holder.tv_content.setText(mData.getContent());
		// Parses with the pattern yyyy-MM-dd HH:mm:ss and renders year, month, day and hour:minute
		// with Chinese unit characters.
		holder.tv_time.setText(DateUtil.format(mData.getAdddate(), "yyyy-MM-dd HH:mm:ss","yyyy年MM月dd日HH:mm"));
		
		holder.iv_portrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		
		// Listeners are attached only in praise mode; otherwise the praise views stay hidden.
		if("2".equals(type)){//赞
			 holder.tv_zan.setVisibility(View.VISIBLE);
			 holder.tv_zan.setText(mData.getPraisenum());
			 holder.tv_zan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onCustomerListener(v, position);
						}
					}
				});
			 
			 holder.iv_zan.setVisibility(View.VISIBLE);
			 // Selection is set in both branches because recycled rows keep the previous state;
			 // any value but "1", null included, clears it.
			 if("1".equals(mData.getIspraise())){
				 holder.iv_zan.setSelected(true);
			 }else{
				 holder.iv_zan.setSelected(false);
			 }
			 holder.iv_zan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onCustomerListener(v, position);
						}
					}
				});
		}else{
			 // INVISIBLE rather than GONE keeps the praise area's space, so the row layout matches
			 // between types.
			 holder.tv_zan.setVisibility(View.INVISIBLE);
			 holder.iv_zan.setVisibility(View.INVISIBLE);
		}
		
		
		return convertView;
	}

	private class ViewHolder{
		private ImageView iv_zan;
		private ImageView iv_portrait;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_content;
		private TextView tv_zan;
	}
	
}
