package com.welriza.paiker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritatra.paiker.global.HostConfig;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.FansObj;

import java.util.ArrayList;

/**
 * 我的粉丝：头像、昵称和最新拍客标题。
 */
public class FansAdapter extends BaseListAdapter<FansObj> {

	public FansAdapter(Context context, ArrayList<FansObj> data) {
		super(context, data, R.drawable.default_head, 1000);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_fans_old, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FansObj obj = mList.get(position);
		ImageLoader.getInstance().displayImage(HostConfig.OLD_SERVER + "/paike" + obj.getHeadimg(), holder.iv_pic, options);
		holder.tv_name.setText(obj.getNickname());
		if (TextUtils.isEmpty(obj.getTitle())) {
			holder.tv_content.setText("暂无最新拍客内容");
		} else {
			holder.tv_content.setText(obj.getTitle());
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_content;
	}
}
