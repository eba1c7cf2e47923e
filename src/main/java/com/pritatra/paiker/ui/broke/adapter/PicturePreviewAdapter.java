/*
 * Pages through preview images in a zoomable view, one page per list entry. Local entries are
 * decoded straight from storage by the bitmap utility, while remote ones are fetched by URL
 * through the image loader with the inherited display options. A confirmed single tap on any page
 * reports that view and page position to the listener, if one is set.
 */
package com.pritatra.paiker.ui.broke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.PreviewObj;
import com.pritatra.paiker.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

public class PicturePreviewAdapter extends BaseVPAdapter<PreviewObj> {

	public PicturePreviewAdapter(ArrayList<PreviewObj> list, Context con) {
		super(list, con, R.drawable.default_483_300);
		this.mInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A fresh page view is inflated for each instantiation rather than reused. It is added to
		// the container and also returned as the object that identifies the page.
		final ViewHolder holder = new ViewHolder();
		View v = mInflater.inflate(R.layout.vp_item_imageview, null);
		holder.image = (ImageViewTouch) v.findViewById(R.id.image);

		if (mList.get(position).isLocal()) {
			holder.image.setImageBitmap(BitmapUtil.getBitmapBySD(mList.get(position).getImgUrl(), ""),
					null, 1, 2);
		} else {
			ImageLoader.getInstance().displayImage(mList.get(position).getImgUrl(),
					holder.image, options);
		}
		holder.image.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

			@Override
			public void onSingleTapConfirmed() {
				if (listener != null) {
					listener.onCustomerListener(holder.image, position);
				}
			}
		});
		container.addView(v);
		return v;
	}

	private class ViewHolder {
		private ImageViewTouch image;
	}

}
