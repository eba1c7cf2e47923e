/*
 * Shows a grid of local videos, each cell holding a thumbnail frame decoded from the file and a
 * formatted duration label. The list comes from the constructor or setData, and a null list counts
 * as empty. Tapping a cell posts a FinishEvent carrying that Video on the default EventBus, and
 * the adapter keeps no selection state of its own. Cells reuse views through a ViewHolder tag, but
 * the thumbnail is decoded again on every bind.
 */
package com.pritatra.paiker.ui.broke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.Video;
import com.pritatra.paiker.data.event.FinishEvent;
import com.pritatra.paiker.global.Constants;
import com.pritatra.paiker.utils.DateUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地视频表格：每格显示视频的一帧和时长。点击一格即选中该视频，发出 FinishEvent。
 */
public class SelectVideoGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<Video> mList;

	public SelectVideoGridAdapter(Context context, List<Video> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * 切换相册时替换显示的视频，调用方随后 notifyDataSetChanged。
	 */
	public void setData(List<Video> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Video getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_select_video, null);
			holder.iv_video_thumb = (ImageView) convertView.findViewById(R.id.iv_video_thumb);
			holder.tv_video_duration = (TextView) convertView.findViewById(R.id.tv_video_duration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 每格高度为屏幕宽度的四分之一，和图片选择表格一致
		ViewGroup.LayoutParams lp = holder.iv_video_thumb.getLayoutParams();
		// For example, a SCREEN_WIDTH of 1080 gives 270-pixel-high thumbnails. The params are
		// written back so that recycled views also get this height.
		lp.height = Constants.SCREEN_WIDTH / 4;
		holder.iv_video_thumb.setLayoutParams(lp);

		final Video video = mList.get(position);
		Bitmap bitmap = null;
		try {
			// The decode runs synchronously inside getView. Either an exception or a null result
			// falls through to the default grid drawable below.
			bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			holder.iv_video_thumb.setImageBitmap(bitmap);
		} else {
			holder.iv_video_thumb.setImageResource(R.drawable.ic_default_grid);
		}
		long duration = 0;
		// The duration is stored as text. Null, empty or non-numeric values all become 0 before
		// formatting.
		if (!TextUtils.isEmpty(video.getDuration())) {
			try {
				duration = Long.parseLong(video.getDuration());
			} catch (NumberFormatException e) {
				duration = 0;
			}
		}
		holder.tv_video_duration.setText(DateUtil.format(duration, "mm:ss"));
		// A new listener is set on every bind so that a recycled view posts the video at its
		// current position, not the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new FinishEvent(video));
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_video_thumb;
		private TextView tv_video_duration;
	}
}
