/*
 * Shows a list of violation reports as RecyclerView rows. Each row has the author, the date,
 * either up to nine thumbnails or a video cover with a play button, the report details,
 * view/reply/like counts and a processing status. setData replaces the list and sets how many
 * leading rows form the hot section, addData appends, and clear empties. Every row's root view and
 * play button share one click listener. It reads the view's tag to open the report detail screen
 * or to hand the mp4 URL to an external player. Thumbnails and covers load through Universal Image
 * Loader with square placeholders.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.fact.MoreReportInfo;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.DateUtil;
import com.pritatra.paiker.utils.ImageUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReportMoreListAdapter extends RecyclerView.Adapter<ReportMoreListAdapter.ReportMoreViewHolder> implements
        View.OnClickListener {
    /**
     * Null until setData or addData runs; getItemCount treats null as an empty list.
     */
    private List<MoreReportInfo> mDataList;

    private Context mContext;
    /**
     * Square placeholder for loading, empty URI and failure, cached in memory and on disk; used
     * for grid thumbnails and the video cover.
     */
    private DisplayImageOptions mOptions;
    private DisplayImageOptions mAvatarOptions;
    //更多上面有几个item显示热门
    private int mHotNum;
    /**
     * Logged-in user, used by onClick to send a tap on one's own avatar to the main screen instead
     * of a profile.
     */
    private UserInfo userInfo;


    public ReportMoreListAdapter(Context context) {
        mContext = context;
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_square)
                .showImageOnFail(R.drawable.ic_square)
                .showImageOnLoading(R.drawable.ic_square)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        mAvatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Read once at construction, so a later change of user in DataManager is not seen by this
        // adapter.
        userInfo= DataManager.getInstance().getUserInfo();
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later addData and clear change
     * that same list. hotNum is 0 for all "more", -1 for all hot, or n for the first n rows being
     * hot.
     */
    public void setData(List<MoreReportInfo> reportInfoList, int hotNum) {
        mHotNum=hotNum;
        mDataList = reportInfoList;
        notifyDataSetChanged();
    }


    /**
     * Creates the list on first use so paging can start without setData. A null page only triggers
     * a refresh.
     */
    public void addData(List<MoreReportInfo> reportInfoList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        if (reportInfoList != null) {
            mDataList.addAll(reportInfoList);
        }

        notifyDataSetChanged();
    }

    /**
     * Empties the list in place but keeps mHotNum, so a later addData still places the headers by
     * the old hot count.
     */
    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public ReportMoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout_ attributes on the item's root are not applied, so the
        // root gets default layout params from the RecyclerView.
        View view = inflater.inflate(R.layout.list_item_more_report, null);

        ReportMoreViewHolder viewHolder = new ReportMoreViewHolder(view);
        // One listener serves both views. onClick tells them apart by view id and reads the tag
        // that onBindViewHolder set on each view.
        viewHolder.mLlRootView.setOnClickListener(this);
        viewHolder.mImgPlay.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View view) {
        // The root's tag is the MoreReportInfo bound to this row, and its acskey selects the
        // report shown on the detail screen.
        if (view.getId() == R.id.LinearLayout_Item_Root_View) {
            MoreReportInfo reportInfo = (MoreReportInfo) view.getTag();
            UiHelper.toReportDetailActivity(mContext, reportInfo.getAcskey());
        } else if (view.getId() == R.id.ImageView_Play) {
            String mp4Url = (String) view.getTag();

            // ACTION_VIEW with type video/mp4 lets the system pick an installed player for the URL
            // set as the play button's tag.
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setDataAndType(Uri.parse(mp4Url), "video/mp4");
            mContext.startActivity(it);
        }
        // Avatar taps: the anonymous marker (匿名) ends here, the user's own id opens the main
        // screen, and any other id opens that user's profile.
        switch (view.getId()) {
            case R.id.CircleAvatarView_User:
                String userId = (String) view.getTag();
                if (userId.equals("匿名")) {
                    return;
                }
                if (userId.equals(userInfo.getUserid())) {
                    UiHelper.toMainActivity(mContext);
                    return;
                }
                UiHelper.toUserInfoActivity(mContext, userId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindViewHolder(ReportMoreViewHolder viewHolder, int i) {
        // Always 9, the size of mImgGrads, used to hide every grid cell for video reports.
        int len = viewHolder.mImgGrads.length;
        MoreReportInfo reportInfo = mDataList.get(i);
        // Header placement by mHotNum, e.g. with mHotNum 3, row 0 shows "热门" (hot), row 3 shows
        // "更多" (more), and rows 1, 2, 4 and later hide the header.
        if(mHotNum==0){
            //全是更多
            if(i==0){
                viewHolder.mTvHeader.setVisibility(View.VISIBLE);
                viewHolder.mTvHeader.setText("更多");
            }else{
                viewHolder.mTvHeader.setVisibility(View.GONE);
            }
        }else if(mHotNum==-1){
            //全是热门
            viewHolder.mTvHeader.setVisibility(View.GONE);
        }else {
            //有几个item是热门
            if(i==0){
                viewHolder.mTvHeader.setVisibility(View.VISIBLE);
                viewHolder.mTvHeader.setText("热门");
            }else if(i==mHotNum){
                viewHolder.mTvHeader.setVisibility(View.VISIBLE);
                viewHolder.mTvHeader.setText("更多");
            }else{
                viewHolder.mTvHeader.setVisibility(View.GONE);
            }
        }

        // The tag is reset to the anonymous marker on each bind, and onClick treats that value as
        // having no user to open.
        viewHolder.mHeadImg.setTag("匿名");
        ImageUtil.getInstance().displayHeadImage(reportInfo.getHead_image(), viewHolder
                .mHeadImg);

        // add_date is formatted by DateUtil.commonFormatTime; the incident time below is shown as
        // received.
        viewHolder.mTvDate.setText(DateUtil.commonFormatTime(reportInfo
                .getAdd_date()));
        viewHolder.mTvNickName.setText(reportInfo.getNickname());

        List<String> fileList = reportInfo.getFileList();
        if (fileList != null && fileList.size() > 0) {
            String type = reportInfo.getFile_type();
            // Type "1" is an image report: the video views are hidden and one grid cell is shown
            // per file. The list may hold at most nine entries, the number of grid cells.
            if ("1".equals(type)) {
                viewHolder.mImgPlay.setVisibility(View.GONE);
                viewHolder.mImgPager.setVisibility(View.GONE);

                for (int j = 0; j < fileList.size(); j++) {
                    viewHolder.mImgGrads[j].setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(fileList.get(j),
                            viewHolder.mImgGrads[j], mOptions);
                }

                // Holders are recycled, so leftover cells must be hidden. For example, four files
                // fill cells 0 to 3 and hide cells 4 to 8.
                for (int j = fileList.size(); j < 9; j++) {
                    viewHolder.mImgGrads[j].setVisibility(View.GONE);
                }

            } else if ("2".equals(type)) {
                // Type "2" is a video report: index 0 must be the cover image and index 1 the mp4
                // URL that the play click reads back.
                viewHolder.mImgPager.setVisibility(View.VISIBLE);
                viewHolder.mImgPlay.setVisibility(View.VISIBLE);
                viewHolder.mImgPlay.setTag(fileList.get(1));

                ImageLoader.getInstance().displayImage(fileList.get(0),
                        viewHolder.mImgPager, mOptions);

                for (int j = 0; j < len; j++) {
                    viewHolder.mImgGrads[j].setVisibility(View.GONE);
                }
            }
        }

        viewHolder.mImgStatus.setImageResource(R.drawable.ic_dsl);
        // report_type "2" takes the line-report badge, and any other value takes the
        // evidence-report badge.
        if ("2".equals(reportInfo.getReport_type())) {
            viewHolder.mReportImg.setImageResource(R.drawable.line_report);
        } else {
            viewHolder.mReportImg.setImageResource(R.drawable.evidence_report);
        }

        viewHolder.mTvReportType.setText(reportInfo.getType());
        viewHolder.mTvAddr.setText("违章地点: " + reportInfo.getPlace());
        viewHolder.mTvHappenDate.setText("违章时间: " + reportInfo.getHappen_date());
        viewHolder.mTvContent.setText(reportInfo.getContent());

        viewHolder.mTvScanCount.setText(reportInfo.getBrowsenum());
        viewHolder.mTvReplyCount.setText(reportInfo.getReplynum());
        viewHolder.mTvPraiseCount.setText(reportInfo.getPraisenum());

        // Tagging the root with this row's report lets onClick open the right detail screen after
        // the holder is reused.
        viewHolder.mLlRootView.setTag(reportInfo);
        // Status "0" shows pending acceptance and "1" shows rejected. Status "2" with prize "0"
        // shows award pending, and prize "1" shows awarded. For example, status "2" with prize "1"
        // reaches the last branch. Status and prize must be non-null here.
        if (reportInfo.getStatus().equals("0")) {
            viewHolder.mTvDealState.setText("待受理");
        } else if (reportInfo.getStatus().equals("1")) {
            viewHolder.mTvDealState.setText("不通过");
        } else if (reportInfo.getStatus().equals("2") &&(reportInfo.getPrize().equals("0"))) {
            viewHolder.mTvDealState.setText("待发奖");
        }else if(reportInfo.getPrize().equals("1")){
            viewHolder.mTvDealState.setText("已发奖");
        }

        viewHolder.mTvScanCount.setText(reportInfo.getBrowsenum());
        viewHolder.mTvReplyCount.setText(reportInfo.getReplynum());
        viewHolder.mTvPraiseCount.setText(reportInfo.getPraisenum());
    }

    /**
     * Looks up every row view once per inflated item so binding doesn't repeat findViewById.
     */
    static class ReportMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvHeader;
        private CircleAvatarView mHeadImg;
        private TextView mTvNickName;
        private ImageView mImgOfficial;
        private TextView mTvDate;
        private ImageView mImgStatus;
        /**
         * Fixed nine-cell thumbnail grid; image reports show one cell per file and video reports
         * hide all nine.
         */
        private ImageView mImgGrads[] = new ImageView[9];
        private ImageView mImgPager;
        private ImageView mImgPlay;
        private TextView mTvReportType;
        private TextView mTvAddr;
        private TextView mTvHappenDate;
        private TextView mTvContent;
        private TextView mTvScanCount;
        private TextView mTvReplyCount;
        private TextView mTvPraiseCount;
        private LinearLayout mLlRootView;
        private CircleAvatarView mReportImg;
        private TextView mTvDealState;

        public ReportMoreViewHolder(View itemView) {
            super(itemView);
            mTvHeader = (TextView) itemView.findViewById(R.id.TextView_Header);
            mLlRootView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Item_Root_View);
            mHeadImg = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            mTvNickName = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            mImgOfficial = (ImageView) itemView.findViewById(R.id.ImageView_Official);
            mTvDate = (TextView) itemView.findViewById(R.id.TextView_Date);
            mImgPager = (ImageView) itemView.findViewById(R.id.ImageView_Pager);
            mImgPlay = (ImageView) itemView.findViewById(R.id.ImageView_Play);
            mImgStatus = (ImageView) itemView.findViewById(R.id.ImageView_Status);
            // Grid cells are filled in order Grad0 to Grad8, and onBindViewHolder maps file index
            // j to cell j.
            mImgGrads[0] = (ImageView) itemView.findViewById(R.id.ImageView_Grad0);
            mImgGrads[1] = (ImageView) itemView.findViewById(R.id.ImageView_Grad1);
            mImgGrads[2] = (ImageView) itemView.findViewById(R.id.ImageView_Grad2);
            mImgGrads[3] = (ImageView) itemView.findViewById(R.id.ImageView_Grad3);
            mImgGrads[4] = (ImageView) itemView.findViewById(R.id.ImageView_Grad4);
            mImgGrads[5] = (ImageView) itemView.findViewById(R.id.ImageView_Grad5);
            mImgGrads[6] = (ImageView) itemView.findViewById(R.id.ImageView_Grad6);
            mImgGrads[7] = (ImageView) itemView.findViewById(R.id.ImageView_Grad7);
            mImgGrads[8] = (ImageView) itemView.findViewById(R.id.ImageView_Grad8);
            mTvReportType = (TextView) itemView.findViewById(R.id.TextView_Report_Type);
            mTvAddr = (TextView) itemView.findViewById(R.id.TextView_Addr);
            mTvHappenDate = (TextView) itemView.findViewById(R.id.TextView_Happen_Date);
            mTvContent = (TextView) itemView.findViewById(R.id.TextView_Content);
            mTvScanCount = (TextView) itemView.findViewById(R.id.TextView_Scan_Count);
            mTvReplyCount = (TextView) itemView.findViewById(R.id.TextView_Comment_Count);
            mTvPraiseCount = (TextView) itemView.findViewById(R.id.TextView_Like_Count);
            mReportImg = (CircleAvatarView) itemView.findViewById(R.id.iv_report_state);
            mTvDealState = (TextView) itemView.findViewById(R.id.tv_deal_state);
        }
    }
}
