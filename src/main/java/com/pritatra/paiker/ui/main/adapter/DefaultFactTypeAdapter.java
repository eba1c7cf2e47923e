/*
 * Backs a grid of FactTypeInfo entries and shows each entry's type name in a
 * grid_item_user_fact_type cell. The list can be replaced with setData or edited one item at a
 * time with addItem and deleteItem. Each of these redraws the grid.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.fact.FactTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultFactTypeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Null until setData or addItem, and getCount reports 0 meanwhile. setData keeps the caller's
     * list, so later adds and deletes change that same list.
     */
    private List<FactTypeInfo> mDataList;

    public DefaultFactTypeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<FactTypeInfo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void addItem(FactTypeInfo typeInfo) {
        // Created on first add so adding works before any setData. A null item is skipped, but the
        // grid still redraws.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (typeInfo != null) {
            mDataList.add(typeInfo);
        }
        notifyDataSetChanged();
    }

    public void deleteItem(FactTypeInfo typeInfo) {
        // Removes the first entry equal by equals, and redraws only when one matched.
        if (mDataList != null && mDataList.contains(typeInfo)) {
            mDataList.remove(typeInfo);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Needs data set and a position below getCount.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.grid_item_user_fact_type, null);
            viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.TextView_Title);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // The title is rebound on each call because recycled cells still hold the previous one.
        FactTypeInfo typeInfo = mDataList.get(position);
        viewHolder.mTvTitle.setText(typeInfo.getTYPENAME());
        return convertView;
    }

    static class ViewHolder {
        private TextView mTvTitle;
    }
}
