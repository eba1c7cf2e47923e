/*
 * Pager adapter for home banner pages: each page is inflated fresh and shows a cached remote
 * picture and the item name, plus extra badges and an address line chosen by the item's recommend
 * type. Pages are added to the container on creation and removed on destruction, with the page
 * view itself serving as the key object. Clicks on the picture report the item's index to an
 * optional listener set through setOnCustomListener.
 */
package com.welriza.paiker.adapter;

import com.pritatra.paiker.global.HostConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.HomeRecoObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BannerProgramAdapter extends PagerAdapter{

	protected static final int NO_IMAGE = 0;
	protected static final int NO_DEFAULT = -1;
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected ArrayList<HomeRecoObj> mList;
	protected OnCustomListener listener;
	protected DisplayImageOptions options;


	public BannerProgramAdapter(Context ctx, ArrayList<HomeRecoObj> data) {
		mContext = ctx;
		this.mList = data;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loading, empty-URI and failure states all show the same placeholder, and RGB_565 uses
		// half the memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.default_1080_470)
				.showImageForEmptyUri(R.drawable.default_1080_470)
				.showImageOnFail(R.drawable.default_1080_470)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so the pager asks for no page then.
		return (mList == null ) ? NO_IMAGE : mList.size();
	}
	
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view as its key, so an identity comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		final ViewHolder holder = new ViewHolder();
		View v = mInflater.inflate(R.layout.bn_item_program, null);
		holder.iv_pic_program = (ImageView) v.findViewById(R.id.iv_pic_program);
		holder.iv_video = (ImageView) v.findViewById(R.id.iv_video);
		holder.iv_location = (ImageView) v.findViewById(R.id.iv_location);
		holder.iv_desktop = (ImageView) v.findViewById(R.id.iv_desktop);
		holder.tv_paike = (TextView) v.findViewById(R.id.tv_paike);
		holder.tv_address = (TextView) v.findViewById(R.id.tv_address);
		holder.tv_title = (TextView) v.findViewById(R.id.tv_title);

		holder.iv_pic_program.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The modulo keeps the index inside the list; with getCount equal to the list
					// size it equals position, e.g. position 2 of 5 gives 2.
					listener.onCustomerListener(holder.iv_pic_program, position % mList.size());
				}
			}
		});
		
		
		HomeRecoObj obj = mList.get(position % mList.size());
		ImageLoader.getInstance().displayImage(HostConfig.OLD_SERVER + "/paike"+obj.getBpicurl(), holder.iv_pic_program, options);
		holder.tv_title.setText(obj.getName());
		
		// All optional views start hidden, then the type picks which to show: "1" shows the
		// desktop icon, the paike label and the program TV text, "2" shows the video and location
		// icons with the address, and any other type keeps only picture and title.
		holder.iv_video.setVisibility(View.GONE);
		holder.iv_location.setVisibility(View.GONE);
		holder.iv_desktop.setVisibility(View.GONE);
		holder.tv_paike.setVisibility(View.GONE);
		holder.tv_address.setVisibility(View.GONE);
		
		String type = obj.getRecotype();
		
		if("1".equals(type)){
			holder.iv_desktop.setVisibility(View.VISIBLE);
			holder.tv_paike.setVisibility(View.VISIBLE);
			holder.tv_address.setVisibility(View.VISIBLE);
			holder.tv_address.setText(obj.getProgramtv());
		}else if("2".equals(type)){
			holder.iv_video.setVisibility(View.VISIBLE);
			holder.iv_location.setVisibility(View.VISIBLE);
			holder.tv_address.setVisibility(View.VISIBLE);
			holder.tv_address.setText(obj.getAddress());
		}else if("3".equals(type)){
			holder.tv_address.setVisibility(View.GONE);
		}else if("4".equals(type)){
			
		}
		// The page must be attached here; destroyItem removes the same view object returned below.
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	private class ViewHolder{
		private ImageView iv_pic_program;
		private ImageView iv_video;
		private ImageView iv_location;
		private ImageView iv_desktop;
		private TextView tv_paike;
		private TextView tv_address;
		private TextView tv_title;
	}
	
	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

}
