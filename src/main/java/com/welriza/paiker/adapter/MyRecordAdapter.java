/*
 * Binds the user's own uploads into rows with a cover, text, upload time and review status. File
 * type "1" is a picture and shows the first URL, and type "2" is a video and shows its thumbnail
 * with a play icon. The enabled flags on the cover and play views decide which one responds to
 * taps, and both report taps through the inherited listener with the row position.
 */
package com.welriza.paiker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.FactRecordObj;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyRecordAdapter extends BaseListAdapter<FactRecordObj> {

	@SuppressWarnings("unchecked")
	public MyRecordAdapter(Context ctx, ArrayList<FactRecordObj> list) {
		super(ctx, list, R.drawable.default_460_270);
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_record, null);
			vh.tv_sea_title = (TextView) convertView.findViewById(R.id.tv_sea_title);
			vh.tv_sea_adres = (TextView) convertView.findViewById(R.id.tv_sea_adres);
			vh.tv_sea_time = (TextView) convertView.findViewById(R.id.tv_sea_time);
			vh.tv_sea_status = (TextView) convertView.findViewById(R.id.tv_sea_status);
			vh.iv_sea_big = (ImageView) convertView.findViewById(R.id.iv_sea_big);
			vh.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		FactRecordObj mObj = mList.get(position);

		// 图片显示第一张，视频显示缩略图
		ArrayList<String> urls = mObj.getFileUrl();
		// A picture row enables the cover only when the first URL is non-empty; with no URLs the
		// cover is disabled and the loader is still called with null rather than leaving the view
		// untouched.
		if ("1".equals(mObj.getFileType())) {
			if (urls != null && urls.size() > 0) {
				if (TextUtils.isEmpty(urls.get(0))) {
					vh.iv_sea_big.setEnabled(false);
				} else {
					vh.iv_sea_big.setEnabled(true);
				}
				ImageLoader.getInstance().displayImage(urls.get(0), vh.iv_sea_big, options);
			} else {
				vh.iv_sea_big.setEnabled(false);
				ImageLoader.getInstance().displayImage(null, vh.iv_sea_big, options);
			}
		} else if ("2".equals(mObj.getFileType())) {
			// A video row enables the play icon only when a thumbnail exists, and the thumbnail is
			// shown in the cover view.
			if (TextUtils.isEmpty(mObj.getThumbnail())) {
				vh.iv_play.setEnabled(false);
			} else {
				vh.iv_play.setEnabled(true);
			}
			ImageLoader.getInstance().displayImage(mObj.getThumbnail(), vh.iv_sea_big, options);
		}

		// This runs after the block above, so for every type other than "1" it disables the cover
		// again and leaves taps to the play icon alone.
		if ("1".equals(mObj.getFileType())) {
			vh.iv_play.setVisibility(View.GONE);
		} else {
			vh.iv_play.setVisibility(View.VISIBLE);
			vh.iv_sea_big.setEnabled(false);
		}

		vh.tv_sea_title.setText(mObj.getContent());
		vh.tv_sea_adres.setText(mObj.getPlace());
		String stime = "上传于 " + mObj.getAddDate();
		vh.tv_sea_time.setText(stime);

		// "0" means under review, "1" means rejected and "2" means approved; other values set no
		// text.
		if ("0".equals(mObj.getStatus())) {
			vh.tv_sea_status.setText("审核中");
		} else if ("1".equals(mObj.getStatus())) {
			vh.tv_sea_status.setText("审核不通过");
		} else if ("2".equals(mObj.getStatus())) {
			vh.tv_sea_status.setText("审核已通过");
		}

		vh.iv_sea_big.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});

		// The listener receives the tapped view itself, so the host can tell a cover tap from a
		// play tap by the view's id.
		vh.iv_play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView tv_sea_title;
		TextView tv_sea_adres;
		TextView tv_sea_time;
		TextView tv_sea_status;

		ImageView iv_sea_big;
		ImageView iv_play;
	}

}
