/*
 * Lists clip groups, one row per group. Each row shows a date header taken from the first clip's
 * name and an embedded grid backed by a new HIKVideoGridAdapter for that group's clips. Data is
 * supplied through setdata, and mLinkVideoGridAdapter refers to the grid adapter of the row bound
 * most recently.
 */
package com.pritatra.paiker.ui.hikvision;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.HIKFileEntity;
import com.pritatra.paiker.widget.MyGridView;

import java.util.ArrayList;

public class HIKVideoListAdapter extends BaseAdapter {
    Context context;
    /**
     * Each inner list is one row; getCount is zero while this field is null.
     */
    ArrayList<ArrayList<HIKFileEntity.ListingBean>> timemp4data;
    private int msg_id;
    private HIKVideoGridAdapter mLinkVideoGridAdapter;

    public HIKVideoListAdapter(Context context) {
        this.context = context;
    }

    public void resetData() {

    }

    public void setSelect(boolean select) {
    }

    /**
     * Replaces the reference only; the caller has to call notifyDataSetChanged for the rows to
     * refresh.
     */
    public void setdata(ArrayList<ArrayList<HIKFileEntity.ListingBean>> timemp4data) {
        this.timemp4data = timemp4data;
    }

    /**
     * Forwards the id only to the grid adapter of the last bound row, so at least one row must
     * have been bound, since that field is only set in getView.
     */
    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
        mLinkVideoGridAdapter.setMsg_id(msg_id);
    }


    @Override
    public int getCount() {
        return timemp4data == null ? 0 : timemp4data.size();
    }

    @Override
    public Object getItem(int position) {
        return timemp4data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.photo_list,
                    null);
            holder = new ViewHolder();

            holder.tv_photo_time = (TextView) convertView.findViewById(R.id.tv_photo_time);
            holder.gv_photo_list = (MyGridView) convertView.findViewById(R.id.gv_photo_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArrayList<HIKFileEntity.ListingBean> photodata = timemp4data.get(position);
        // Names are read as prefix_yyyyMMdd…, and the second underscore-separated part supplies
        // the date. For example, "CH_20190305123000.mp4" gives "2019-03-05". A name without an
        // underscore, or with a shorter second part, throws.
        if (photodata.size() > 0) {
            String time = photodata.get(0).getName().split("_")[1];
            String year = time.substring(0, 4);
            String month = time.substring(4, 6);
            String day = time.substring(6, 8);
            String mytime = year + "-" + month + "-" + day;
            holder.tv_photo_time.setText(mytime);
        }
        // A fresh grid adapter is created on every bind, recycled rows included.
        mLinkVideoGridAdapter = new HIKVideoGridAdapter(context, photodata);
        holder.gv_photo_list.setAdapter(mLinkVideoGridAdapter);
        return convertView;
    }

    class ViewHolder {
        public TextView tv_photo_time;

        public MyGridView gv_photo_list;
    }
}
