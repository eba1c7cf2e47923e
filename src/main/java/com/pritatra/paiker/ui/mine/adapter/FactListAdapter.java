/*
 * Lists the user's fact posts with a cover image, a title and a date, and opens a fact detail
 * screen when a row's detail area is tapped. Data arrives through setData, which keeps the
 * caller's list, or addData, which appends and creates a list on first use; clear empties the list
 * in place, and each of these refreshes all rows. Taps go through the adapter's single onClick.
 * onBindViewHolder stores the entry's acskey as the tag of the rl_my_fact view, and onClick
 * matches that view's id and reads the tag back.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.domain.FactList;
import com.pritatra.paiker.ui.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FactListAdapter extends RecyclerView.Adapter<FactListAdapter.FactViewHolder> implements
        View.OnClickListener
{
    private List<FactList.data> mDataList;

    private Context mContext;
    private String headsite;
    private String headname;

    private DisplayImageOptions mOptions;

    public FactListAdapter(Context context)
    {
        mContext = context;
        // Shows the bg_fact image while loading, for an empty URL and on failure, and caches
        // covers in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_fact)
                .showImageOnFail(R.drawable.bg_fact)
                .showImageOnLoading(R.drawable.bg_fact)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void clear()
    {
        if (mDataList != null)
        {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mDataList != null ? mDataList.size() : 0;
    }

    public void setData(List<FactList.data> list)
    {
        // Keeps the caller's list by reference, so clear and addData then change that list.
        mDataList = list;
        notifyDataSetChanged();
    }

    public void addData(List<FactList.data> list)
    {
        // Creates the list on first use so addData works before setData.
        if (mDataList == null)
        {
            mDataList = new ArrayList<>();
        }
        if (list != null)
        {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public FactViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_fact_record, null);
        itemView.setOnClickListener(this);
        FactViewHolder viewHolder = new FactViewHolder(itemView);
        // The detail area routes taps to the shared onClick. Its tag is set on every bind, so
        // attaching the listener once here is enough.
        viewHolder.mFactdetail.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View v)
    {
        // Only the rl_my_fact id leads to navigation; any other id falls through the switch and
        // does nothing.
        switch (v.getId()) {
            case R.id.rl_my_fact:
                // the item's tag holds its acskey
                String ACSKEY = (String) v.getTag();
                UiHelper.toOtherFactDetailActivity(mContext,ACSKEY);

                break;
        }
    }

    @Override
    public void onBindViewHolder(FactViewHolder holder, int position)
    {
        holder.mTvContent.setText(mDataList.get(position).facttitle);

        // Shows the first ten characters of adddate, so "yyyy-MM-dd HH:mm:ss" appears as
        // "yyyy-MM-dd"; adddate needs at least ten characters.
        String mytime = mDataList.get(position).adddate.substring(0,10);
        holder.mTvDate.setText(mytime);
        String ACSKEY = mDataList.get(position).acskey;
        // Overwritten on each bind, so a recycled holder carries the acskey of the row it now
        // shows.
        holder.mFactdetail.setTag(ACSKEY);

        // Passes the options, so the bg_fact placeholder covers the view until the new image
        // loads.
        ImageLoader.getInstance().displayImage(mDataList.get(position).fileurl, holder.mImgCover, mOptions);
    }

    static class FactViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView mImgCover;
      private     TextView  mTvContent;
        private TextView  mTvDate;
        private RelativeLayout mFactdetail;

        public FactViewHolder(View itemView)
        {
            super(itemView);

            // Looks up the row's views once per holder.
            mImgCover = (ImageView) itemView.findViewById(R.id.ImageView_Cover);
            mTvContent = (TextView) itemView.findViewById(R.id.TextView_Content);
            mTvDate = (TextView) itemView.findViewById(R.id.TextView_Date);
            mFactdetail=(RelativeLayout)itemView.findViewById(R.id.rl_my_fact);

        }
    }

}
