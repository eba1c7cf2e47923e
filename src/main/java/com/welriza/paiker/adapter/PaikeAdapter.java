/*
 * Binds published tip-off posts into rows that show the first file as the cover, a play overlay
 * for types other than "1", and the date, title, content, place and counters. Unlike the collect
 * list, it has no delete icon and no click callbacks, and it always uses the fact title and the
 * first file. Views are looked up once and reused through a ViewHolder stored in the tag.
 */
package com.welriza.paiker.adapter;

import com.pritatra.paiker.global.HostConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.FractRankFileObj;
import com.welriza.paiker.obj.FractRankObj;
import com.pritatra.paiker.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PaikeAdapter extends BaseListAdapter<FractRankObj> {
	
	@SuppressWarnings("unchecked")
	public PaikeAdapter(Context ctx, ArrayList<FractRankObj> list) {
		super(ctx, list, R.drawable.default_460_270);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) 
		{
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_paike, null);
            
            vh.tv_sea_time = (TextView) convertView.findViewById(R.id.tv_sea_time);	
			vh.tv_sea_title = (TextView) convertView.findViewById(R.id.tv_sea_title);
			vh.tv_sea_cont = (TextView) convertView.findViewById(R.id.tv_sea_cont);
			vh.tv_sea_adres = (TextView) convertView.findViewById(R.id.tv_sea_adres);
			vh.tv_home_eye = (TextView) convertView.findViewById(R.id.tv_home_eye);
			vh.tv_replynum = (TextView) convertView.findViewById(R.id.tv_replynum);
			vh.tv_praisenum = (TextView) convertView.findViewById(R.id.tv_praisenum);
			vh.iv_sea_big = (ImageView) convertView.findViewById(R.id.iv_sea_big);
			vh.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            convertView.setTag(vh);
        } 
		else 
		{
			vh = (ViewHolder) convertView.getTag();
        }

		// Each item needs at least one file entry, because the cover URL is built from the first
		// element of the list without a check and cast to FractRankFileObj.
		FractRankObj mObj = mList.get(position);
		//第一个图
		ImageLoader.getInstance().displayImage(HostConfig.OLD_PAIKE_APP + "/paike"+((FractRankFileObj) mObj.getFileList().get(0)).getFileurl(),vh.iv_sea_big, options);
		
		// Facttype "1" hides the play overlay; every other value, including null, shows it.
		if ("1".equals(mObj.getFacttype())){
			vh.iv_play.setVisibility(View.GONE);
		}else{
			vh.iv_play.setVisibility(View.VISIBLE);
		}
		
		// Keeps only the date part and drops the time from the "yyyy-MM-dd hh:mm:ss" value.
		vh.tv_sea_time.setText(DateUtil.format(mObj.getAdddate(), "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd"));	
		vh.tv_sea_title.setText(mObj.getFacttitle());	
		//内容
		vh.tv_sea_cont.setText(mObj.getContent());
		//位置
		vh.tv_sea_adres.setText(mObj.getAddress());
		//浏览次数
		vh.tv_home_eye.setText(mObj.getBrowsenum());
		//吐槽
		vh.tv_replynum.setText(mObj.getReplynum());
		//赞
		vh.tv_praisenum.setText(mObj.getPraisenum());
		
		return convertView;
	}
	
	/**
	 * 功能说明: 爆料查询信息
	 */
	private class ViewHolder {
		TextView tv_sea_time;	//时间
		TextView tv_sea_title;	//标题
		TextView tv_sea_cont;	//内容
		TextView tv_sea_adres;	//地址
		TextView tv_home_eye;	//浏览次数
		TextView tv_replynum;	//评论
		TextView tv_praisenum;	//赞 
		
		ImageView iv_sea_big;	//封面
		ImageView iv_play;	//是否有视频
	}

}
