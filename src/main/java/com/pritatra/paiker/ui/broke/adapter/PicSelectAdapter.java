/*
 * Binds a grid of locally stored images for picking, each cell showing its picture and a check
 * mark. Each bind reloads the image from its file path through the image loader and mirrors the
 * item's selected flag onto the check view. Toggling that flag and refreshing the adapter
 * therefore updates the mark.
 */
package com.pritatra.paiker.ui.broke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.PicSelectObj;
import com.pritatra.paiker.global.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * imgs 适配器
 */
public class PicSelectAdapter extends BaseListAdapter<PicSelectObj> {

	public PicSelectAdapter(Context con, ArrayList<PicSelectObj> infoList) {
		super(con, infoList, -1);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup vg) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.grid_item_pic_select, null);
			holder.mImgPic = (ImageView) v.findViewById(R.id.ImageView_Pic);
			holder.mImgCheck = (ImageView) v.findViewById(R.id.ImageView_Check);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The height is reset to a quarter of the screen width on every bind, so a recycled cell
		// keeps the same size; a 1080 px wide screen gives 270 px.
		ViewGroup.LayoutParams lp_view = holder.mImgPic.getLayoutParams();
		lp_view.height = Constants.SCREEN_WIDTH / 4;
		holder.mImgPic.setLayoutParams(lp_view);

		PicSelectObj info = mList.get(position);
		ImageLoader.getInstance().displayImage("file://" + info.getImg_path(), holder.mImgPic, options);
		if (info.isSelect()) {
			holder.mImgCheck.setSelected(true);
		} else {
			holder.mImgCheck.setSelected(false);
		}
		return v;
	}

	private class ViewHolder {
		private ImageView mImgPic;
		private ImageView mImgCheck;
	}

}
