/*
 * Adapter over a list of road names. getView reuses row views through a ViewHolder tag, shows the
 * name and attaches a click listener that posts an EventMine on the default EventBus. The adapter
 * keeps no selection state; whatever subscribes to EventMine decides what a tap means. A null list
 * shows no rows.
 */
package com.pritatra.paiker.ui.broke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.mine.adapter.EventMine;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 路段列表。点击一行时发出 code 为 "roadName"、data 为该路段名的 EventMine，
 * 由 RoadSelectActivity 查出所属管辖单位。
 */
public class RoadSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public RoadSelectAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * 搜索时替换显示的路段列表，调用方随后 notifyDataSetChanged。
     */
    public void setData(List<String> list) {
        // Replaces only the reference; the caller's list is used as is and is not copied.
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_road, null);
            holder.tv_road_name = (TextView) convertView.findViewById(R.id.tv_road_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener captures the name for this position. A recycled row
        // gets a new listener on the next getView call, which replaces the old one.
        final String road = mList.get(position);
        holder.tv_road_name.setText(road);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMine("roadName", road));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_road_name;
    }
}
