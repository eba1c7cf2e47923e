/*
 * Binds points-mall goods to list rows with a remote image, name, end date and required points.
 * The image path is resolved against HostConfig.OLD_MEDIA plus "/paike". Tapping the exchange text
 * forwards the view and row position to the listener held by the base adapter, if one is set.
 */
package com.welriza.paiker.adapter;

import com.pritatra.paiker.global.HostConfig;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.JifenMallObj;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class JifenMallAdapter extends BaseListAdapter<JifenMallObj> {

	public JifenMallAdapter(Context context, ArrayList<JifenMallObj> list) {
		super(context, list, R.drawable.default_400_233);
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		Holder holder = null;
		if (v == null) {
			holder = new Holder();
			v = mInflater.inflate(R.layout.lv_item_jifen_mall, null);
			holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_exchange = (TextView) v.findViewById(R.id.tv_exchange);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			holder.tv_jifen_need = (TextView) v.findViewById(R.id.tv_jifen_need);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		JifenMallObj list = mList.get(position);
		// The image path from getSpicurl is relative; an empty path still produces a request to
		// the bare prefix.
		ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA + "/paike" + list.getSpicurl(), holder.iv_pic, options);
		holder.tv_name.setText(list.getGoodsname());
		holder.tv_time.setText(list.getEnddate());
		holder.tv_jifen_need.setText(list.getIntegral());
		
		// Attached on every bind so a recycled row reports the position it now shows, not the one
		// it was created for.
		holder.tv_exchange.setOnClickListener(new View.OnClickListener() {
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
		private ImageView iv_pic;
		private TextView tv_name;
		private TextView tv_exchange;
		private TextView tv_time;
		private TextView tv_jifen_need;
	}

}
