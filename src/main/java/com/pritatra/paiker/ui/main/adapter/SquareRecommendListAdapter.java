/*
 * Adapter for a horizontal RecyclerView of recommended facts: each row shows the item's index
 * image, content text and browse count, and tapping a row opens that fact's detail screen by its
 * acskey. setData swaps in the caller's list and redraws every row. The adapter itself is the
 * single click listener for all rows, so onBindViewHolder stores the bound FactInfoTwo as the root
 * view's tag and onClick reads it back.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.fact.FactInfoTwo;
import com.pritatra.paiker.ui.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SquareRecommendListAdapter extends RecyclerView.Adapter<SquareRecommendListAdapter.SquareRecommendHolder> implements View.OnClickListener
{

    private Context mContext;

    private List<FactInfoTwo> mDataList;

    private DisplayImageOptions mOptions;

    public SquareRecommendListAdapter(Context context)
    {
        mContext = context;
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_square)
                .showImageOnFail(R.drawable.ic_square)
                .showImageOnLoading(R.drawable.ic_square)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void setData(List<FactInfoTwo> list)
    {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // A null list, as before the first setData call, shows no rows.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public SquareRecommendHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.list_item_square_recommend, null);
        SquareRecommendHolder viewHolder = new SquareRecommendHolder(itemView);
        // The listener is set once per holder; the item it acts on changes with each bind through
        // the tag.
        viewHolder.mLlRootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View v)
    {
        // The tag is whatever onBindViewHolder last set, so a recycled row opens the item it
        // currently shows.
        FactInfoTwo factInfo = (FactInfoTwo) v.getTag();
        UiHelper.toOtherFactDetailActivity(mContext, factInfo.acskey);
    }

    @Override
    public void onBindViewHolder(SquareRecommendHolder holder, int position)
    {
        FactInfoTwo factInfo = mDataList.get(position);
        ImageLoader.getInstance().displayImage(factInfo.index_image, holder.mImgRecommend, mOptions);
        holder.mTvContent.setText(factInfo.content);
        holder.mLlRootView.setTag(factInfo);
        // The browse count is shown after a leading space.
        holder.tv_minieye.setText(" " + factInfo.browsenum);
    }

    /**
     * Caches the row's child views so that binding skips findViewById.
     */
    static class SquareRecommendHolder extends RecyclerView.ViewHolder
    {
        private ImageView mImgRecommend, iv_minitype,iv_minilogo;
        private TextView mTvContent;
        private LinearLayout mLlRootView;
        private TextView tv_minieye;

        public SquareRecommendHolder(View itemView)
        {
            super(itemView);
            mLlRootView = (LinearLayout)itemView.findViewById(R.id.LinearLayout_Item_Root_View);
            mImgRecommend = (ImageView)itemView.findViewById(R.id.ImageView_Recommend);
            mTvContent = (TextView)itemView.findViewById(R.id.TextView_Recommend_Content);
            iv_minitype = (ImageView)itemView.findViewById(R.id.iv_minitype);
            tv_minieye = (TextView)itemView.findViewById(R.id.tv_minieye);

        }
    }
}
