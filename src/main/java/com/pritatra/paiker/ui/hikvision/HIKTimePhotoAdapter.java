/*
 * Adapter for a photo grid backed by the caller's list of device files: each cell loads a
 * thumbnail from the device's picture folder, and tapping one opens XianShiPhotoActivity with
 * full-size URLs for every photo and the tapped index.
 */
package com.pritatra.paiker.ui.hikvision;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.HIKFileEntity;
import com.pritatra.paiker.data.entity.broke.PreviewObj;
import com.pritatra.paiker.ui.service.XianShiPhotoActivity;
import com.pritatra.paiker.utils.ImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HIKTimePhotoAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied; getCount and the tap handler read its current contents.
	 */
	private ArrayList<HIKFileEntity.ListingBean> photodata;
	private Context context;
	

	public HIKTimePhotoAdapter(ArrayList<HIKFileEntity.ListingBean> photodata, Context context) {
		this.photodata = photodata;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return photodata.size();
	}

	@Override
	public HIKFileEntity.ListingBean getItem(int position) {
		return photodata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		// Holder pattern: a new cell is inflated only when no recycled view is passed in, and its
		// image views are cached in the tag.
		ViewHolder1 holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gridviewitem, null);

			holder = new ViewHolder1();
			holder.iv_gridview_item = (ImageView) convertView.findViewById(R.id.iv_gridview_item);

			holder.iv_select_white = (ImageView) convertView.findViewById(R.id.iv_select_white);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder1) convertView.getTag();
		}

		HIKFileEntity.ListingBean item = getItem(position);

		String filename = item.getName();

		// replace swaps every "jpg" in the name, so "A.jpg" loads "A.thm"; the full-size URL in
		// the tap handler keeps the original name.
		ImageLoader.getInstance().displayImage(HIKTCPCommandConstant.BASE_HIK_PHOTO_URL + filename.replace("jpg", "thm"), holder.iv_gridview_item, ImageOptionUtils.getHeadImageOption());

		// The white selection mark is hidden on every bind.
		holder.iv_select_white.setVisibility(View.INVISIBLE);
		// A new listener per bind captures this cell's position; the URL list is built at tap time
		// from the whole list.
		holder.iv_gridview_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ArrayList<PreviewObj> list = new ArrayList<>();
				
				ArrayList<String> pagerList = new ArrayList<>();

                for(int j = 0; j<photodata.size();j++){
					String filename = photodata.get(j).getName();
					pagerList.add(filename);
				}


				for (int i = 0; i < pagerList.size(); i++) {
					PreviewObj obj = new PreviewObj();
					String url = HIKTCPCommandConstant.BASE_HIK_PHOTO_URL + pagerList.get(i);

					obj.setImgUrl(url);
					obj.setLocal(false);
					list.add(obj);
				}
				Intent intent = new Intent(context, XianShiPhotoActivity.class);
				intent.putExtra("data", list);
				// position indexes "data", which has one entry per photo in list order.
				intent.putExtra("position",position);
				context.startActivity(intent);
			}
		});

		return convertView;

	}

	private class ViewHolder1 {
		public ImageView iv_gridview_item;
		public ImageView iv_select_orange;
		public ImageView iv_select_white;
	}
}
