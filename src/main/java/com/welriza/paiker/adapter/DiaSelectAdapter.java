package com.welriza.paiker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.FractTypeObj;

import java.util.ArrayList;

/**
 * 选择分类或标签的列表：分类显示 typename，标签显示 labelname，选中的一行打勾。
 */
public class DiaSelectAdapter extends BaseListAdapter<FractTypeObj> {

	public DiaSelectAdapter(Context context, ArrayList<FractTypeObj> list) {
		super(context, list, -1);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.lv_item_dia_select_old, null);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.iv_check = (ImageView) v.findViewById(R.id.iv_check);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		FractTypeObj obj = mList.get(position);
		holder.tv_name.setText(obj.isType() ? obj.getTypename() : obj.getLabelname());
		holder.tv_name.setSelected(obj.isClick());
		holder.iv_check.setVisibility(obj.isClick() ? View.VISIBLE : View.INVISIBLE);
		return v;
	}

	private class ViewHolder {
		TextView tv_name;
		ImageView iv_check;
	}
}
