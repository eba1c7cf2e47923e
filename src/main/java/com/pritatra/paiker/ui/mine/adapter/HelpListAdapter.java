/*
 * Turns HelpListEntity objects into list rows showing each title and its content. Rows are
 * recycled through a ViewHolder stored in the row view's tag. setData swaps the whole list by
 * reference, and the ListView redraws only after the caller's notifyDataSetChanged.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.HelpListEntity;

import java.util.List;

/**
 * 帮助列表：每行显示一个问题的标题和解答内容。
 */
public class HelpListAdapter extends BaseAdapter {

    private Context mContext;
    private List<HelpListEntity> mDataList;

    public HelpListAdapter(Context context, List<HelpListEntity> list) {
        this.mContext = context;
        // Stored by reference; a null list is accepted and shows zero rows.
        this.mDataList = list;
    }

    /**
     * 替换列表数据（如搜索结果），调用方负责 notifyDataSetChanged。
     */
    public void setData(List<HelpListEntity> list) {
        this.mDataList = list;
    }

    @Override
    public int getCount() {
        // The null check keeps an adapter created or reset with null from reporting any rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public HelpListEntity getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // New rows are inflated only when no recycled view is passed in; reused rows keep
            // their cached TextViews.
            convertView = View.inflate(mContext, R.layout.list_item_help, null);
            holder = new ViewHolder();
            holder.tv_help_title = (TextView) convertView.findViewById(R.id.tv_help_title);
            holder.tv_help_content = (TextView) convertView.findViewById(R.id.tv_help_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are set on every call, so a recycled row never keeps the previous question's
        // text.
        HelpListEntity entity = mDataList.get(position);
        holder.tv_help_title.setText(entity.getTitle());
        holder.tv_help_content.setText(entity.getContent());
        return convertView;
    }

    class ViewHolder {
        public TextView tv_help_title;
        public TextView tv_help_content;
    }
}
