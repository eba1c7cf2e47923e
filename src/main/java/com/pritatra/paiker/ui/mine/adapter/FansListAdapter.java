/*
 * Lists fans with an avatar and a nickname, and opens a fan's profile screen by userid when the
 * row's main layout is tapped. It shares the list_item_attent row layout. setData keeps the
 * caller's list, addData appends and creates a list on first use, and clear empties the list in
 * place; every one of these redraws all rows. onBindViewHolder fills rows from views that
 * AttentViewHolder finds once.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.domain.FansData;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FansListAdapter extends RecyclerView.Adapter<FansListAdapter.AttentViewHolder> implements
        View.OnClickListener
{
    private List<FansData.Data.Fans_list> mDataList;
    private Context mContext;
    private DisplayImageOptions mOptions;

    public FansListAdapter(Context context)
    {
        mContext = context;
        // Uses the default avatar while loading, for an empty URL and on failure, and caches
        // avatars in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .showImageOnLoading(R.drawable.ic_default_avatar)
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

    public void setData(List<FansData.Data.Fans_list> list)
    {
        // Stores the given list itself, so later clear and addData calls change the caller's list.
        mDataList = list;
        notifyDataSetChanged();
    }

    public void addData(List<FansData.Data.Fans_list> list)
    {
        // Creates the list lazily; a null argument only causes a redraw.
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
    public AttentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated without a parent; RecyclerView attaches the row itself.
        View itemView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_attent, null);
        itemView.setOnClickListener(this);
        AttentViewHolder viewHolder = new AttentViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onBindViewHolder(AttentViewHolder holder, final int position)
    {
        FansData.Data.Fans_list userInfo = mDataList.get(position);
        ImageLoader.getInstance().displayImage(userInfo.header_image, holder.mAvatarViewUser, mOptions);
        holder.mTvNickname.setText(userInfo.nickname);
        // A fresh listener on each bind keeps a recycled row tied to its current entry. The userid
        // is passed to the profile screen as it is.
        holder.mll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mUid = mDataList.get(position).userid;
                UiHelper.toUserInfoActivity(mContext, mUid);
            }
        });
    }

    static class AttentViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTvNewFact;
        private CircleAvatarView mAvatarViewUser;
        private TextView mTvNickname;
        private LinearLayout mll_main;

        public AttentViewHolder(View itemView)
        {
            super(itemView);
            // Finds the row's views once, when the holder is created.
            mAvatarViewUser = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            mll_main=(LinearLayout)itemView.findViewById(R.id.ll_main);
        }
    }
}
