/*
 * Binds each download record to a recycled list row, showing its name and a percentage, plus
 * either a progress area or a view action depending on whether the download has finished. The
 * pause/resume button, the cancel text and the view action all forward clicks to the listener held
 * by the base adapter, passing the row position. The receiver therefore tells them apart by the
 * clicked view. Row width is set to AppSession.Wid on every bind.
 */
package com.welriza.paiker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriza.paiker.AppSession;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.DownLoadObj;
import com.welriza.paiker.util.PreferencesUtil;

import java.util.ArrayList;

public class DownloadAdapter extends BaseListAdapter<DownLoadObj> {

	public DownloadAdapter(Context context, ArrayList<DownLoadObj> list) {
		super(context, list, 0);
		PreferencesUtil.getTotalScreen(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		// The holder caches the row's child views on first inflation so recycled rows skip
		// findViewById; a recycled view must carry a Holder tag.
		final Holder holder;
		if (v == null) {
			holder = new Holder();
			v = mInflater.inflate(R.layout.lv_item_downloadlist, null);
			holder.iv_btn = (ImageView) v.findViewById(R.id.iv_btn);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_status = (TextView) v.findViewById(R.id.tv_status);
			holder.tv_per = (TextView) v.findViewById(R.id.tv_per);
			holder.tv_look = (TextView) v.findViewById(R.id.tv_look);
			holder.tv_cancle = (TextView) v.findViewById(R.id.tv_cancle);
			holder.ll_progress = (LinearLayout) v.findViewById(R.id.ll_progress);
			holder.rl_row = (RelativeLayout) v.findViewById(R.id.rl_row);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		DownLoadObj list = mList.get(position);
		holder.tv_name.setText(list.getDownloadName());
		String per = list.getPre();
		// A null or empty percentage string is shown as "0%" rather than "null%".
		if(TextUtils.isEmpty(per))per = "0";
		holder.tv_per.setText(per + "%");
		if(list.isFinish()){
			holder.ll_progress.setVisibility(View.GONE);
			holder.tv_look.setVisibility(View.VISIBLE);
		}else{
			holder.ll_progress.setVisibility(View.VISIBLE);
			holder.tv_look.setVisibility(View.GONE);
		}
		if(list.isDoing()){
			holder.tv_status.setText("进度");
			holder.iv_btn.setSelected(true);
			holder.tv_per.setVisibility(View.VISIBLE);
		}else{
			holder.tv_status.setText("暂停");
			holder.iv_btn.setSelected(false);
			// INVISIBLE rather than GONE keeps the percentage's space, so the row layout does not
			// shift when a download is paused.
			holder.tv_per.setVisibility(View.INVISIBLE);
		}
		ViewGroup.LayoutParams lp = holder.rl_row.getLayoutParams();
		lp.width = AppSession.Wid;
		holder.rl_row.setLayoutParams(lp);
		
		// Listeners are reattached on every bind because a recycled view may have been bound to
		// another position; each captures the final position of this call.
		holder.tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCustomerListener(v, position);
				}
			}
		});
		holder.iv_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCustomerListener(v, position);
				}
			}
		});
		holder.tv_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCustomerListener(v, position);
				}
			}
		});
		return v;
	}

	class Holder {
		private TextView tv_name;
		private TextView tv_status;
		private TextView tv_per;
		private LinearLayout ll_progress;
		private ImageView iv_btn;
		
		private TextView tv_look;
		private TextView tv_cancle;
		
		private RelativeLayout rl_row;
	}
	
}
