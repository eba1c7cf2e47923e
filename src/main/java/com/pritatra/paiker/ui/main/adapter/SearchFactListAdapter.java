/*
 * Binds search-result facts into RecyclerView rows. Each row shows the poster's avatar, nickname,
 * an address line with an optional distance, the title, the content, three counters, and either
 * one large image or a grid of up to nine thumbnails. Callers feed rows through setData or
 * addData, and both refresh the whole list. Every bind stores the item and its user id as view
 * tags, and the shared onClick handler reads those tags back to open the fact detail screen or the
 * user's profile.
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
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.entity.fact.FactFileInfo;
import com.pritatra.paiker.data.entity.fact.FactInfo;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is the click listener for the root and avatar views of every holder it creates, so
 * one handler serves all rows.
 */
public class SearchFactListAdapter extends RecyclerView.Adapter<SearchFactListAdapter.SearchFactViewHolder> implements View.OnClickListener {
    private Context mContext;

    private List<FactInfo> mDataList;
    /**
     * Avatars fall back to the default avatar drawable while loading, on an empty URI and on
     * failure, and are cached in memory and on disk.
     */
    private DisplayImageOptions mAvatarOptions;
    /**
     * Pager and grid images both use these options, which show a square placeholder in the same
     * three cases.
     */
    private DisplayImageOptions mPagerOptions;
    private DisplayImageOptions mOptions;

    public SearchFactListAdapter(Context context) {
        this.mContext = context;

        mAvatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        mPagerOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_square)
                .showImageOnFail(R.drawable.ic_square)
                .showImageOnLoading(R.drawable.ic_square)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_square)
                .showImageOnFail(R.drawable.ic_square)
                .showImageOnLoading(R.drawable.ic_square)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so the adapter can be attached before any
        // data arrives.
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * The list is kept as given, not copied, so a later addData appends into the caller's list;
     * passing null shows no rows.
     */
    public void setData(List<FactInfo> datas) {
        this.mDataList = datas;
        notifyDataSetChanged();
    }

    /**
     * Creates the backing list on first use; a null batch adds nothing but still triggers a full
     * refresh.
     */
    public void addData(List<FactInfo> datas) {
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        }

        if (datas != null) {
            mDataList.addAll(datas);
        }

        notifyDataSetChanged();
    }

    @Override
    public SearchFactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_search, null);
        SearchFactViewHolder holder = new SearchFactViewHolder(view);

        // Listeners are attached once per holder; which item a click refers to comes from the tags
        // set in onBindViewHolder, so recycled holders report their current item.
        holder.mLlRootView.setOnClickListener(this);
        holder.mAvatarUser.setOnClickListener(this);

        return holder;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, and each cast matches the tag type set at the end of
        // onBindViewHolder: FactInfo on the root, a user id String on the avatar.
        if (v.getId() == R.id.LinearLayout_Item_Root_View) {
            FactInfo factInfo = (FactInfo) v.getTag();
            UiHelper.toSearchFactDetailActivityNews(mContext, factInfo);
        } else if (v.getId() == R.id.CircleAvatarView_User) {
            String userId = (String) v.getTag();
            UiHelper.toUserInfoActivity(mContext, userId);
        }
    }

    @Override
    public void onBindViewHolder(SearchFactViewHolder holder, int position) {
        FactInfo factInfo = mDataList.get(position);

        // The avatar URL is built by filling the {headsite} and {headname} placeholders from the
        // item.
        String avatarUrl = ApiConstants.AVATAR_URL.replace("{headsite}", factInfo.getHeadsite()).replace("{headname}", factInfo.getHeadname());
        ImageLoader.getInstance().displayImage(avatarUrl, holder.mAvatarUser, mAvatarOptions);

        holder.mTvNickName.setText(factInfo.getNickname());

        // With no distance, only the address is shown; otherwise the distance must parse as a
        // float or Float.parseFloat throws.
        String distance = factInfo.getDistances();
        if (StringUtil.isEmpty(distance)) {
            holder.mTvAddr.setText(factInfo.getADDRESS());
        } else {
            float dis = Float.parseFloat(factInfo.getDistances());
            DecimalFormat decimalFormat = new DecimalFormat(".0");
            // under 1 km the distance is shown in whole meters
            if (dis < 1) {
                // Converts the value to whole meters by truncation, for example "0.357" becomes
                // 357.
                holder.mTvAddr.setText(factInfo.getADDRESS() + "  距您" + (int) (dis * 1000) + "米");
            } else {
                // The ".0" pattern keeps one decimal place, for example "2.46" becomes "2.5".
                String distanceStr = decimalFormat.format(dis);
                holder.mTvAddr.setText(factInfo.getADDRESS() + "  距您" + distanceStr + "千米");
            }
        }
        // Runs after the distance branch so that this flag overrides whatever address text was set
        // above.
        if (factInfo.getAddress_show() == 0) {
            holder.mTvAddr.setText("楼主选择隐身");
        }

        holder.mTvTitle.setText(factInfo.getFACTTITLE());
        holder.mTvContent.setText(factInfo.getCONTENT());

        holder.mTvScanCount.setText(factInfo.getBROWSENUM());
        holder.mTvCommentCount.setText(factInfo.getREPLYNUM());
        holder.mTvLikeCount.setText(factInfo.getPRAISENUM());

        // This is the grid size, nine cells.
        int len = holder.mImgGrads.length;
        List<FactFileInfo> factFileInfoList = factInfo.getFileList();
        String type = factInfo.getFACTTYPE();

        if (factFileInfoList != null && factFileInfoList.size() > 0) {
            // Type "1" shows a single file in the large pager view and two or more files in the
            // grid.
            if ("1".equals(type)) {
                // The pager is hidden first and shown again only in the one-file case.
                holder.mImgPager.setVisibility(View.GONE);
                if (factFileInfoList.size() < 2) {
                    for (int i = 0; i < len; i++) {
                        holder.mImgGrads[i].setVisibility(View.GONE);
                    }

                    holder.mImgPager.setVisibility(View.VISIBLE);

                    FactFileInfo factFileInfo = factFileInfoList.get(0);
                    String pagerUrl = ApiConstants.IMAGE_URL.replace("{FILESITE}", factFileInfo.getFILESITE()).replace("{FILENAME}", factFileInfo.getFILENAME());
                    ImageLoader.getInstance().displayImage(pagerUrl, holder.mImgPager, mPagerOptions);
                } else {
                    // Cell index equals file index, so this expects no more than nine files; with
                    // four files, cells 0 to 3 are shown here and 4 to 8 are hidden by the next
                    // loop.
                    for (int i = 0; i < factFileInfoList.size(); i++) {
                        holder.mImgGrads[i].setVisibility(View.VISIBLE);
                        FactFileInfo factFileInfo = factFileInfoList.get(i);
                        String gradUrl = ApiConstants.IMAGE_URL.replace("{FILESITE}", factFileInfo.getFILESITE()).replace("{FILENAME}", factFileInfo.getFILENAME());
                        // Grid cells reuse the pager options, so they get the same square
                        // placeholder.
                        ImageLoader.getInstance().displayImage(gradUrl, holder.mImgGrads[i], mPagerOptions);
                    }

                    for (int i = factFileInfoList.size(); i < 9; i++) {
                        holder.mImgGrads[i].setVisibility(View.GONE);
                    }
                }
            } else if ("2".equals(type)) {

                // Type "2" always hides the grid and shows only the first file in the pager,
                // whatever the file count.
                for (int i = 0; i < len; i++) {
                    holder.mImgGrads[i].setVisibility(View.GONE);
                }

                holder.mImgPager.setVisibility(View.VISIBLE);
                FactFileInfo factFileInfo = factFileInfoList.get(0);
                String pagerUrl = ApiConstants.IMAGE_URL.replace("{FILESITE}", factFileInfo.getFILESITE()).replace("{FILENAME}", factFileInfo.getFILENAME());
                ImageLoader.getInstance().displayImage(pagerUrl, holder.mImgPager, mPagerOptions);
            }
        }

        // Tags are rewritten on every bind, so a recycled holder never reports a previous item on
        // click.
        holder.mLlRootView.setTag(factInfo);
        holder.mAvatarUser.setTag(factInfo.getUSERID());
    }

    /**
     * Looks up every child view once, so binding does no findViewById calls.
     */
    static class SearchFactViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlRootView;
        private CircleAvatarView mAvatarUser;
        private TextView mTvNickName;
        private TextView mTvAddr;
        private ImageView mImgPager;
        /**
         * Filled in the fixed order Grad0 to Grad8; onBindViewHolder relies on array index
         * matching file index.
         */
        private ImageView[] mImgGrads = new ImageView[9];

        private TextView mTvTitle;

        private TextView mTvContent;

        private TextView mTvScanCount;
        private TextView mTvCommentCount;
        private TextView mTvLikeCount;



        public SearchFactViewHolder(View view) {
            super(view);
            mLlRootView = (LinearLayout) view.findViewById(R.id.LinearLayout_Item_Root_View);

            mAvatarUser = (CircleAvatarView) view.findViewById(R.id.CircleAvatarView_User);
            mTvNickName = (TextView) view.findViewById(R.id.TextView_Nickname);
            mTvAddr = (TextView) view.findViewById(R.id.TextView_Addr);
            mImgPager = (ImageView) view.findViewById(R.id.ImageView_Pager);
            mImgGrads[0] = (ImageView) view.findViewById(R.id.ImageView_Grad0);
            mImgGrads[1] = (ImageView) view.findViewById(R.id.ImageView_Grad1);
            mImgGrads[2] = (ImageView) view.findViewById(R.id.ImageView_Grad2);
            mImgGrads[3] = (ImageView) view.findViewById(R.id.ImageView_Grad3);
            mImgGrads[4] = (ImageView) view.findViewById(R.id.ImageView_Grad4);
            mImgGrads[5] = (ImageView) view.findViewById(R.id.ImageView_Grad5);
            mImgGrads[6] = (ImageView) view.findViewById(R.id.ImageView_Grad6);
            mImgGrads[7] = (ImageView) view.findViewById(R.id.ImageView_Grad7);
            mImgGrads[8] = (ImageView) view.findViewById(R.id.ImageView_Grad8);

            mTvTitle = (TextView) view.findViewById(R.id.TextView_Title);
            mTvContent = (TextView) view.findViewById(R.id.TextView_Content);
            mTvScanCount = (TextView) view.findViewById(R.id.TextView_Scan_Count);
            mTvCommentCount = (TextView) view.findViewById(R.id.TextView_Comment_Count);
            mTvLikeCount = (TextView) view.findViewById(R.id.TextView_Like_Count);


        }
    }
}
