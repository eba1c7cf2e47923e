/*
 * Binds a grid of local videos for picking, each cell showing a frame taken from the video file.
 * The frame is read on each bind and cut down to a 125 by 125 thumbnail. When reading fails, a
 * default grid icon takes its place.
 */
package com.pritatra.paiker.ui.broke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.PicSelectObj;
import com.pritatra.paiker.global.Constants;

import java.util.ArrayList;

public class VideoSelectAdapter extends BaseListAdapter<PicSelectObj> {

	public VideoSelectAdapter(Context con, ArrayList<PicSelectObj> infoList) {
		super(con, infoList, -1);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup vg) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.grid_item_video_select, null);
			holder.mImgPic = (ImageView) v.findViewById(R.id.ImageView_Pic);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Same quarter-screen-width cell height as the picture picker, applied again on every
		// bind.
		ViewGroup.LayoutParams lp_view = holder.mImgPic.getLayoutParams();
		lp_view.height = Constants.SCREEN_WIDTH / 4;
		holder.mImgPic.setLayoutParams(lp_view);

		PicSelectObj list = mList.get(position);
		// Any exception from opening the source, grabbing a frame or making the thumbnail falls
		// through to the default drawable, so an unreadable file still yields a filled cell.
		try {
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			media.setDataSource(list.getPath());
			Bitmap bitmap = media.getFrameAtTime();
			media.release();
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 125, 125, 0);
			holder.mImgPic.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			holder.mImgPic.setImageResource(R.drawable.ic_default_grid);
		}
		return v;
	}

	private class ViewHolder {
		private ImageView mImgPic;
	}

}
