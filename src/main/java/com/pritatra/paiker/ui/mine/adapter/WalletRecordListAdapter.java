/*
 * Turns WalletRecordEntity items into rows of title, time and amount, shown exactly as the entity
 * holds them. Rows are recycled through a ViewHolder in the row view's tag. The list is held by
 * reference with no setter, so callers change that same list and then call notifyDataSetChanged.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.WalletRecordEntity;

import java.util.List;

/**
 * 钱包流水列表：每行显示一笔收支的说明、时间和金额。
 */
public class WalletRecordListAdapter extends BaseAdapter {

    private List<WalletRecordEntity> mDataList;
    private Context mContext;

    /**
     * Unlike the other adapters here, the list comes before the context in the argument order.
     */
    public WalletRecordListAdapter(List<WalletRecordEntity> list, Context context) {
        this.mDataList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public WalletRecordEntity getItem(int position) {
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
            // Inflation and the three view lookups happen only for a new row; recycled rows take
            // the views from their holder.
            convertView = View.inflate(mContext, R.layout.list_item_wallet_record, null);
            holder = new ViewHolder();
            holder.tv_record_title = (TextView) convertView.findViewById(R.id.tv_record_title);
            holder.tv_record_time = (TextView) convertView.findViewById(R.id.tv_record_time);
            holder.tv_record_money = (TextView) convertView.findViewById(R.id.tv_record_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WalletRecordEntity entity = mDataList.get(position);
        // The time and amount strings are shown unchanged; no date or money formatting happens
        // here, so the entity must supply display-ready text.
        holder.tv_record_title.setText(entity.getTitle());
        holder.tv_record_time.setText(entity.getAdd_time());
        holder.tv_record_money.setText(entity.getMoney());
        return convertView;
    }

    class ViewHolder {
        public TextView tv_record_title;
        public TextView tv_record_time;
        public TextView tv_record_money;
    }
}
