/*
 * Binds share-feed records (FractRankObj) to list rows, one record per row, using a cached
 * ViewHolder so recycled rows skip the view lookups. For each row it loads the first attached
 * file's image from HostConfig.OLD_MEDIA_HOST under "/paike", shows or hides a play icon by the
 * record's type, and fills the text fields with poster, date, title, content, address and three
 * counters. The list, inflater and image options come from BaseListAdapter.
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

/**
 * 拍客圈分享Adapter
 *
 */
public class PaikeShareAdapter extends BaseListAdapter<FractRankObj> {

    public PaikeShareAdapter(Context context, ArrayList<FractRankObj> list) {
        // The third argument is a drawable resource handed to the base adapter; the other list
        // adapters here pass -1 instead.
        super(context, list, R.drawable.default_460_270);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated only when the list has none to recycle; its holder is stored as
        // the tag so later calls reuse the looked-up children.
        if (v == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the XML root's layout params are not resolved
            // against the list.
            v = mInflater.inflate(R.layout.lv_item_paike_share, null);
            holder.tv_sea_name = (TextView) v.findViewById(R.id.tv_sea_name);
            holder.tv_sea_time = (TextView) v.findViewById(R.id.tv_sea_time);
            holder.tv_sea_title = (TextView) v.findViewById(R.id.tv_sea_title);
            holder.tv_sea_cont = (TextView) v.findViewById(R.id.tv_sea_cont);
            holder.tv_sea_adres = (TextView) v.findViewById(R.id.tv_sea_adres);
            holder.tv_home_eye = (TextView) v.findViewById(R.id.tv_home_eye);
            holder.tv_replynum = (TextView) v.findViewById(R.id.tv_replynum);
            holder.tv_praisenum = (TextView) v.findViewById(R.id.tv_praisenum);
            holder.iv_sea_big = (ImageView) v.findViewById(R.id.iv_sea_big);
            holder.iv_play = (ImageView) v.findViewById(R.id.iv_play);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        FractRankObj mObj = mList.get(position);
        // Starting from an empty string means a record with a null or empty file list still yields
        // a URI, namely the host plus "/paike" alone.
        String url = "";
        if (mObj.getFileList() != null && !mObj.getFileList().isEmpty()) {
            // Only the first file is shown; any further files are ignored in the row.
            url = ((FractRankFileObj) mObj.getFileList().get(0)).getFileurl();
        }
        ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA_HOST + "/paike"+url,holder.iv_sea_big, options);
        // Comparing from the literal also covers a null type, which falls to the else branch and
        // shows the play icon.
        if("1".equals(mObj.getFacttype())){
            holder.iv_play.setVisibility(View.GONE);
        }else {
            holder.iv_play.setVisibility(View.VISIBLE);
        }

        holder.tv_sea_name.setText(mObj.getNickname());
        // Parses the stored timestamp with the first pattern and keeps only year, month and day
        // joined by dots.
        holder.tv_sea_time.setText(DateUtil.format(mObj.getAdddate(), "yyyy-MM-dd hh:mm:ss", "yyyy.MM.dd"));
        holder.tv_sea_title.setText(mObj.getFacttitle());
        holder.tv_sea_cont.setText(mObj.getContent());
        holder.tv_sea_adres.setText(mObj.getAddress());
        holder.tv_home_eye.setText(mObj.getBrowsenum());
        holder.tv_replynum.setText(mObj.getReplynum());
        holder.tv_praisenum.setText(mObj.getPraisenum());

        return v;
    }

    /**
     * Holds the row's child views so getView looks them up once per inflated row.
     */
    private class ViewHolder {
        ImageView iv_sea_big;
        TextView tv_sea_name;
        TextView tv_sea_time;
        TextView tv_sea_title;
        TextView tv_sea_cont;
        TextView tv_sea_adres;
        TextView tv_home_eye;
        TextView tv_replynum;
        TextView tv_praisenum;
        ImageView iv_play;
    }

}
