/*
 * List adapter for recommended people showing the nickname, the latest title or a placeholder, and
 * an avatar loaded from the old server; a cup badge appears for every user whose type is not "1".
 * Rows are recycled through a holder kept in the view tag.
 */
package com.welriza.paiker.adapter;

import com.pritatra.paiker.global.HostConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.AttetionObj;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AttentionPeopleAdapter extends BaseListAdapter<AttetionObj> {

	public AttentionPeopleAdapter(Context context, ArrayList<AttetionObj> data) {
		super(context, data, R.drawable.default_head, 1000);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_attention_people, null);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			holder.iv_head = (ImageView)convertView.findViewById(R.id.iv_head);
			holder.iv_cup = (ImageView)convertView.findViewById(R.id.iv_cup);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AttetionObj obj = mList.get(position);
		 
		holder.tv_name.setText(obj.getNickname());
		
		 
		if(TextUtils.isEmpty(obj.getTitle())){
			holder.tv_content.setText("暂无最新拍客内容");
		}else{
			holder.tv_content.setText(obj.getTitle());
		}
		
		 // Both branches set visibility, which matters for recycled rows; a null type fails the
		 // equals check, so the badge shows.
		 if("1".equals(obj.getUsertype())){
			 holder.iv_cup.setVisibility(View.GONE);
		 }else{
			 holder.iv_cup.setVisibility(View.VISIBLE);
		 }
		
		// Avatar URL is the old server base plus "/paike" plus the stored path.
		ImageLoader.getInstance().displayImage(HostConfig.OLD_SERVER + "/paike" + obj.getHeadimg(), holder.iv_head, options);
		
		return convertView;
	}

	private class ViewHolder{
		 TextView tv_name;
		 TextView tv_content;
		 ImageView iv_head;
		 ImageView iv_cup;
	}
	
	
}
