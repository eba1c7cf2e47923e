/*
 * Binds report records (WaitDoRecordList.data) to RecyclerView rows showing a cover image, label,
 * plate number, type, date, and either a review status or a prize status. setData replaces the
 * list and sets the display mode, addData appends a page, and clear empties the list; each one
 * then refreshes the whole list. Row taps go to the adapter's own onClick, which reads the record
 * stored as the row's tag and opens the report detail screen with its acskey and status. In mode 1
 * a long press posts an EventUndo on the default EventBus.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.event.EventUndo;
import com.pritatra.paiker.domain.WaitDoRecordList;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ReportViewHolder> implements View.OnClickListener {

    /**
     * The list is held by reference. setData stores the caller's list object itself, so clear and
     * addData later change that same object.
     */
    private List<WaitDoRecordList.data> mDataList;
    private Context mContext;
    /**
     * Built once, with memory and disk caching enabled.
     */
    private DisplayImageOptions mOptions;
    /**
     * Display mode. With 2, the default, the prize label is shown and the status is hidden. Any
     * other value shows the status instead. Only 1 enables the long-press event.
     */
    private int type=2;

    public ReportListAdapter(Context context) {
        mContext = context;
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
        // Before any setData or addData call the list is null and the count is 0.
        return mDataList != null ? mDataList.size() : 0;
    }

    public void setData(List<WaitDoRecordList.data> list,int type) {
        mDataList = list;
        this.type=type;
        notifyDataSetChanged();
    }

    /**
     * The list is created on the first append if it is still null. A null page adds nothing but
     * still triggers a refresh.
     */
    public void addData(List<WaitDoRecordList.data> list) {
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
        View parentView = null;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parentView = inflater.inflate(R.layout.list_item_report_record, null);
        // Both the row root and the rl_my_report layout send clicks to this adapter, but onClick
        // only handles a view whose id is rl_my_report.
        parentView.setOnClickListener(this);

        ReportViewHolder holder = new ReportViewHolder(parentView);
        holder.mReportDetail.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_report:
                // The tag holds the record that onBindViewHolder bound to this row.
                WaitDoRecordList.data mdata = (WaitDoRecordList.data) v.getTag();
                Log.v("___", "" + mdata.acskey);
                UiHelper.toMyReportDetailNewActivity(mContext, mdata.acskey,mdata.status);
                break;
        }
    }

    @Override
    public void onBindViewHolder(final ReportViewHolder holder, final int position) {
        WaitDoRecordList.data minerecording = mDataList.get(position);
        //设置线索类型
        if (minerecording.report_type.equals("1")) {
            holder.mTvLabel.setText("证据");

        } else if (minerecording.report_type.equals("2")) {
            holder.mTvLabel.setText("线索");

        }

        holder.mReportDetail.setTag(minerecording);
        holder.mReportDetail.setOnLongClickListener(new View.OnLongClickListener() {//长摁删除
            @Override
            public boolean onLongClick(View v) {
                // Only mode 1 posts the event, carrying the acskey of the item at the bound
                // position. Returning false leaves the long press unconsumed.
                if (type==1) {
                    EventBus.getDefault().post(new EventUndo(mDataList.get(position).acskey));
                }
                return false;
            }
        });
        //加载封面
        ArrayList<String> strings = minerecording.fileList;
        // fileList must hold at least one URL, because its first entry is loaded as the cover.
        String url = strings.get(0);
        ImageLoader.getInstance().displayImage(url, holder.mImgCover);
        //车牌号
        holder.mTvCarNumber.setText(minerecording.car_temp);
        //类型
        holder.mTvType.setText(minerecording.type);
        holder.mTvDate.setText(DateUtil.commonFormatTime(minerecording.add_date));// 日期

        // Codes "0", "1", "2" and "4" show not accepted, rejected, approved and under appeal. Any
        // other code leaves the previous text in place.
        switch (minerecording.status) {
            case "0":
                holder.mStatus.setText("未受理");
                break;
            case "1":
                holder.mStatus.setText("不通过");
                break;
            case "2":
                holder.mStatus.setText("已通过");
                break;
            case "4":
                holder.mStatus.setText("申述中");
                break;

        }
        // In mode 2 the status view is hidden and the prize label takes its place.
        if (type==2){
            holder.mStatus.setVisibility(View.GONE);
            holder.iv_awards.setVisibility(View.VISIBLE);

        // A null or empty prizeStatus leaves the prize text unchanged. "3" shows that claiming
        // failed; every other value, "0" included, shows not yet claimed.
        if (minerecording.prizeStatus != null&&minerecording.prizeStatus.length()>0){
            if (minerecording.prizeStatus.equals("0")){
                holder.iv_awards.setText("未领奖");
            }else if (minerecording.prizeStatus.equals("3")){
                holder.iv_awards.setText("领奖失败");
            }else{
                holder.iv_awards.setText("未领奖");
            }
        }
        }else{
            // In any mode other than 2 the status is shown and the prize label is removed from the
            // layout.
            holder.mStatus.setVisibility(View.VISIBLE);
            holder.iv_awards.setVisibility(View.GONE);
        }




    }


    /**
     * Caches a row's child views, looked up once when the holder is created.
     */
    static class ReportViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgCover;
        private TextView mTvLabel;
        private TextView iv_awards;
        private TextView mTvDate;
        private TextView mTvCarNumber;
        private TextView mTvType;
        private TextView mStatus;
        private RelativeLayout mReportDetail;

        public ReportViewHolder(View itemView) {
            super(itemView);
            mImgCover = (ImageView) itemView.findViewById(R.id.ImageView_Cover);
            iv_awards = (TextView) itemView.findViewById(R.id.iv_awards);
            mTvLabel = (TextView) itemView.findViewById(R.id.TextView_Label);
            mStatus = (TextView) itemView.findViewById(R.id.tv_status);
            mTvType = (TextView) itemView.findViewById(R.id.TextView_Type);
            mTvCarNumber = (TextView) itemView.findViewById(R.id.TextView_Car_Number);
            mTvDate = (TextView) itemView.findViewById(R.id.TextView_Date);
            mReportDetail = (RelativeLayout) itemView.findViewById(R.id.rl_my_report);

        }
    }
}
