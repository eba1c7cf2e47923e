/*
 * Shows followed users as RecyclerView rows, each with an avatar, a nickname, a fact title and a
 * fixed caption. Tapping a row's main layout opens that user's fact detail screen. The caller
 * fills the adapter through setData, which keeps the given list, or addData, which appends to the
 * held list; clear empties that list in place, and each of the three redraws every row.
 * onCreateViewHolder inflates list_item_attent_yonghu, AttentViewHolder looks up the row's views
 * once, and onBindViewHolder copies one entry into them and installs the tap handler for that
 * entry.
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
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AttentBaoLiaoListAdapter extends RecyclerView.Adapter<AttentBaoLiaoListAdapter.AttentViewHolder>
        implements
        View.OnClickListener
{
    /**
     * Rows to show. This stays null until setData or addData runs, and getItemCount counts null as
     * zero rows.
     */
    private List<AttentData.Data.follow_list> mDataList;

    private Context           mContext;
    private DisplayImageOptions mOptions;

    public AttentBaoLiaoListAdapter(Context context)
    {
        mContext = context;
        // Shows the default avatar while loading, when the URL is empty and when loading fails,
        // and caches loaded avatars in memory and on disk.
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
        // The list is emptied in place, so a list passed to setData is also emptied for whoever
        // owns it.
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

    public void setData(List<AttentData.Data.follow_list> list)
    {
        // Keeps the caller's list itself, not a copy, so later addData and clear calls change that
        // same list.
        mDataList = list;
        notifyDataSetChanged();
    }

    public void addData(List<AttentData.Data.follow_list> list)
    {
        // Creates the list on first use so addData works before any setData; a null argument then
        // only triggers a redraw.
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
        // Inflates the row without a parent; RecyclerView attaches it after this method returns.
        View itemView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_attent_yonghu, null);
        itemView.setOnClickListener(this);
        AttentViewHolder viewHolder = new AttentViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onClick(View v)
    {
    }

    private int position;
    @Override
    public void onBindViewHolder(AttentViewHolder holder, final int position)
    {
        AttentData.Data.follow_list userInfo = mDataList.get(position);

        // Each bind starts the avatar load again for the reused view, with the default avatar
        // shown until the image arrives.
        ImageLoader.getInstance().displayImage(userInfo.header_image, holder.mAvatarViewUser, mOptions);
        holder.mTvNickname.setText(userInfo.nickname);
        holder.mContent.setText(userInfo.facttitle);
        holder.tv_zuixin.setText("最新爆料");

        // A new listener is set on every bind, so a recycled holder opens the entry it now shows.
        // An entry with no acskey gets a toast instead of navigation; otherwise the acskey opens
        // the detail screen, and the userid is only logged.
        holder.mll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDataList.get(position).acskey == null){
                    ToastUtil.showToast(mContext,"用户信息不全!");
                }else{
                    String mUserid = mDataList.get(position).userid;
                    Log.v("__","用户的ID"+mUserid);
                    UiHelper.toOtherFactDetailActivity(mContext,mDataList.get(position).acskey);
                }

            }
        });
    }

    static class AttentViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTvNewFact;
        private CircleAvatarView mAvatarViewUser;
        private TextView mTvNickname;
        private LinearLayout mll_main;
        private TextView mContent;
        private TextView tv_zuixin;

        public AttentViewHolder(View itemView)
        {
            super(itemView);
            // Views are looked up once per holder, so binding only sets their contents.
            mAvatarViewUser = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            mll_main=(LinearLayout)itemView.findViewById(R.id.ll_main);
            mContent=(TextView)itemView.findViewById(R.id.TextView_Content_yonghu);
            tv_zuixin = (TextView)itemView.findViewById(R.id.tv_zuixin);
        }
    }
}
