/*
 * Lists report records as rows with a cover image, vehicle text, content, date and a type label.
 * setData keeps the caller's list, addData appends to it and creates a list on first use, and
 * clear empties it in place; each of these redraws every row. onBindViewHolder takes the first URL
 * in the record's fileList as the cover and shortens happen_date to its first ten characters.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.domain.WaitDoRecordList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectListAdapter extends RecyclerView.Adapter<CollectListAdapter.ReportViewHolder> implements
        View.OnClickListener{//ReportViewHolder是一个控件容器类
    private List<WaitDoRecordList.data> mDataList;

    private Context mContext;
    private DisplayImageOptions mOptions;

    //构造方法
    public CollectListAdapter(Context context) {
        mContext = context;
        // Only memory and disk caching are configured here, with no placeholder images.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    public void setData(List<WaitDoRecordList.data> list) {
        // Holds the caller's list directly, so clear and addData act on that same list.
        mDataList = list;
        notifyDataSetChanged();
    }

    public void addData(List<WaitDoRecordList.data> list) {
        // Creates the list on first use; a null argument only causes a redraw.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the row after this returns.
        View itemView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_report_record, null);
        itemView.setOnClickListener(this);
        ReportViewHolder viewHolder = new ReportViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
             // The lines below read file_type, fileList and happen_date from this record, so these
             // must be non-null.
             WaitDoRecordList.data data=mDataList.get(position);
        // file_type "1": evidence report, "2": clue report
        if (data.file_type.equals("1")){
            holder.mTvLabel.setText("证据举报");
            holder.mTvLabel.setBackgroundResource(R.drawable.juxing_green);
            holder.mTvLabel.setTextColor(Color.rgb(112, 215, 161));
        }else if (data.file_type.equals("2")){
            holder.mTvLabel.setText("线索举报");
        }

        ArrayList<String> fileList=data.fileList;
        // The first file doubles as the cover, so fileList needs at least one entry.
        String avatarUrl=fileList.get(0);
        ImageLoader.getInstance().displayImage(avatarUrl, holder.mImgCover);

        holder.mTvCarNumber.setText(data.car_temp);
        holder.mTvType.setText(data.content);
        // Keeps the first ten characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd";
        // happen_date needs at least ten characters.
        String time=data.happen_date.substring(0,10);
        holder.mTvDate.setText(time);
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgCover;
        private TextView mTvType;
        private TextView mTvCarNumber;
        private TextView mTvDate;

        private TextView mTvLabel;

        public ReportViewHolder(View itemView) {
            super(itemView);
            // Finds the row's views once, when the holder is created.
            mImgCover = (ImageView) itemView.findViewById(R.id.ImageView_Cover);
            mTvType = (TextView) itemView.findViewById(R.id.TextView_Type);
            mTvCarNumber = (TextView) itemView.findViewById(R.id.TextView_Car_Number);
            mTvDate = (TextView) itemView.findViewById(R.id.TextView_Date);
        }
    }
}
