package com.welriza.paiker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritatra.paiker.global.HostConfig;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.UserObj;

import java.util.ArrayList;

/**
 * 广场推荐的拍客：头像、昵称和拍客数。
 */
public class RecommendGridAdapter extends BaseListAdapter<UserObj> {

	public RecommendGridAdapter(Context context, ArrayList<UserObj> list) {
		super(context, list, R.drawable.default_head, 1000);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.gv_item_reco_user_old, null);
			holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) v.findViewById(R.id.tv_num);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		UserObj user = mList.get(position);
		ImageLoader.getInstance().displayImage(HostConfig.OLD_SERVER + "/paike" + user.getHeadimg(), holder.iv_head, options);
		holder.tv_name.setText(user.getNickname());
		holder.tv_num.setText("拍客 " + user.getPaikenum());
		return v;
	}

	private class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_num;
	}
}
