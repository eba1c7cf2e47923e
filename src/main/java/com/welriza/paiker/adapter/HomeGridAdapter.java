/*
 * Binds ranked posts to grid cells: author avatar, first attached file image, formatted time,
 * title, address, content and counters. The type given at construction decides which parts appear.
 * HOME and CLASS show the clickable author header, and only HOME shows the rank badge. Image URLs
 * are relative paths joined to HostConfig.OLD_MEDIA plus "/paike". Clicks on the author header go
 * to the shared listener with the cell position.
 */
package com.welriza.paiker.adapter;

import com.pritatra.paiker.global.HostConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.FractRankFileObj;
import com.welriza.paiker.obj.FractRankObj;
import com.pritatra.paiker.utils.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class HomeGridAdapter extends BaseListAdapter<FractRankObj> {

	/**
	 * Values for the type field; any other value hides both the author header and the rank badge.
	 */
	public static final int HOME = 1;
	public static final int CLASS = 2;
	public static final int TA_DETIAL = 3;

	protected Context mContext;
	protected DisplayImageOptions optionHead;
	protected int type;
	
	public HomeGridAdapter(Context context, ArrayList<FractRankObj> list, int type) {
		super(context, list, R.drawable.default_483_300);
		this.type = type;
		mContext = context;
		// Avatar-only options: default_head stands in while loading, for empty URLs and on
		// failure, and the large corner radius rounds the image. The inherited options serve the
		// post picture.
		optionHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head)
				.cacheOnDisk(true).showImageOnFail(R.drawable.default_head).cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(1000)).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.gv_home, null);
			holder.iv_home_head = (ImageView) v.findViewById(R.id.iv_home_head);
			holder.iv_home_big = (ImageView) v.findViewById(R.id.iv_home_big);
			holder.iv_shipin_play = (ImageView) v.findViewById(R.id.iv_shipin_play);
			holder.tv_home_name = (TextView) v.findViewById(R.id.tv_home_name);
			holder.tv_home_time = (TextView) v.findViewById(R.id.tv_home_time);
			holder.tv_address = (TextView) v.findViewById(R.id.tv_address);
			holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
			holder.tv_top = (TextView) v.findViewById(R.id.tv_top);
			holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
			holder.tv_home_eye = (TextView) v.findViewById(R.id.tv_home_eye);
			holder.tv_replynum = (TextView) v.findViewById(R.id.tv_replynum);
			holder.tv_praisenum = (TextView) v.findViewById(R.id.tv_praisenum);
			holder.ll_head = (LinearLayout) v.findViewById(R.id.ll_head);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		FractRankObj obj = mList.get(position);
		ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA + "/paike" + obj.getHeadimg(), holder.iv_home_head, optionHead);//头像
		// With no attached files url stays empty, so the request becomes the bare media prefix
		// plus "/paike".
		String url = "";
		ArrayList<FractRankFileObj> mRankFileObj = obj.getFileList();
		if(mRankFileObj != null && !mRankFileObj.isEmpty()){
			url = mRankFileObj.get(0).getFileurl();
		}
		ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA + "/paike" + url, holder.iv_home_big, options);//晒图
		String ranktype = obj.getRanktype();
		// Dates arrive as yyyy-MM-dd HH:mm:ss; ranktype "1" shows only HH:mm, and any other value
		// shows MM-dd HH:mm.
		if ("1".equals(ranktype)) {
			holder.tv_home_time.setText(DateUtil.format(obj.getAdddate(),"yyyy-MM-dd HH:mm:ss", "HH:mm"));
		} else {
			holder.tv_home_time.setText(DateUtil.format(obj.getAdddate(),"yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"));
		}
		// Facttype "1" hides the play overlay; every other value, including null, shows it.
		if ("1".equals(obj.getFacttype())) {
			holder.iv_shipin_play.setVisibility(View.GONE);
		} else {
			holder.iv_shipin_play.setVisibility(View.VISIBLE);
		}
		holder.tv_home_name.setText(obj.getNickname());
		holder.tv_address.setText(obj.getAddress());
		holder.tv_title.setText(obj.getFacttitle());
		// Example: position 4 shows "Top5" on shape_top_five; position 42 shows "NO.43" on
		// shape_no from getTop's default; position 99 and later hide the badge.
		if (position < 10) {
			holder.tv_top.setText("Top" + (position + 1));
			holder.tv_top.setBackgroundResource(getTop(position));
			holder.tv_top.setVisibility(View.VISIBLE);
		} else if (position < 99) {
			holder.tv_top.setText("NO." + (position + 1));
			holder.tv_top.setBackgroundResource(getTop(position));
			holder.tv_top.setVisibility(View.VISIBLE);
		} else {
			holder.tv_top.setText("");
			holder.tv_top.setBackgroundColor(Color.TRANSPARENT);
			holder.tv_top.setVisibility(View.GONE);
		}
		holder.tv_content.setText(obj.getContent());
		holder.tv_home_eye.setText(obj.getBrowsenum());
		holder.tv_replynum.setText(obj.getReplynum());
		holder.tv_praisenum.setText(obj.getPraisenum());
		
		if (type == HOME || type == CLASS) {
			holder.ll_head.setVisibility(View.VISIBLE);
			// The listener is replaced on each bind so a recycled cell reports its current
			// position.
			holder.ll_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onCustomerListener(v, position);
					}
				}
			});
		} else {
			holder.ll_head.setVisibility(View.GONE);
		}
		// Overrides the visibility chosen above. In HOME mode a position of 99 or more becomes
		// visible with empty text on a transparent background. In other modes the badge is always
		// hidden.
		if(type == HOME){
			holder.tv_top.setVisibility(View.VISIBLE);
		}else{
			holder.tv_top.setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * 返回排名对应的背景
	 */
	public int getTop(int position) {
		int draw = 0;
		// Positions 0 to 9 each get their own shape; every other position, including negatives,
		// gets shape_no.
		switch(position){
			case 0:draw =  R.drawable.shape_top_one; break;
			case 1:draw =  R.drawable.shape_top_two; break;
			case 2:draw =  R.drawable.shape_top_three; break;
			case 3:draw =  R.drawable.shape_top_four; break;
			case 4:draw =  R.drawable.shape_top_five; break;
			case 5:draw =  R.drawable.shape_top_six; break;
			case 6:draw =  R.drawable.shape_top_seven; break;
			case 7:draw =  R.drawable.shape_top_eight; break;
			case 8:draw =  R.drawable.shape_top_nine; break;
			case 9:draw =  R.drawable.shape_top_ten; break;
			default:draw =  R.drawable.shape_no;break;
		}
		return draw;
	}

	private class ViewHolder {
		ImageView iv_shipin_play;
		ImageView iv_home_head;
		ImageView iv_home_big;
		TextView tv_home_name;
		TextView tv_home_time;
		TextView tv_address;
		TextView tv_title;
		TextView tv_top;
		TextView tv_content;
		TextView tv_home_eye;
		TextView tv_replynum;
		TextView tv_praisenum;
		LinearLayout ll_head;
	}
}
