/*
 * Feeds a ListView with the process entries of one EvolveInfo and draws them as a vertical
 * timeline of title, time and an optional remark. The process list is read through evolveInfo on
 * every call rather than copied, so the count, the items and the drawn rows follow its current
 * contents. getView reuses convertView through a tagged ViewHolder, then sets the connector lines
 * by the row's place in the list. The first row has no line above it, the last row has no line
 * below it and gets a separate point image, and a lone entry shows neither line nor its remark.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.EvolveInfo;

public class EvolveAdapter extends BaseAdapter {

	Context context;
	EvolveInfo evolveInfo;

	public EvolveAdapter(Context context, EvolveInfo evolveInfo) {
		super();
		this.context = context;
		this.evolveInfo = evolveInfo;
	}

	@Override
	public int getCount() {
		// evolveInfo and its process list must be non-null.
		return evolveInfo.getProcess_list().size();
	}

	@Override
	public Object getItem(int position) {
		return evolveInfo.getProcess_list().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its views looked up; a recycled row gets its holder
		// back from the tag set below.
		if (convertView == null) {
			convertView = View.inflate(context, 
					R.layout.list_item_report_evolve, null);
			holder = new ViewHolder();
			holder.tv_evolve_title = (TextView) convertView
					.findViewById(R.id.tv_evolve_title);
			holder.tv_evolve_time = (TextView) convertView
					.findViewById(R.id.tv_evolve_time);
			holder.tv_evolve_remark = (TextView) convertView
					.findViewById(R.id.tv_evolve_remark);
			holder.gray_line_top = (ImageView) convertView
					.findViewById(R.id.gray_line_top);
			holder.gray_line_bottom = (ImageView) convertView
					.findViewById(R.id.gray_line_bottom);
			holder.imageView_evolve_point = (ImageView) convertView
					.findViewById(R.id.ImageView_evolve_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With a single entry, only the title and time are shown, both lines and the remark are
		// hidden, and the point image is set.
		if (evolveInfo.getProcess_list().size() == 1){
			holder.tv_evolve_title.setText(evolveInfo.getProcess_list().get(position).getProcess_content());
			holder.tv_evolve_time.setText(evolveInfo.getProcess_list().get(position).getProcess_time());
			holder.gray_line_top.setVisibility(View.GONE);
			holder.gray_line_bottom.setVisibility(View.GONE);
			holder.imageView_evolve_point.setBackgroundResource(R.drawable.chakanwuliu2);
			holder.tv_evolve_remark.setVisibility(View.GONE);
		}else{
			// For example, with three entries, position 0 hides the top line, position 1 shows
			// both lines, and position 2 hides the bottom line and sets the point image.
			if (position == 0){
				holder.tv_evolve_title.setText(evolveInfo.getProcess_list().get(position).getProcess_content());
				holder.tv_evolve_time.setText(evolveInfo.getProcess_list().get(position).getProcess_time());
				holder.gray_line_top.setVisibility(View.GONE);
				holder.gray_line_bottom.setVisibility(View.VISIBLE);
			} else if (position == evolveInfo.getProcess_list().size()-1){
				holder.tv_evolve_title.setText(evolveInfo.getProcess_list().get(position).getProcess_content());
				holder.tv_evolve_time.setText(evolveInfo.getProcess_list().get(position).getProcess_time());
				holder.imageView_evolve_point.setBackgroundResource(R.drawable.chakanwuliu2);
				holder.gray_line_bottom.setVisibility(View.GONE);
				holder.gray_line_top.setVisibility(View.VISIBLE);
			} else {
				holder.tv_evolve_title.setText(evolveInfo.getProcess_list().get(position).getProcess_content());
				holder.tv_evolve_time.setText(evolveInfo.getProcess_list().get(position).getProcess_time());
				holder.gray_line_bottom.setVisibility(View.VISIBLE);
				holder.gray_line_top.setVisibility(View.VISIBLE);
			}
			// The remark is shown only when it is non-empty; getProcess_remark must not return
			// null here.
			if (evolveInfo.getProcess_list().get(position).getProcess_remark().equals("")){
				holder.tv_evolve_remark.setVisibility(View.GONE);
			}else{
				holder.tv_evolve_remark.setVisibility(View.VISIBLE);
				holder.tv_evolve_remark.setText(evolveInfo.getProcess_list().get(position).getProcess_remark());
			}
		}
		return convertView;
	}

	/**
	 * Holds a row's views so getView looks them up once per inflated row.
	 */
	class ViewHolder {
		public TextView tv_evolve_title;
		public TextView tv_evolve_time;
		public TextView tv_evolve_remark;
		public ImageView imageView_evolve_point;
		public ImageView gray_line_top;
		public ImageView gray_line_bottom;
	}

}
