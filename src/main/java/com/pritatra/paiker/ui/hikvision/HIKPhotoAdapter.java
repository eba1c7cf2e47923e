/*
 * Lists groups of photo entries, one row per group. Each row has a yyyy-MM-dd heading built from
 * the first entry's name and a nested grid filled by HIKTimePhotoAdapter. The nested list comes in
 * through setTimecountList and can be read back through getTimecountList. Rows are reused through
 * a ViewHolder stored in each row view's tag.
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

public class HIKPhotoAdapter extends BaseAdapter {
    Context context;
    private HIKTimePhotoAdapter timePhotoAdapter;
    /**
     * One inner list per row; while this is null, getCount returns zero.
     */
    ArrayList<ArrayList<HIKFileEntity.ListingBean>> timecountList;

    public HIKPhotoAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<ArrayList<HIKFileEntity.ListingBean>> getTimecountList() {
        return timecountList;
    }

    public void setTimecountList(ArrayList<ArrayList<HIKFileEntity.ListingBean>> timecountList) {
        this.timecountList = timecountList;
    }

    @Override
    public int getCount() {
        return timecountList == null ? 0 : timecountList.size();
    }

    @Override
    public ArrayList getItem(int position) {
        return timecountList.get(position);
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
        ArrayList<HIKFileEntity.ListingBean> photodata = timecountList.get(position);
        // An empty group leaves the heading text as it was.
        if (photodata.size() > 0) {
            // Uses the second underscore-separated part of the first name. For example,
            // x_20190305123000_y gives 2019-03-05. A name with no underscore, or with a second
            // part under eight characters, throws.
            String time = photodata.get(0).getName().split("_")[1];
            String year = time.substring(0, 4);
            String month = time.substring(4, 6);
            String day = time.substring(6, 8);
            String mytime = year + "-" + month + "-" + day;
            holder.tv_photo_time.setText(mytime);
        }


        // Built anew on each bind so the grid shows this row's group; the field keeps only the
        // latest adapter.
        timePhotoAdapter = new HIKTimePhotoAdapter(photodata, context);
        holder.gv_photo_list.setAdapter(timePhotoAdapter);
        // Together these three calls make the nested grid take no taps and show no pressed state
        // of its own.
        holder.gv_photo_list.setClickable(false);
        holder.gv_photo_list.setPressed(false);
        holder.gv_photo_list.setEnabled(false);

        return convertView;
    }


    private class ViewHolder {
        public TextView tv_photo_time;
        public MyGridView gv_photo_list;

    }

}
