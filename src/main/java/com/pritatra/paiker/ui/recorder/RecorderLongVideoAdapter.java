/*
 * Backs a grid of the recorder's long videos. Each row shows a thumbnail loaded by Universal Image
 * Loader from the long-video image URL plus the item's title. Each row also has a play button
 * whose tag carries the video URL built from the item's filename. Pressing play hands that URL to
 * any app that can view "video/mp4". Data arrives through setData, which redraws the grid, and the
 * display options are built once and reused by every row.
 */
package com.pritatra.paiker.ui.recorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.domain.LinkVideo;
import com.pritatra.paiker.widget.SquareShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * 
 *  文件描述：记录仪长视频adapter
 */
public class RecorderLongVideoAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Used both to inflate rows and to start the player activity.
	 */
	private Context mContext;
	/**
	 * Null until setData is called; getCount then reports zero rows.
	 */
	private ArrayList<LinkVideo.mp4data> mp4data;
	public DisplayImageOptions options = null;
	private boolean isSelect = false;

	public RecorderLongVideoAdapter(Context context) {
		this.mContext = context;
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_banner) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_banner) // 设置图片加载或解码过程中发生错误显示的图片
				.resetViewBeforeLoading(false) // 设置图片在加载前是否重置、复位
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.decodingOptions(new BitmapFactory.Options())
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();
	}

	@Override
	public int getCount() {
		return mp4data != null ? mp4data.size() : 0;
	}

	@Override
	public LinkVideo.mp4data getItem(int position) {
		// Only valid for positions below getCount; before setData the list is null.
		return mp4data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps a reference to the caller's list, not a copy, and asks the grid to rebuild its rows.
	 */
	public void setData(ArrayList<LinkVideo.mp4data> mp4datas) {
		this.mp4data = mp4datas;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder = null;
		// Views are recycled: a row is inflated and its children cached in a holder only once, and
		// later calls reuse the holder stored in the view's tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.gridview_video_item, null);
			holder = new VideoViewHolder();
			holder.iv_video_item = (SquareShapeImageView) convertView.findViewById(R.id.iv_video_item);
			holder.iv_play_video = (ImageView) convertView.findViewById(R.id.iv_play_video);
			holder.iv_isVideo_Select = (ImageView) convertView.findViewById(R.id.iv_isVideo_Select);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			convertView.setTag(holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}
		// Reset on every call because a recycled view may still show the state set for another
		// item.
		holder.iv_isVideo_Select.setVisibility(View.INVISIBLE);
		LinkVideo.mp4data item = getItem(position);
		holder.progress.setVisibility(View.GONE);
		holder.iv_play_video.setVisibility(View.VISIBLE);

		ImageLoader.getInstance().displayImage(ApiConstants.MJ_LONGVIDEO_IMAGE_URL+item.title, holder.iv_video_item, options);

		// The full video URL rides on the view's tag so the single shared click listener can tell
		// rows apart.
		holder.iv_play_video.setTag(ApiConstants.MJ_LONGVIDEO_VIDEO_URL + mp4data.get(position).filename);
		holder.iv_play_video.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_play_video:
			// The tag was set in getView; starting ACTION_VIEW with this URL and the "video/mp4"
			// type lets the system pick a video player.
			String url = (String) v.getTag();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri type = Uri.parse(url);
			intent.setDataAndType(type, "video/mp4");
			mContext.startActivity(intent);
			break;
		}
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	class VideoViewHolder {
		public SquareShapeImageView iv_video_item;
		public ImageView iv_play_video;
		public ProgressBar progress;
		public ImageView iv_isVideo_Select;

	}
}
