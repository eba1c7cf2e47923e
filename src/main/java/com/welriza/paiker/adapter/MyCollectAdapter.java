/*
 * Binds the user's collected tip-off posts into rows with a cover image, text, counters and a
 * delete icon that appears only in edit mode. Items of type "2" take their title and cover from
 * the fact title and first file, and all other items take them from the program name and picture
 * URL. A tap on the delete icon goes to the inherited listener with the row position, so the host
 * decides what removal means.
 */
package com.welriza.paiker.adapter;

import com.pritatra.paiker.global.HostConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriza.paiker.AppSession;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.FractRankFileObj;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.util.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyCollectAdapter extends BaseListAdapter<FractRankObj> {

	/** 上下文 */
	private Context mContext;

	@SuppressWarnings("unchecked")
	public MyCollectAdapter(Context ctx, ArrayList<FractRankObj> list) {
		super(ctx, list, R.drawable.default_460_270);
		this.mContext = ctx;
		// The result of this call is not kept.
		PreferencesUtil.getTotalScreen(ctx);
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_mine_collect, null);
			vh.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			vh.tv_sea_title = (TextView) convertView.findViewById(R.id.tv_sea_title);
			vh.tv_sea_cont = (TextView) convertView.findViewById(R.id.tv_sea_cont);
			vh.tv_sea_adres = (TextView) convertView.findViewById(R.id.tv_sea_adres);
			vh.tv_home_eye = (TextView) convertView.findViewById(R.id.tv_home_eye);
			vh.tv_replynum = (TextView) convertView.findViewById(R.id.tv_replynum);
			vh.tv_praisenum = (TextView) convertView.findViewById(R.id.tv_praisenum);
			vh.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			vh.iv_sea_big = (ImageView) convertView.findViewById(R.id.iv_sea_big);
			vh.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}

		FractRankObj mObj = mList.get(position);
		// Facttype "1" hides the play overlay; every other value, including null, shows it.
		if ("1".equals(mObj.getFacttype()))
		{
			vh.iv_play.setVisibility(View.GONE);
		}
		else
		{
			vh.iv_play.setVisibility(View.VISIBLE);
		}
		if ("2".equals(mObj.getType()))
		{
			vh.tv_sea_title.setText(mObj.getFacttitle());
			// The file list must hold at least one entry, because the first one is read and cast
			// without a check; its URL is joined to the host constant and "/paike".
			ImageLoader.getInstance().displayImage(HostConfig.OLD_PAIKE_APP + "/paike" + ((FractRankFileObj) mObj.getFileList().get(0)).getFileurl(), vh.iv_sea_big, options);
		}
		else
		{
			vh.tv_sea_title.setText(mObj.getProgramname());
			ImageLoader.getInstance().displayImage(HostConfig.OLD_PAIKE_APP + "/paike" + mObj.getSpicurl(), vh.iv_sea_big, options);
		}

		// 内容
		vh.tv_sea_cont.setText(mObj.getContent());
		// 位置
		vh.tv_sea_adres.setText(mObj.getAddress());
		// 浏览次数
		vh.tv_home_eye.setText(mObj.getBrowsenum());
		// 吐槽
		vh.tv_replynum.setText(mObj.getReplynum());
		// 赞
		vh.tv_praisenum.setText(mObj.getPraisenum());
		
		// The content width is reset on every bind to the session width minus the dim52 dimension;
		// for example, a width of 1080 px and a dimension of 78 px give 1002 px.
		ViewGroup.LayoutParams lp = vh.ll_content.getLayoutParams();
		lp.width = (int) (AppSession.Wid - mContext.getResources().getDimension(R.dimen.dim52));
		vh.ll_content.setLayoutParams(lp);

		// 根据删除按钮的使能来设置删除按钮的显示还是隐藏
		if (mObj.isEdit())
		{
			vh.iv_delete.setVisibility(View.VISIBLE);
		}
		else
		{
			vh.iv_delete.setVisibility(View.GONE);
		}

		// A new listener is attached on each bind so that it captures this row's position and not
		// the position the recycled view was first built for; with no listener registered, the tap
		// is ignored.
		vh.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});

		return convertView;
	}

	/**
	 * 功能说明: 爆料查询信息
	 */
	private class ViewHolder
	{
		LinearLayout ll_content; // 爆料布局
		TextView tv_sea_title; // 标题
		TextView tv_sea_cont; // 内容
		TextView tv_sea_adres; // 地址
		TextView tv_home_eye; // 浏览次数
		TextView tv_replynum; // 评论
		TextView tv_praisenum; // 赞
		ImageView iv_sea_big; // 封面
		ImageView iv_play; // 是否有视频
		ImageView iv_delete;
	}

}
