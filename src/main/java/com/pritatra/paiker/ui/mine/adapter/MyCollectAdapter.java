/*
 * Shows the user's collected items as rows with an image, a date and text, where the item class
 * depends on the type given with the data. setData and addData both record that type, and
 * onBindViewHolder and onClick use it to cast elements to NewCollectBaoLiaoList.DataBean for type
 * 1 or ReportEnvidenceList.DataBean for types 2 and 3. Each bound row carries its item as the item
 * view's tag, and a tap opens a fact or report detail screen through UiHelper using the item's
 * acskey.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.domain.NewCollectBaoLiaoList;
import com.pritatra.paiker.domain.ReportEnvidenceList;
import com.pritatra.paiker.ui.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.MyCollcetViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List mDataList;
    private DisplayImageOptions mOptions;
    /**
     * Applies to the whole list at once, so every element must match the class implied by the
     * latest type; types other than 1, 2 and 3 leave rows unbound and taps ignored.
     */
    private int type;

    public MyCollectAdapter(Context mContext) {
        this.mContext = mContext;
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public MyCollcetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_fact_record, null);
        MyCollcetViewHolder holder = new MyCollcetViewHolder(view);
        // The listener is attached once per holder; the item it acts on comes from the tag
        // refreshed on each bind.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyCollcetViewHolder holder, int position) {
        // Type 1 reads the fact date and types 2 and 3 read the happen date, with the rest of the
        // binding identical.
        if (type == 1) {
            NewCollectBaoLiaoList.DataBean item = (NewCollectBaoLiaoList.DataBean) mDataList.get(position);
            String factdate = item.getFactdate();
            // Keeps the first ten characters of the date string; a shorter string throws
            // StringIndexOutOfBoundsException.
            String time = factdate.substring(0, 10);
            item.getHeader_image();
            String url = item.getFileurl();
            ImageLoader.getInstance().displayImage(url, holder.iv_photo);
            holder.tv_time.setText(time);
            holder.tv_content.setText(item.getContent());
            // onClick casts this tag back, so the tag must be set on every bind, for every type.
            holder.itemView.setTag(item);
        } else if (type == 2) {
            ReportEnvidenceList.DataBean item = (ReportEnvidenceList.DataBean) mDataList.get(position);
            String factdate = item.getHappen_date();
            String time = factdate.substring(0, 10);
            String url = item.getFileurl();
            ImageLoader.getInstance().displayImage(url, holder.iv_photo);
            holder.tv_time.setText(time);
            holder.tv_content.setText(item.getContent());
            holder.itemView.setTag(item);
        } else if (type == 3) {
            ReportEnvidenceList.DataBean item = (ReportEnvidenceList.DataBean) mDataList.get(position);
            String factdate = item.getHappen_date();
            String time = factdate.substring(0, 10);
            String url = item.getFileurl();
            ImageLoader.getInstance().displayImage(url, holder.iv_photo);
            holder.tv_time.setText(time);
            holder.tv_content.setText(item.getContent());
            holder.itemView.setTag(item);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Keeps the caller's list without copying and sets the type before the refresh, so binding
     * uses the new type.
     */
    public void setData(List dataList, int type) {
        this.type = type;
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Changing the type here also changes how existing elements are cast, so appended data should
     * share the current type.
     */
    public void addData(List dataList, int type) {
        this.type = type;
        if (mDataList == null) {
            mDataList = new ArrayList();
        }
        if (dataList != null) {
            mDataList.addAll(dataList);
        }

        notifyDataSetChanged();

    }

    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Type 1 opens the other user's fact detail, while types 2 and 3 both open the report
        // detail with the item's acskey.
        if (type == 1) {
            NewCollectBaoLiaoList.DataBean item = (NewCollectBaoLiaoList.DataBean) view.getTag();
            UiHelper.toOtherFactDetailActivity(mContext, item.getAcskey());
        } else if (type == 2) {
            ReportEnvidenceList.DataBean item = (ReportEnvidenceList.DataBean) view.getTag();
            UiHelper.toReportDetailActivity(mContext, item.getAcskey());
        } else if (type == 3) {
            ReportEnvidenceList.DataBean item = (ReportEnvidenceList.DataBean) view.getTag();
            UiHelper.toReportDetailActivity(mContext, item.getAcskey());
        }
    }

    static class MyCollcetViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides the inherited itemView field but is given the same view in the constructor.
         */
        public View itemView;
        public ImageView iv_photo;
        public TextView tv_content;
        public TextView tv_time;


        public MyCollcetViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_photo = (ImageView) itemView.findViewById(R.id.ImageView_Cover);
            tv_content = (TextView) itemView.findViewById(R.id.TextView_Content);
            tv_time = (TextView) itemView.findViewById(R.id.TextView_Date);
        }
    }
}
