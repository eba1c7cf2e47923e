/*
 * Binds system message entries to a RecyclerView, showing each entry's send time and message text.
 * The list is replaced with setData, grown with addData or emptied with clear, and each of these
 * refreshes the whole view.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.NewSystemMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailAdapter extends RecyclerView.Adapter<MsgDetailAdapter.MsgDetailViewHolder> {
    private Context mContext;
    private List<NewSystemMessageInfo> mDataList;


    public MsgDetailAdapter(Context mContext) {
        this.mContext = mContext;

    }

    @Override
    public MsgDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated without a parent, so layout parameters from the row's XML root are
        // not applied.
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_msg_detail, null);
        MsgDetailViewHolder holder = new MsgDetailViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MsgDetailViewHolder holder, int position) {

        holder.tv_msg_data.setText(mDataList.get(position).getSend_time());
        holder.tv_msg_detail.setText(mDataList.get(position).getMessage());


    }

    /**
     * Empties the held list in place, so a list handed to setData is cleared for its owner as
     * well.
     */
    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object and does not copy it; a null list makes getItemCount report
     * zero.
     */
    public void setData(List<NewSystemMessageInfo> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Creates a backing list the first time it is needed, so addData works even before setData; a
     * null argument only triggers a refresh.
     */
    public void addData(List<NewSystemMessageInfo> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    public class MsgDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_msg_data;
        private TextView tv_msg_detail;


        public MsgDetailViewHolder(View itemView) {
            super(itemView);

            tv_msg_data = (TextView) itemView.findViewById(R.id.tv_msg_data);
            tv_msg_detail = (TextView) itemView.findViewById(R.id.tv_msg_detail);
        }

    }
}
