/*
 * Binds a list of fact posts into a RecyclerView, one inflated list_item_fact row per entry. Each
 * row shows the poster's avatar and nickname, date, address or distance, text, view, comment and
 * like counts, and either up to nine images or a video thumbnail. Callers replace, append to or
 * empty the backing list through setData, addData and clear, and each of these triggers a full
 * refresh. onCreateViewHolder makes the adapter the click listener of every row, and
 * onBindViewHolder stores the bound item or user id in view tags that onClick reads back to open a
 * detail or profile screen. The type given at construction switches on the header and the distance
 * text.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.fact.MianListFactInfo;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.DateUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.pritatra.paiker.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NewestListAdapter extends RecyclerView.Adapter<NewestListAdapter.NewestViewHolder> implements View.OnClickListener {

    private Activity mActivity;
    private List<MianListFactInfo> mDataList;
    /**
     * The three option sets differ only in their placeholder drawable: avatar, grid cell and
     * single large image. All three cache in memory and on disk.
     */
    private DisplayImageOptions mAvatarOptions, mGridOptions, mPagerOptions;
    /**
     * Only the value 4 is checked anywhere. It shows the header above the first row and formats
     * each item's distance, so every item must then carry a distance string that Float.parseFloat
     * accepts.
     */
    private int mType;
    /**
     * Read once in the constructor, so onClick compares avatar ids against the user known when
     * this adapter was built.
     */
    private UserInfo userInfo;

    public NewestListAdapter(Activity activity, int type) {
        mActivity = activity;
        mType = type;
        // The placeholder is used while loading, for an empty URI and on failure, so a recycled
        // avatar view shows the default avatar rather than a previous user's picture until the new
        // one arrives.
        mAvatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        mGridOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_grid)
                .showImageOnFail(R.drawable.ic_default_grid)
                .showImageOnLoading(R.drawable.ic_default_grid)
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
        userInfo = DataManager.getInstance().getUserInfo();
    }

    @Override
    public int getItemCount() {
        // The list stays null until setData or addData is called, and is reported as empty in the
        // meantime.
        return mDataList != null ? mDataList.size() : 0;
    }

    public void setData(List<MianListFactInfo> list) {
        // Keeps the caller's list object itself, so later addData and clear calls change that same
        // list.
        mDataList = list;
        notifyDataSetChanged();
    }

    public void addData(List<MianListFactInfo> list) {
        // Creating the list lazily lets addData be called before setData; a null argument only
        // triggers a refresh.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        if (list != null) {
            mDataList.addAll(list);
        }

        notifyDataSetChanged();
    }

    public void clear() {
        // When no list exists yet there is nothing to empty, but the refresh still runs.
        if (mDataList != null) {
            mDataList.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public NewestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_fact, null);
        NewestViewHolder viewHolder = new NewestViewHolder(view);
        // Listeners are attached once per holder rather than on every bind; onClick tells rows
        // apart by the tags that onBindViewHolder refreshes on each bind.
        viewHolder.mLlRootView.setOnClickListener(this);
        viewHolder.mAvatarUser.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View view) {
        // The root view's tag is the MianListFactInfo stored by onBindViewHolder, which is handed
        // to the detail screen.
        if (view.getId() == R.id.LinearLayout_Item_Root_View) {
            MianListFactInfo factInfo = (MianListFactInfo)view.getTag();
            UiHelper.toFactDetailActivityNews(mActivity,factInfo);
        }else if(view.getId()==R.id.CircleAvatarView_User){
            // The avatar tag is either the poster's userid or the literal "匿名" marker, and a tap
            // on a marked avatar does nothing.
            String UserId=(String) view.getTag();
            if (UserId.equals("匿名")){

            }else {
                // A tap on the signed-in user's own avatar opens their own profile through the
                // application context. Any other id, or any tap when no user was known at
                // construction, opens the user info screen for that id.
                if (userInfo!=null){
                    if (UserId.equals(userInfo.getUserid())){
                        UiHelper.toMyInfo(mActivity.getApplicationContext());
                    }else {
                        UiHelper.toUserInfoActivity(mActivity, UserId);//传入的就是UserID
                    }
                }else {
                    UiHelper.toUserInfoActivity(mActivity, UserId);//传入的就是UserID
                }
            }

        }
    }

    @Override
    public void onBindViewHolder(NewestViewHolder holder, int position) {
        // Visibility is set in both branches because holders are reused, and a row first bound at
        // position 0 would otherwise keep its header elsewhere.
        if (mType == 4 && position == 0) {
            holder.mTvHeader.setVisibility(View.VISIBLE);
        } else {
            holder.mTvHeader.setVisibility(View.GONE);
        }

        MianListFactInfo factInfo = mDataList.get(position);

        // Fills the two placeholders of the AVATAR_URL template with the item's head site and head
        // name to build the image address.
        String avatarURL = ApiConstants.AVATAR_URL.replace("{headsite}", factInfo.getHeadsite()).replace("{headname}", factInfo.getHeadname());

        ImageLoader.getInstance().displayImage(avatarURL, holder.mAvatarUser, mAvatarOptions);
        holder.mTvNickName.setText(factInfo.getNickname());
        // The marker, rather than a user id, goes into the tag for anonymous posts, which is what
        // lets onClick ignore taps on their avatar.
        if (factInfo.getNickname().equals("匿名")) {
            holder.mAvatarUser.setTag("匿名");
        } else {
            holder.mAvatarUser.setTag(factInfo.getUserid());
        }

        holder.mTvUserType.setText("示例单位");
        holder.mTvDate.setText(DateUtil.commonFormatTime(factInfo.getAdddate()));

        // 复用的条目可能之前被隐藏了地址
        holder.mTvAddr.setVisibility(View.VISIBLE);
        // For type 4 the distance string is parsed as a float in kilometres and appended to the
        // address.
        if (mType == 4) {
            float distance = Float.parseFloat(factInfo.getDistances());
            String result;
            DecimalFormat decimalFormat = new DecimalFormat(".0");

            // Below one kilometre the value is shown as truncated whole metres, e.g. 0.357 becomes
            // 357米.
            if (distance < 1) {
                holder.mTvAddr.setText(factInfo.getAddress() + "  距您" + (int) (distance * 1000) + "米");
            } else {
                // From one kilometre up the ".0" pattern keeps one decimal, e.g. 12.26 becomes
                // 12.3千米.
                result = decimalFormat.format(distance);
                holder.mTvAddr.setText(factInfo.getAddress() + "  距您" + result + "千米");
            }
        } else {
            // For other types a null or empty address hides the field entirely instead of showing
            // a blank line.
            if (factInfo.getAddress() != null && !factInfo.getAddress().equals("")) {
                holder.mTvAddr.setText(factInfo.getAddress().toString());
            } else {
                holder.mTvAddr.setVisibility(View.GONE);
            }

        }

        // This runs after the address branch so that it overwrites whatever text was set there. A
        // field already hidden for an empty address stays hidden.
        if (factInfo.getAddress_show().equals("0")) {
            holder.mTvAddr.setText("楼主选择隐身");
        }

        holder.mTvContent.setText(factInfo.getContent());
        holder.mTvScanCount.setText(factInfo.getBrowsenum());
        holder.mTvCommentCount.setText(factInfo.getReplynum());
        holder.mTvLikeCount.setText(factInfo.getPraisenum());

        // Stored on every bind so that a recycled row's click opens the item currently shown.
        holder.mLlRootView.setTag(factInfo);

        String fileType = factInfo.getFacttype(); // 1图片、2视频
        int girdSize = holder.mImgGrads.length;

        List<String> fileList = factInfo.getFileList();

        // Only the string "1" selects the image layout, and only "2" selects the video layout.
        if ("1".equals(fileType)) { // 图片格式
            if (fileList != null && fileList.size() > 0) {
                // A single image is shown large in the first image view, using the large-image
                // placeholder, and all three grid rows are hidden.
                if (fileList.size() == 1) { // 只有一张
                    holder.mRlImgParent.setVisibility(View.VISIBLE);//父布局
                    holder.mImgFirst.setVisibility(View.VISIBLE);
                    holder.myOneManyPictures.setVisibility(View.GONE);
                    holder.myTwoManyPictures.setVisibility(View.GONE);
                    holder.myThreeManyPictures.setVisibility(View.GONE);
                    String filePath = fileList.get(0);
                    if (factInfo.getFacttype().equals("1")) { // 图片
                        holder.mIvFirstPlayVideo.setVisibility(View.GONE);
                    } else { // 视频
                        holder.mIvFirstPlayVideo.setVisibility(View.VISIBLE);
                    }
                    String url = filePath;
                    ImageLoader.getInstance().displayImage(url, holder.mImgFirst, mPagerOptions);
                } else { // 其他
                    // For two or more images the large view is hidden. The count picks the row
                    // container: 2–3 images use the first, 4–6 the second, 7–9 the third. Cells
                    // past the count are hidden, e.g. 5 images show the second row and hide cells
                    // 5 to 8.
                    holder.mRlImgParent.setVisibility(View.GONE);
                    holder.mImgFirst.setVisibility(View.GONE);
                    holder.mIvFirstPlayVideo.setVisibility(View.GONE);
                    int size = fileList.size();//不重复，应该是几张变几张
                    if (size == 2) {
                        holder.myOneManyPictures.setVisibility(View.VISIBLE);
                        holder.myTwoManyPictures.setVisibility(View.GONE);
                        holder.myThreeManyPictures.setVisibility(View.GONE);
                        holder.mImgGrads[2].setVisibility(View.GONE);
                        for (int i = 3; i < girdSize; i++) { // 隐藏不需要显示的gridView
                            holder.mImgGrads[i].setVisibility(View.GONE);
                        }
                    } else if (size == 3) {
                        holder.myOneManyPictures.setVisibility(View.VISIBLE);
                        holder.myTwoManyPictures.setVisibility(View.GONE);
                        holder.myThreeManyPictures.setVisibility(View.GONE);
                        for (int i = 3; i < girdSize; i++) {
                            holder.mImgGrads[i].setVisibility(View.GONE);
                        }
                    } else if (size == 4) {
                        holder.myTwoManyPictures.setVisibility(View.VISIBLE);
                        holder.myThreeManyPictures.setVisibility(View.GONE);
                        holder.mImgGrads[4].setVisibility(View.GONE);
                        holder.mImgGrads[5].setVisibility(View.GONE);
                        for (int i = 6; i < girdSize; i++) {
                            holder.mImgGrads[i].setVisibility(View.GONE);
                        }
                    } else if (size == 5) {
                        holder.myTwoManyPictures.setVisibility(View.VISIBLE);
                        holder.myThreeManyPictures.setVisibility(View.GONE);
                        holder.mImgGrads[5].setVisibility(View.GONE);
                        for (int i = 6; i < girdSize; i++) {
                            holder.mImgGrads[i].setVisibility(View.GONE);
                        }
                    } else if (size == 6) {
                        holder.myTwoManyPictures.setVisibility(View.VISIBLE);
                        holder.myThreeManyPictures.setVisibility(View.GONE);
                        for (int i = 6; i < girdSize; i++) {
                            holder.mImgGrads[i].setVisibility(View.GONE);
                        }
                    } else if (size == 7) {
                        holder.myThreeManyPictures.setVisibility(View.VISIBLE);
                        holder.mImgGrads[7].setVisibility(View.GONE);
                        holder.mImgGrads[8].setVisibility(View.GONE);
                    } else if (size == 8) {
                        holder.myThreeManyPictures.setVisibility(View.VISIBLE);
                        holder.mImgGrads[8].setVisibility(View.GONE);
                    }
                    if (size == 9) {
                        holder.myThreeManyPictures.setVisibility(View.VISIBLE);
                    }
                    // After the hiding, the first size cells are made visible and loaded in list
                    // order, so cell i always shows fileList entry i.
                    for (int i = 0; i < size; i++) { // 只显示需要的gridView
                        holder.mImgGrads[i].setVisibility(View.VISIBLE);
                        String filePath = fileList.get(i);
                        String url = filePath;
                        ImageLoader.getInstance().displayImage(url, holder.mImgGrads[i], mGridOptions);
                    }
                }
            } else { // 该资讯无任何图片
                // With a null or empty file list every image container and cell is hidden, so a
                // recycled row shows no stale pictures.
                holder.mRlImgParent.setVisibility(View.GONE);
                holder.mImgFirst.setVisibility(View.GONE);
                for (int i = 0; i < girdSize; i++) { // 隐藏所有gridView
                    holder.mImgGrads[i].setVisibility(View.GONE);
                }
                holder.myOneManyPictures.setVisibility(View.GONE);
                holder.myTwoManyPictures.setVisibility(View.GONE);
                holder.myThreeManyPictures.setVisibility(View.GONE);
            }
        } else if ("2".equals(fileType)) { // 视频格式，取第一张为缩略图
            // A video shows its first file as the thumbnail in the large view, with the play icon
            // overlaid, and all grid rows are hidden.
            holder.mRlImgParent.setVisibility(View.VISIBLE);
            holder.mImgFirst.setVisibility(View.VISIBLE);
            holder.mIvFirstPlayVideo.setVisibility(View.VISIBLE);
            holder.myOneManyPictures.setVisibility(View.GONE);
            holder.myTwoManyPictures.setVisibility(View.GONE);
            holder.myThreeManyPictures.setVisibility(View.GONE);
            String filePath = fileList.get(0);
            String url = filePath;
            ImageLoader.getInstance().displayImage(url, holder.mImgFirst, mPagerOptions);
        }
    }

    /**
     * Looks up every child view once when the row is created, so binding only sets values and
     * visibility.
     */
    static class NewestViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvHeader;
        private LinearLayout mLlRootView;
        private CircleAvatarView mAvatarUser;
        private TextView mTvNickName;
        private TextView mTvUserType;
        private TextView mTvDate;
        private TextView mTvAddr;
        private TextView mTvContent;
        /**
         * Three grid row containers that onBindViewHolder switches between according to the image
         * count.
         */
        private LinearLayout myOneManyPictures;
        private LinearLayout myTwoManyPictures;
        private LinearLayout myThreeManyPictures;
        private ImageView mImgFirst;
        private TextView mTvScanCount;
        private TextView mTvCommentCount;
        private TextView mTvLikeCount;
        /**
         * Nine grid cells, with index i bound to ImageView_Grad i. onBindViewHolder fills indices
         * 0 to size minus 1 and hides the rest.
         */
        private ImageView[] mImgGrads = new ImageView[9];
        private ImageView mIvFirstPlayVideo;
        private MyGridView myGridView;
        private RelativeLayout mRlImgParent;

        public NewestViewHolder(View itemView) {
            super(itemView);

            myOneManyPictures = (LinearLayout) itemView.findViewById(R.id.ll_many_pictures);
            myTwoManyPictures = (LinearLayout) itemView.findViewById(R.id.ll_two_many_pictures);
            myThreeManyPictures = (LinearLayout) itemView.findViewById(R.id.ll_three_many_pictures);

            mTvHeader = (TextView) itemView.findViewById(R.id.TextView_Header);
            mLlRootView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Item_Root_View);
            mAvatarUser = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            mTvNickName = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            // The view found under tv_address is the one that receives the fixed unit text, not
            // the address; the address goes to mTvAddr.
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

            myGridView = (MyGridView) itemView.findViewById(R.id.gridView_newest_gridView);

            mIvFirstPlayVideo = (ImageView) itemView.findViewById(R.id.iv_first_play_video);
            // Parent of the large first image and its play icon, shown for single images and
            // videos and hidden otherwise.
            mRlImgParent = (RelativeLayout) itemView.findViewById(R.id.rl_iv_first_parent);
        }

    }

}
