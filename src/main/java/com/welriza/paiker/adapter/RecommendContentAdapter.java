/*
 * Lays out recommended records two per row: row n shows list items 2n on the left and 2n+1 on the
 * right. getCount rounds the item count up to whole rows, and getView hides the right half of a
 * last row that has no partner. Each half loads a round avatar with its own image options and the
 * first attached file as the large image, both from HostConfig.OLD_MEDIA_HOST under "/paike", and
 * fills name, time, address, title, content and three counters. Clicks on either half, or either
 * header, go to the inherited listener with the row position, not the item index.
 */
package com.welriza.paiker.adapter;

import com.pritatra.paiker.global.HostConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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

/**
 * 推荐内容Adapter
 *
 */
public class RecommendContentAdapter extends BaseListAdapter<FractRankObj> {
	
	/**
	 * Avatar image options, kept apart from the inherited options used for the large pictures.
	 */
	protected DisplayImageOptions optionHead;
	protected Context mContext;

	public RecommendContentAdapter(Context context, ArrayList<FractRankObj> list) {
		super(context, list,R.drawable.default_1080_470);
		mContext = context;
        // Every avatar state uses the default head image; caching in memory and on disk avoids
        // reloading it, resetting the view stops a recycled row briefly showing another avatar,
        // the 1000 corner radius draws typical avatars as circles, and RGB_565 halves bitmap
        // memory by dropping alpha.
        optionHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head)
                .showImageOnFail(R.drawable.default_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(1000))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Both halves' views are looked up once per inflated row and cached in the holder tag.
		if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gv_item_recommend, null);

			viewHolder.iv_home_head = (ImageView)convertView.findViewById(R.id.iv_home_head);
            viewHolder.iv_home_big = (ImageView)convertView.findViewById(R.id.iv_home_big);

			viewHolder.tv_home_name = (TextView)convertView.findViewById(R.id.tv_home_name);
            viewHolder.tv_home_time = (TextView)convertView.findViewById(R.id.tv_home_time);
            viewHolder.tv_rec_left = (LinearLayout)convertView.findViewById(R.id.tv_rec_left);
            viewHolder.ll_head = (LinearLayout)convertView.findViewById(R.id.ll_head);
            viewHolder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
            viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.tv_top = (TextView)convertView.findViewById(R.id.tv_top);
            viewHolder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
            viewHolder.tv_home_eye = (TextView)convertView.findViewById(R.id.tv_home_eye);
            viewHolder.tv_replynum = (TextView)convertView.findViewById(R.id.tv_replynum);
            viewHolder.tv_praisenum = (TextView)convertView.findViewById(R.id.tv_praisenum);

            viewHolder.ll_rig_all = (LinearLayout)convertView.findViewById(R.id.ll_rig_all);
            viewHolder.ll_head_right = (LinearLayout)convertView.findViewById(R.id.ll_head_right);
            viewHolder.iv_rig_head = (ImageView)convertView.findViewById(R.id.iv_rig_head);
            viewHolder.iv_rig_big = (ImageView)convertView.findViewById(R.id.iv_rig_big);
            viewHolder.tv_rig_name = (TextView)convertView.findViewById(R.id.tv_rig_name);
            viewHolder.tv_rig_time = (TextView)convertView.findViewById(R.id.tv_rig_time);
            viewHolder.tv_rig_address = (TextView)convertView.findViewById(R.id.tv_rig_address);
            viewHolder.tv_rig_title = (TextView)convertView.findViewById(R.id.tv_rig_title);
            viewHolder.tv_rig_top = (TextView)convertView.findViewById(R.id.tv_rig_top);
            viewHolder.tv_rig_content = (TextView)convertView.findViewById(R.id.tv_rig_content);
            viewHolder.tv_rig_eye = (TextView)convertView.findViewById(R.id.tv_rig_eye);
            viewHolder.tv_rig_replynum = (TextView)convertView.findViewById(R.id.tv_rig_replynum);
            viewHolder.tv_rig_praisenum = (TextView)convertView.findViewById(R.id.tv_rig_praisenum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// each row shows two items: left at position*2, right at position*2+1
		FractRankObj obj = mList.get(position*2);
		ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA_HOST + "/paike"+obj.getHeadimg() , viewHolder.iv_home_head, optionHead);
        // The large image is requested only when the record has at least one file.
        if(obj.getFileList()!=null && !obj.getFileList().isEmpty())
		ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA_HOST + "/paike" + ((FractRankFileObj) obj.getFileList().get(0)).getFileurl(), viewHolder.iv_home_big, options);
        
        viewHolder.tv_home_name.setText(obj.getNickname());
        // Keeps only the hour and minute on a 24-hour clock from the stored timestamp.
        viewHolder.tv_home_time.setText(DateUtil.format(obj.getAdddate(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        viewHolder.tv_address.setText(obj.getAddress());
        viewHolder.tv_title.setText(obj.getFacttitle());
        viewHolder.tv_top.setVisibility(View.INVISIBLE);
        viewHolder.tv_content.setText(obj.getContent());
        viewHolder.tv_home_eye.setText(obj.getBrowsenum());
        viewHolder.tv_replynum.setText(obj.getReplynum());
        viewHolder.tv_praisenum.setText(obj.getPraisenum());

        // The listener receives the row position; to reach the left item a caller uses position*2.
        viewHolder.tv_rec_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null) listener.onCustomerListener(v,position);
            }
        });
        viewHolder.ll_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null) listener.onCustomerListener(v,position);
            }
        });

        // Row 2 of a five-item list reaches index 5, equal to the size, so its right half is
        // hidden; every other row has a right item.
        if(position*2+1 != mList.size()){
            viewHolder.ll_rig_all.setVisibility(View.VISIBLE);
            viewHolder.ll_rig_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Right-side clicks also pass the row position, so the item is position*2+1
                    // and the clicked view tells which half was hit.
                    if (listener!= null) listener.onCustomerListener(v,position);
                }
            });
            viewHolder.ll_head_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!= null) listener.onCustomerListener(v,position);
                }
            });

            FractRankObj rigObj = mList.get(position*2+1);
            ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA_HOST + "/paike"+rigObj.getHeadimg() , viewHolder.iv_rig_head, optionHead);
            if(rigObj.getFileList()!=null && !rigObj.getFileList().isEmpty())
            ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA_HOST + "/paike" + ((FractRankFileObj) rigObj.getFileList().get(0)).getFileurl(), viewHolder.iv_rig_big, options);

            viewHolder.tv_rig_name.setText(rigObj.getNickname());
            viewHolder.tv_rig_time.setText(DateUtil.format(rigObj.getAdddate(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
            viewHolder.tv_rig_address.setText(rigObj.getAddress());
            viewHolder.tv_rig_title.setText(rigObj.getFacttitle());
            viewHolder.tv_rig_top.setVisibility(View.VISIBLE);
            // The later call wins, so the right top label ends invisible, like the left one.
            viewHolder.tv_rig_top.setVisibility(View.INVISIBLE);
            viewHolder.tv_rig_content.setText(rigObj.getContent());
            viewHolder.tv_rig_eye.setText(rigObj.getBrowsenum());
            viewHolder.tv_rig_replynum.setText(rigObj.getReplynum());
            viewHolder.tv_rig_praisenum.setText(rigObj.getPraisenum());

        }else {
            // INVISIBLE keeps the right half's space so the left item keeps its width, and
            // clearing the click listener stops taps on the empty half.
            viewHolder.ll_rig_all.setVisibility(View.INVISIBLE);
            viewHolder.ll_rig_all.setOnClickListener(null);
        }
		
		return convertView;
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows: five items give 2+1 = 3 rows, four give 2, an empty list gives
		// 0, and a null list also gives 0.
		return mList==null?0:(1 == mList.size()%2) ? (mList.size()/2+1) : (mList.size()/2);
	}

	/**
	 * Holds the left and right halves' views of one row, found once when the row is inflated.
	 */
	private class ViewHolder {
		private ImageView iv_home_head,iv_home_big;
        private TextView tv_home_name,tv_home_time,tv_address,tv_title,tv_top,tv_content,
                        tv_home_eye,tv_replynum,tv_praisenum;
        private LinearLayout tv_rec_left,ll_head;

        private LinearLayout ll_rig_all,ll_head_right;
        private ImageView iv_rig_head,iv_rig_big;
        private TextView tv_rig_name,tv_rig_time,tv_rig_address,tv_rig_title,tv_rig_top,tv_rig_content,
                        tv_rig_eye,tv_rig_replynum,tv_rig_praisenum;

	}

}
