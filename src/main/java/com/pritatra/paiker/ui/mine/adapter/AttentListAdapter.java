/*
 * Lists followed users with an avatar and a nickname, and opens a user's profile screen by userid
 * when the row's main layout is tapped. Data comes in through setData, which keeps the caller's
 * list, or addData, which appends and creates a list on first use. clear empties the list in
 * place, and every one of these changes redraws all rows. Rows are inflated from list_item_attent,
 * their views are found once in AttentViewHolder and filled in onBindViewHolder.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.domain.AttentData;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AttentListAdapter extends RecyclerView.Adapter<AttentListAdapter.AttentViewHolder> implements
        View.OnClickListener {
    private List<AttentData.Data.follow_list> mDataList;

    private Context mContext;
    private DisplayImageOptions mOptions;

    public AttentListAdapter(Context context) {
        mContext = context;
        // Uses the default avatar while loading, for an empty URL and on failure, with memory and
        // disk caching on.
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar).showImageOnLoading(R.drawable.ic_default_avatar)
                .cacheInMemory(true).cacheOnDisk(true).build();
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

    public void setData(List<AttentData.Data.follow_list> list) {
        // The caller's list is kept by reference, so addData and clear later change that same
        // list.
        mDataList = list;
        notifyDataSetChanged();
    }

    public void addData(List<AttentData.Data.follow_list> list) {
        // Creates the list lazily so appending works before setData has been called.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public AttentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the row itself.
        View itemView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_attent, null);
        itemView.setOnClickListener(this);
        AttentViewHolder viewHolder = new AttentViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
    }

    private int position;

    @Override
    public void onBindViewHolder(AttentViewHolder holder, final int position) {
        AttentData.Data.follow_list userInfo = mDataList.get(position);

        ImageLoader.getInstance().displayImage(userInfo.header_image, holder.mAvatarViewUser, mOptions);
        holder.mTvNickname.setText(userInfo.nickname);

        // The listener is replaced on each bind, so a recycled row navigates for its current
        // entry. The userid is passed to the profile screen unchecked.
        holder.mll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mUserid = mDataList.get(position).userid;
                Log.v("__","用户的ID"+mUserid);
                UiHelper.toUserInfoActivity(mContext,mUserid);
            }
        });
    }

    static class AttentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvNewFact;
        private CircleAvatarView mAvatarViewUser;
        private TextView mTvNickname;
        private LinearLayout mll_main;

        public AttentViewHolder(View itemView) {
            super(itemView);
            // Looks up the row's views once, when the holder is created.
            mAvatarViewUser = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            mll_main=(LinearLayout)itemView.findViewById(R.id.ll_main);
        }
    }
}
