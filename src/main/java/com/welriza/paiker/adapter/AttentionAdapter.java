/*
 * List adapter for followed users: each row shows a remote avatar, the nickname and the latest
 * title or a placeholder text, with its width forced to the global width. Taps on either the
 * cancel view or the whole row go to the same listener with the row position, so the listener must
 * tell them apart by the view it receives.
 */
package com.welriza.paiker.adapter;

import com.pritatra.paiker.global.HostConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriza.paiker.AppSession;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.FansObj;
import com.welriza.paiker.util.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AttentionAdapter extends BaseListAdapter<FansObj> {

	public AttentionAdapter(Context context, ArrayList<FansObj> data) {
		super(context, data, R.drawable.default_head, 1000);
		//获取分辨率-宽度
		PreferencesUtil.getTotalScreen(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_mine_attention, null);
			holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			holder.tv_cancle = (TextView)convertView.findViewById(R.id.tv_cancle);
			holder.ll_width = (LinearLayout)convertView.findViewById(R.id.ll_width);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FansObj mObj = mList.get(position);
		// The avatar URL is the old server base plus "/paike" plus the stored path, so a path of
		// "/h/1.jpg" yields the base followed by "/paike/h/1.jpg".
		ImageLoader.getInstance().displayImage(HostConfig.OLD_SERVER + "/paike" + mObj.getHeadimg(), holder.iv_pic, options);
		holder.tv_name.setText(mObj.getNickname());
		// An empty or null title shows the placeholder text instead.
		if(TextUtils.isEmpty(mObj.getTitle())){
			holder.tv_content.setText("暂无最新拍客内容");
		}else{
			holder.tv_content.setText(mObj.getTitle());
		}
		
		holder.tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		
		// The width is read from AppSession.Wid on every bind, so a later change reaches recycled
		// rows too.
		ViewGroup.LayoutParams lp = holder.ll_width.getLayoutParams();
		lp.width = AppSession.Wid;
		holder.ll_width.setLayoutParams(lp);
		
		holder.ll_width.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		
		return convertView;
	}

	private class ViewHolder{
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_content;
		TextView tv_cancle;
		LinearLayout ll_width;
	}
	
}
