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
import com.welriza.paiker.obj.FractTypeObj;

import java.util.ArrayList;

/**
 * 分类表格：第一个分类（警方发布）单独显示在表格上方，所以表格从第二个分类开始，
 * 第 position 格为 mList.get(position + 1)。
 */
public class ClassificationGridAdapter extends BaseListAdapter<FractTypeObj> {

	public ClassificationGridAdapter(Context context, ArrayList<FractTypeObj> list) {
		super(context, list, R.drawable.default_400_233);
	}

	@Override
	public int getCount() {
		return mList.size() > 1 ? mList.size() - 1 : 0;
	}

	@Override
	public FractTypeObj getItem(int position) {
		return mList.get(position + 1);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.gv_item_classification_old, null);
			holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		FractTypeObj obj = getItem(position);
		ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA_HOST + "/paike" + obj.getBpicurl(), holder.iv_pic, options);
		holder.tv_name.setText(obj.getTypename());
		return v;
	}

	private class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
	}
}
