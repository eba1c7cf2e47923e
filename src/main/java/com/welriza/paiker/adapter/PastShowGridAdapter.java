/*
 * Fills grid cells with past programme entries (ProgramInfoObj), one entry per cell, reusing
 * recycled cells through a tagged ViewHolder. Each cell loads the entry's small picture from
 * HostConfig.OLD_MEDIA_HOST under "/paike" and shows its name and its browse, reply and collect
 * counts.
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
import com.welriza.paiker.obj.ProgramInfoObj;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 往期回顾Adapter
 *
 */
public class PastShowGridAdapter extends BaseListAdapter<ProgramInfoObj> {

    public PastShowGridAdapter(Context context, ArrayList<ProgramInfoObj> list) {
        // Passes -1 as the drawable resource where the other adapters pass a default image.
        super(context, list,-1);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // New cells are inflated only when no recycled view is supplied; the holder tag carries
        // the child lookups to later calls.
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.gv_item_past, null);
            holder.iv_pic = (ImageView)v.findViewById(R.id.iv_pic);
            holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) v.findViewById(R.id.tv_num);
            holder.tv_comment = (TextView) v.findViewById(R.id.tv_comment);
            holder.tv_collect = (TextView) v.findViewById(R.id.tv_collect);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        ProgramInfoObj mObj = mList.get(position);
        // The stored picture path is appended straight after "/paike", so it is expected to begin
        // with its own slash.
        ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA_HOST + "/paike"+ mObj.getSpicurl(),holder.iv_pic, options);
        holder.tv_name.setText(mObj.getProgramname());
        // Every field is set on each call, which overwrites whatever a recycled cell showed
        // before.
        holder.tv_num.setText(mObj.getBrowsenum());
        holder.tv_comment.setText(mObj.getReplynum());
        holder.tv_collect.setText(mObj.getCollectnum());
        return v;
    }

    /**
     * Caches the cell's children so findViewById runs once per inflated cell.
     */
    private class ViewHolder {
        private TextView tv_num,tv_name,tv_comment,tv_collect;
        private ImageView iv_pic;
    }

}
