/*
 * Lists groups of listing entries, one row per group: each row shows a yyyy-MM-dd heading taken
 * from the first entry's name, and a nested grid that HIKLongVideoGridAdapter fills with that
 * group's entries. The caller passes the whole nested list through setdata, and getCount, getItem
 * and getView all read that list. Rows are reused through a ViewHolder kept in each row view's
 * tag.
 */
package com.pritatra.paiker.ui.hikvision;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.HIKFileEntity;
import com.pritatra.paiker.widget.MyGridView;

import java.util.ArrayList;

public class HIKLongVideoListAdapter extends BaseAdapter {
    /**
     * The outer list holds one inner list per row; it is null until setdata is called, and
     * getCount reports zero while it is null.
     */
    ArrayList<ArrayList<HIKFileEntity.ListingBean>>  timemp4data;

    Context context;
    /**
     * Replaced on every getView call, so it only holds the adapter of the row bound last.
     */
    private HIKLongVideoGridAdapter mLinkVideoGridAdapter;


    public HIKLongVideoListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference; the list redraws after notifyDataSetChanged.
     */
    public void setdata(ArrayList<ArrayList<HIKFileEntity.ListingBean>> timemp4data) {
        this.timemp4data = timemp4data;
    }

    public void setSelect(boolean isSelect){

    }

    public void resetData(){

    }

    @Override
    public int getCount() {
        return timemp4data==null?0:timemp4data.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.photo_list, null);
            holder = new ViewHolder();
            holder.tv_photo_time = (TextView) convertView.findViewById(R.id.tv_photo_time);
            holder.gv_photo_list = (MyGridView) convertView.findViewById(R.id.gv_photo_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ArrayList<HIKFileEntity.ListingBean> photodata = timemp4data.get(position);
        if(photodata.size()>0){
            // Takes the second underscore-separated part of the first entry's name. For example,
            // x_20190305123000_y gives 20190305123000, and then 2019-03-05. A name without an
            // underscore, or with a second part shorter than eight characters, throws.
            String time = photodata.get(0).getName().split("_")[1];
            String year = time.substring(0,4);
            String month = time.substring(4,6);
            String day = time.substring(6,8);
            String mytime = year+"-"+month+"-"+day;
            holder.tv_photo_time.setText(mytime);
        }

        // A new grid adapter is made on every bind, so a recycled row shows the current group and
        // not the one it showed before.
        mLinkVideoGridAdapter = new HIKLongVideoGridAdapter(context, photodata);
        holder.gv_photo_list.setAdapter(mLinkVideoGridAdapter);
        holder.gv_photo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        return convertView;
    }


    class ViewHolder {
        public TextView tv_photo_time;
        public MyGridView gv_photo_list;

    }
}
