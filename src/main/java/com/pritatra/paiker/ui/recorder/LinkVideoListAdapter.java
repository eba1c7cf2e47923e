/*
 * Lists recorder videos grouped by day. Each row is one inner list, labeled with a date taken from
 * its first item and holding a nested grid backed by a new LinkVideoGridAdapter. setdata only
 * swaps the reference, so callers must call notifyDataSetChanged themselves.
 */
package com.pritatra.paiker.ui.recorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.domain.LinkVideo;
import com.pritatra.paiker.widget.MyGridView;

import java.util.ArrayList;

public class LinkVideoListAdapter extends BaseAdapter {
    private LinkVideoGridAdapter mLinkVideoGridAdapter;
    Context context;
    ArrayList<ArrayList<LinkVideo.mp4data>> timemp4data;
    public LinkVideoListAdapter(Context context) {
        this.context = context;
    }
    public void setdata(ArrayList<ArrayList<LinkVideo.mp4data>> timemp4data){
        this.timemp4data= timemp4data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.photo_list, null);
            holder = new ViewHolder();
            holder.tv_photo_time = (TextView) convertView
                    .findViewById(R.id.tv_photo_time);
            holder.gv_photo_list = (MyGridView) convertView
                    .findViewById(R.id.gv_photo_list);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each element of the outer list is one day's group and becomes the whole dataset of the
        // row's grid.
        ArrayList<LinkVideo.mp4data> photodata = timemp4data.get(position);

        String time=null;

        // An empty group skips setText, so a recycled row keeps the date text it showed before.
        if (photodata.size()>0){
             time = photodata.get(0).time;

            // The first eight characters of time are read as a four-digit year, then a two-digit
            // month, then a two-digit day, and joined with hyphens. A shorter string throws.
            String year =time.substring(0,4);
            String month =time.substring(4,6);
            String day =time.substring(6,8);
            String mytime=year+"-"+month+"-"+day;
            holder.tv_photo_time.setText(mytime);
        }

        // A new grid adapter is built on every bind, and the field keeps only the one made last.
        mLinkVideoGridAdapter = new LinkVideoGridAdapter(context,photodata);
        holder.gv_photo_list.setAdapter(mLinkVideoGridAdapter);

        return convertView;
    }
    class ViewHolder {
        public TextView tv_photo_time;
        public MyGridView gv_photo_list;
    }

    public void resetData() {

    }

    public void setSelect(boolean b) {
    }
}
