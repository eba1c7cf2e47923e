/*
 * Binds a list of FactInfo records into RecyclerView rows of the list_item_fact layout. Each row
 * shows author, date, address, text and counters, plus either one large media image or a grid of
 * up to nine thumbnails. Callers load rows through setData, which also fixes where the "热门" (hot)
 * and "更多" (more) section headers fall, and can then append more rows with addData. Every row
 * shares one click listener, the adapter itself, which reads the FactInfo stored as the row's tag
 * during binding and opens its detail screen. Images load through the universal image loader,
 * using the option sets held in fields.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.entity.fact.FactFileInfo;
import com.pritatra.paiker.data.entity.fact.FactInfo;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.DateUtil;
import com.pritatra.paiker.utils.ImageUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.pritatra.paiker.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页热门、更多列表
 */
public class FactMoreListAdapter extends RecyclerView.Adapter<FactMoreListAdapter.FactMoreViewHolder> implements View.OnClickListener {

    //用户头像显示参数
    private DisplayImageOptions mAvatarOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_avatar)
            .showImageOnFail(R.drawable.ic_default_avatar)
            .showImageOnLoading(R.drawable.ic_default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    //图片九宫格显示参数
    private DisplayImageOptions mGridOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_grid)
            .showImageOnFail(R.drawable.ic_default_grid)
            .showImageOnLoading(R.drawable.ic_default_grid)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Options for the single large image and for video covers: a placeholder for an empty URI, for
     * a failure and while loading, with memory and disk caching.
     */
    private DisplayImageOptions mPagerOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_square)
            .showImageOnFail(R.drawable.ic_square)
            .showImageOnLoading(R.drawable.ic_square)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Used both to inflate rows and as the launch context for screens opened on click.
     */
    private Context mContext;
    /**
     * Holds the caller's list object itself, not a copy, so addData and clear change that same
     * list.
     */
    private List<FactInfo> mDataList;
    private Activity mActivity;

    /**
     * Header mode set by setData: 0 puts "更多" above row 0, -1 shows no headers, and any other
     * value N puts "热门" above row 0 and "更多" above row N.
     */
    private int mHotNum;

    public FactMoreListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list, before any setData or after setData(null, …), gives zero rows.
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Replaces the rows and the header mode together, so headers always match the list they were
     * computed for; the full refresh rebinds every visible row.
     */
    public void setData(List<FactInfo> list, int hotNum) {
        mHotNum = hotNum;
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends a page without touching mHotNum, so header positions stay those of the last setData.
     * A null page only triggers a refresh, and a null backing list is first replaced by a new
     * empty one.
     */
    public void addData(List<FactInfo> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, which also empties the list the caller passed to setData;
     * the header mode is kept.
     */
    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public FactMoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View factMoreView = inflater.inflate(R.layout.list_item_fact, null);
        FactMoreViewHolder factMoreViewHolder = new FactMoreViewHolder(factMoreView);
        // The listener is attached once per holder, and the fact it opens is decided at click time
        // from the tag rebound in onBindViewHolder, so recycled rows open the item they currently
        // show.
        factMoreViewHolder.mLlRootView.setOnClickListener(this);
        return factMoreViewHolder;
    }

    @Override
    public void onClick(View view) {
        // Root clicks read back the FactInfo tag set during binding and pass its ACSKEY to the
        // detail screen.
        if (view.getId() == R.id.LinearLayout_Item_Root_View) {
            FactInfo factInfo = (FactInfo) view.getTag();
            UiHelper.toOtherFactDetailActivity(mContext, factInfo.getACSKEY());
        } else if (view.getId() == R.id.CircleAvatarView_User) {
            FactInfo factInfo = (FactInfo) view.getTag();
            String userId = factInfo.getUSERID();
            // An is_anonymous value of 1 only logs; any other value opens the profile for USERID.
            if (factInfo.getIs_anonymous() == 1) {
                Log.v("__", "匿名");
            } else {
                Log.v("__", "未匿名");
                UiHelper.toUserInfoActivity(mContext, userId);
            }
        }
    }

    @Override
    public void onBindViewHolder(final FactMoreViewHolder factMoreViewHolder, int i) {
        FactInfo factInfo = mDataList.get(i);

        // Chooses the section header. Example with mHotNum 3: row 0 shows "热门", rows 1 and 2 show
        // none, row 3 shows "更多" and later rows none. Every branch sets visibility explicitly
        // because a recycled holder may still show a header from an earlier row.
        if (mHotNum == 0) {
            if (i == 0) {
                factMoreViewHolder.mTvHeader.setVisibility(View.VISIBLE);
                factMoreViewHolder.mTvHeader.setText("更多");
            } else {
                factMoreViewHolder.mTvHeader.setVisibility(View.GONE);
            }
        } else if (mHotNum == -1) {
            factMoreViewHolder.mTvHeader.setVisibility(View.GONE);
        } else {
            if (i == 0) {
                factMoreViewHolder.mTvHeader.setVisibility(View.VISIBLE);
                factMoreViewHolder.mTvHeader.setText("热门");
            } else if (i == mHotNum) {
                factMoreViewHolder.mTvHeader.setVisibility(View.VISIBLE);
                factMoreViewHolder.mTvHeader.setText("更多");
            } else {
                factMoreViewHolder.mTvHeader.setVisibility(View.GONE);
            }
        }

        // The avatar tag becomes the marker "匿名" for anonymous posts and the USERID otherwise;
        // getNickname must not return null here.
        if (factInfo.getNickname().equals("匿名")) {
            factMoreViewHolder.mAvatarUser.setTag("匿名");
        } else {
            factMoreViewHolder.mAvatarUser.setTag(factInfo.getUSERID());
        }

        // When headsite is present, the avatar URL is built by filling both placeholders of
        // AVATAR_URL, so headname must then be non-null for String.replace. Otherwise head_image
        // is used as the URL unchanged.
        if (factInfo.getHeadsite() != null) {
            String url = ApiConstants.AVATAR_URL.replace("{headsite}", factInfo.getHeadsite()).replace("{headname}", factInfo.getHeadname());
            ImageUtil.getInstance().displayHeadImage(url, factMoreViewHolder.mAvatarUser);
        } else {
            ImageUtil.getInstance().displayHeadImage(factInfo.getHead_image(), factMoreViewHolder.mAvatarUser);
        }

        factMoreViewHolder.mTvNickName.setText(factInfo.getNickname());
        // A fixed label, not taken from the fact.
        factMoreViewHolder.mTvUserType.setText("嘉兴交警");
        factMoreViewHolder.mTvDate.setText(DateUtil.commonFormatTime(factInfo.getADDDATE()));
        factMoreViewHolder.mTvAddr.setText(factInfo.getADDRESS());
        factMoreViewHolder.mTvContent.setText(factInfo.getCONTENT());
        factMoreViewHolder.mTvScanCount.setText(factInfo.getBROWSENUM());
        factMoreViewHolder.mTvCommentCount.setText(factInfo.getREPLYNUM());
        factMoreViewHolder.mTvLikeCount.setText(factInfo.getPRAISENUM());
        // Stores the fact for onClick to read back on a root click.
        factMoreViewHolder.mLlRootView.setTag(factInfo);

        // The media layout depends on FACTTYPE: per the existing comments "1" means images and "2"
        // means video. Any other value leaves the media views as this holder last had them.
        String file_type = factInfo.getFACTTYPE();//文件类型
        // Always 9, the size of the holder's slot array.
        int length = factMoreViewHolder.mImgGrads.length;
        List<FactFileInfo> factFiles;
        factFiles = factInfo.getFileList();
        if ("1".equals(file_type)) {//图片
            if (factFiles != null && factFiles.size() > 0) {
                // A single file goes into the large first image instead of the grid. A FILETYPE of
                // "1" on that file hides the play overlay; any other value shows it.
                if (factFiles.size() == 1) {//显示在第一个iv上，大图
                    factMoreViewHolder.mRlImgParent.setVisibility(View.VISIBLE);
                    factMoreViewHolder.mImgFirst.setVisibility(View.VISIBLE);
                    factMoreViewHolder.mGridView.setVisibility(View.GONE);
                    FactFileInfo fileInfo = factFiles.get(0);
                    if (fileInfo.getFILETYPE().equals("1")) {
                        //判断是否为视频或图片
                        factMoreViewHolder.mIvFirstPlayVideo.setVisibility(View.GONE);//图片
                    } else {//视频
                        factMoreViewHolder.mIvFirstPlayVideo.setVisibility(View.VISIBLE);
                    }
                    // All nine grid slots are hidden so a recycled holder shows no leftover
                    // thumbnails.
                    for (int j = 0; j < length; j++) {
                        factMoreViewHolder.mImgGrads[j].setVisibility(View.GONE);
                    }
                    String imgURL = factInfo.getHeadname();
                    // The {FILESITE} and {FILENAME} placeholders of IMAGE_URL are filled from the
                    // file; grid thumbnails and video covers use the same template.
                    String url = ApiConstants.IMAGE_URL.replace("{FILESITE}", fileInfo.getFILESITE())
                            .replace("{FILENAME}", fileInfo.getFILENAME());
                    ImageLoader.getInstance().displayImage(url, factMoreViewHolder.mImgFirst, mPagerOptions);

                } else {//显示在九宫格上
                    // Two or more files use the grid, so the large image, its parent and the play
                    // icon are hidden.
                    factMoreViewHolder.mImgFirst.setVisibility(View.GONE);
                    factMoreViewHolder.mRlImgParent.setVisibility(View.GONE);
                    factMoreViewHolder.mImgFirst.setVisibility(View.GONE);
                    factMoreViewHolder.mIvFirstPlayVideo.setVisibility(View.GONE);
                    int size = factFiles.size();
                    //显示上限为9个，空位按行补齐占位或隐藏
                    if (size == 2) {
                        factMoreViewHolder.mImgGrads[2].setVisibility(View.INVISIBLE);
                        for (int j = 3; j < length; j++) {
                            factMoreViewHolder.mImgGrads[j].setVisibility(View.GONE);
                        }
                    } else if (size == 3) {
                        for (int j = 3; j < length; j++) {
                            factMoreViewHolder.mImgGrads[j].setVisibility(View.GONE);
                        }
                    } else if (size == 4) {
                        factMoreViewHolder.mImgGrads[4].setVisibility(View.INVISIBLE);
                        factMoreViewHolder.mImgGrads[5].setVisibility(View.INVISIBLE);
                        for (int j = 6; j < length; j++) {
                            factMoreViewHolder.mImgGrads[j].setVisibility(View.GONE);
                        }
                    } else if (size == 5) {
                        factMoreViewHolder.mImgGrads[5].setVisibility(View.INVISIBLE);
                        for (int j = 6; j < length; j++) {
                            factMoreViewHolder.mImgGrads[j].setVisibility(View.GONE);
                        }
                    } else if (size == 6) {
                        for (int j = 6; j < length; j++) {
                            factMoreViewHolder.mImgGrads[j].setVisibility(View.GONE);
                        }
                    } else if (size == 7) {
                        factMoreViewHolder.mImgGrads[7].setVisibility(View.INVISIBLE);
                        factMoreViewHolder.mImgGrads[8].setVisibility(View.INVISIBLE);
                    } else if (size == 8) {
                        factMoreViewHolder.mImgGrads[8].setVisibility(View.INVISIBLE);
                    }
                    // Shows and loads the first min(size, 9) files; with 12 files only files 0-8
                    // appear.
                    for (int j = 0; j < size && j < length; j++) {//最多显示九宫格的个数
                        factMoreViewHolder.mImgGrads[j].setVisibility(View.VISIBLE);
                        FactFileInfo fileInfo = factFiles.get(j);
                        String url = ApiConstants.IMAGE_URL.replace("{FILESITE}", fileInfo.getFILESITE())
                                .replace("{FILENAME}", fileInfo.getFILENAME());
                        ImageLoader.getInstance().displayImage(url, factMoreViewHolder.mImgGrads[j], mGridOptions);
                    }
                }
            } else {//显示文字
                // Image type with a null or empty file list: the large image area is hidden.
                factMoreViewHolder.mRlImgParent.setVisibility(View.GONE);
                factMoreViewHolder.mImgFirst.setVisibility(View.GONE);
                for (int j = 0; j < length; j++) {
                    factMoreViewHolder.mImgGrads[j].setVisibility(View.VISIBLE);
                }
            }
        } else if ("2".equals(file_type)) {//视频
            // Video always uses the large image with the play overlay and hides the grid slots.
            factMoreViewHolder.mRlImgParent.setVisibility(View.VISIBLE);
            factMoreViewHolder.mImgFirst.setVisibility(View.VISIBLE);
            factMoreViewHolder.mIvFirstPlayVideo.setVisibility(View.VISIBLE);
            for (int j = 0; j < length; j++) {
                factMoreViewHolder.mImgGrads[j].setVisibility(View.GONE);
            }
            // Needs at least one file, since the first file's image is loaded as the cover; a null
            // or empty list throws here.
            FactFileInfo fileInfo = factFiles.get(0);
            String url = ApiConstants.IMAGE_URL.replace("{FILESITE}", fileInfo.getFILESITE())
                    .replace("{FILENAME}", fileInfo.getFILENAME());
            ImageLoader.getInstance().displayImage(url, factMoreViewHolder.mImgFirst, mPagerOptions);
        }

    }

    /**
     * Looks up the row's views once per inflated layout so that binding does no lookups.
     */
    static class FactMoreViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvHeader;
        private LinearLayout mLlRootView;
        private CircleAvatarView mAvatarUser;
        private TextView mTvNickName;
        private TextView mTvUserType;
        private TextView mTvDate;
        private TextView mTvAddr;
        private TextView mTvContent;
        private ImageView mImgFirst;
        /**
         * Nine grid slots, filled by index in the constructor; the array length bounds every grid
         * loop.
         */
        private ImageView[] mImgGrads = new ImageView[9];
        private TextView mTvScanCount;
        private TextView mTvCommentCount;
        private TextView mTvLikeCount;
        private MyGridView mGridView;
        private ImageView mIvFirstPlayVideo;
        private RelativeLayout mRlImgParent;

        public FactMoreViewHolder(View itemView) {
            super(itemView);
            mTvHeader = (TextView) itemView.findViewById(R.id.TextView_Header);
            mLlRootView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Item_Root_View);
            mAvatarUser = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            mTvNickName = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            mTvUserType = (TextView) itemView.findViewById(R.id.tv_address);
            mTvDate = (TextView) itemView.findViewById(R.id.TextView_Date);
            mTvAddr = (TextView) itemView.findViewById(R.id.TextView_Addr);
            mTvContent = (TextView) itemView.findViewById(R.id.TextView_Content);
            mImgFirst = (ImageView) itemView.findViewById(R.id.ImageView_First);
            mImgGrads[0] = (ImageView) itemView.findViewById(R.id.ImageView_Grad0);
            mImgGrads[1] = (ImageView) itemView.findViewById(R.id.ImageView_Grad1);
            mImgGrads[2] = (ImageView) itemView.findViewById(R.id.ImageView_Grad2);
            mImgGrads[3] = (ImageView) itemView.findViewById(R.id.ImageView_Grad3);
            mImgGrads[4] = (ImageView) itemView.findViewById(R.id.ImageView_Grad4);
            mImgGrads[5] = (ImageView) itemView.findViewById(R.id.ImageView_Grad5);
            mImgGrads[6] = (ImageView) itemView.findViewById(R.id.ImageView_Grad6);
            mImgGrads[7] = (ImageView) itemView.findViewById(R.id.ImageView_Grad7);
            mImgGrads[8] = (ImageView) itemView.findViewById(R.id.ImageView_Grad8);
            mTvScanCount = (TextView) itemView.findViewById(R.id.TextView_Scan_Count);
            mTvCommentCount = (TextView) itemView.findViewById(R.id.TextView_Comment_Count);
            mTvLikeCount = (TextView) itemView.findViewById(R.id.TextView_Like_Count);
            mGridView = (MyGridView) itemView.findViewById(R.id.gridView_newest_gridView);
            mIvFirstPlayVideo = (ImageView) itemView.findViewById(R.id.iv_first_play_video);
            mRlImgParent = (RelativeLayout) itemView.findViewById(R.id.rl_iv_first_parent);
        }
    }
}
