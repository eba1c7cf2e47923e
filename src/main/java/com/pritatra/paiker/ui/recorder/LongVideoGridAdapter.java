/*
 * Feeds a grid of recorded clips for one group: each cell shows a remote thumbnail loaded through
 * Universal Image Loader, a duration label, and two click targets. Both click targets post the
 * same RecordDownloadEventbus, with type 2, the item's pos and the full remote video URL, so an
 * EventBus subscriber decides what happens next. When an item's status is 2, getView also passes
 * the drawable the thumbnail view holds at that moment to saveThumnail. saveThumnail writes it to
 * external storage unless a file of that name already exists.
 */
package com.pritatra.paiker.ui.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.domain.LinkVideo;
import com.pritatra.paiker.utils.DateUtil;
import com.pritatra.paiker.widget.SquareShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LongVideoGridAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held by reference, not copied; a null list makes the grid report zero cells.
	 */
	ArrayList<LinkVideo.mp4data> daymp4data;
	private DisplayImageOptions options = null;

	public LongVideoGridAdapter(Context context, ArrayList<LinkVideo.mp4data> daymp4data) {
		super();
		this.context = context;
		this.daymp4data = daymp4data;
		// One options object is shared by every cell: ic_banner stands in for both an empty URI
		// and a failed load, and images are cached in memory and on disk and decoded as RGB_565.
		// The no-argument Handler binds to the looper of the thread running this constructor, so
		// the adapter must be built on a thread that has one.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_banner)// 没有图片资源时的默认图片
				.showImageOnFail(R.drawable.ic_banner)// 加载失败时的图片
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)// 启用内存缓存
				.cacheOnDisk(true)
				.considerExifParams(true)
				// 在图片加载之前设定图片缩放类型。
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置从网络上加载图片到手机存储后的解码类型
				.decodingOptions(new BitmapFactory.Options())
				// 设置用户自定义的显示图片方式
				.displayer(new SimpleBitmapDisplayer())
				// 设置用户自定义的事件处理方式
				.handler(new Handler())
				.build();
	}

	@Override
	public int getCount() {
		return daymp4data == null ? 0 : daymp4data.size();
	}

	@Override
	public Object getItem(int position) {

		return daymp4data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder;
		// Views are inflated and looked up only when no recycled view is offered; the holder kept
		// as the tag lets recycled cells skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gridview_video_item,
					null);
			holder = new VideoViewHolder();
			holder.iv_video_item = (SquareShapeImageView) convertView
					.findViewById(R.id.iv_video_item);
			holder.iv_play_video = (ImageView) convertView
					.findViewById(R.id.iv_play_video);
			holder.tv_video_date = (TextView) convertView
					.findViewById(R.id.tv_video_date);
			convertView.setTag(holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}
		final LinkVideo.mp4data item = (LinkVideo.mp4data) getItem(position);
		String title = item.title;
		// duration must be a numeric string; a null or non-numeric value makes Long.parseLong
		// throw while the grid is being drawn.
		holder.tv_video_date.setText(DateUtil.transTimeBySec(Long
				.parseLong(daymp4data.get(position).duration)));
		// Listeners are set again on every bind so a recycled cell posts for the position it now
		// shows; the URL is the video base constant followed by the item's filename.
		holder.iv_video_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(
						new RecordDownloadEventbus(2, daymp4data.get(position).pos, ApiConstants.MJ_LONGVIDEO_VIDEO_URL+item.filename));
			}
		});
		holder.iv_play_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(
						new RecordDownloadEventbus(2, daymp4data.get(position).pos, ApiConstants.MJ_LONGVIDEO_VIDEO_URL+item.filename));
			}
		});
		// The thumbnail URL uses the item's title, not its filename, after the image base
		// constant.
		ImageLoader.getInstance().displayImage(
				ApiConstants.MJ_LONGVIDEO_IMAGE_URL + title,
				holder.iv_video_item, options);
		
		//保存生成的缩略图
		if(daymp4data.get(position).status==2){
		// The saved name is the filename with every underscore removed plus ".mp4.jpg", e.g.
		// "clip_01" becomes "clip01.mp4.jpg".
		Drawable drawable=holder.iv_video_item.getDrawable();	
			if(drawable!=null){
				// The cast assumes the view holds a BitmapDrawable; any other Drawable type throws
				// ClassCastException here.
				saveThumnail(((BitmapDrawable) drawable),daymp4data.get(position).filename.replace("_", "")+".mp4.jpg");
			}
		}
		return convertView;
	}
	
	/**
	 * 保存缩略图
	 * @param bd 图
	 * @param path 文件名
	 */
	public void saveThumnail(BitmapDrawable bd,String path) {
		// 目标文件已存在时不再保存
		String sdcardRoot =Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/image/";
		// Files go under jtpk/image/ in the external storage root, and the folder tree is created
		// on first use.
		File fileFolder = new File(sdcardRoot);
		if(!fileFolder.exists()) { 
			fileFolder.mkdirs();// 目录不存在的情况下，创建目录。
		}	
		File file = new File(sdcardRoot+path);
		// An existing file is never overwritten, so the first image saved under a name is the one
		// kept.
		if(!file.exists()){
		
		FileOutputStream b = null;
		try {
			b = new FileOutputStream(file);
			Bitmap img=bd.getBitmap();
			// Written as JPEG at quality 100; the finally block flushes and closes the stream
			// whenever it was opened, and an IOException from closing is only printed.
			img.compress(Bitmap.CompressFormat.JPEG, 100, b);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (b != null) {
				try {
					b.flush();
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		}
	}

	/**
	 * Child views of one grid cell, stored as the cell's tag.
	 */
	class VideoViewHolder {

		public ImageView iv_play_video;
		public SquareShapeImageView iv_video_item;
		public ProgressBar progress;
		public TextView tv_video_date;

	}
}
