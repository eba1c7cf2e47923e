/*
 * Renders a report's detail screen as a RecyclerView list, with one header row for the report
 * followed by one row per comment, and turns taps on those rows into navigation, server calls and
 * edits to the hosting ReportDetailActivity's comment box. The activity hands in the report and
 * later feeds comments through setData and addData. Binding reads mReportInfo and mDataList, and
 * it places an optional map marker from the report's GPS string. Click handling shares those two
 * fields plus mReportId, which setData stores. Like and collect actions ask the activity to reload
 * the report, comment likes post a ReportCommentUpdateEvent, and deleting one's own comment
 * removes it from the local list directly.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.broke.PreviewObj;
import com.pritatra.paiker.data.entity.fact.CommentInfo;
import com.pritatra.paiker.data.entity.fact.ReportInfo;
import com.pritatra.paiker.data.entity.fact.UserReportInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.event.ReportCommentUpdateEvent;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.h5.adapter.BannerDetailAdapter;
import com.pritatra.paiker.ui.main.PhotoPagerActivity;
import com.pritatra.paiker.ui.main.ReportDetailActivity;
import com.pritatra.paiker.ui.main.UserReportActivity;
import com.pritatra.paiker.utils.DateUtil;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter is its own click listener for every clickable view it creates, so onClick tells the
 * sources apart by view id and reads the per-row data from the view's tag.
 */
public class ReportDetailAdapter extends RecyclerView.Adapter<ReportDetailAdapter.ReportDetailViewHolder> implements View.OnClickListener {


    /**
     * Used for inflating, loading drawables, showing toasts and starting activities; every click
     * path depends on it.
     */
    private Context mContext;
    /**
     * Comment rows only; adapter position p shows mDataList.get(p - 1) because position 0 is the
     * header. Null until setData or addData runs.
     */
    private List<CommentInfo> mDataList;
    /**
     * Source of every header field and of the like and collect state; opDetail picks
     * like/cancel_like and collection/cancel_collection from it.
     */
    private ReportInfo mReportInfo;
    /**
     * Image options for avatars, falling back to ic_default_avatar while loading, on failure or
     * for an empty URI.
     */
    private DisplayImageOptions mAvatarOptions;
    /**
     * Image options for the report's picture, falling back to ic_banner in the same three cases.
     */
    private DisplayImageOptions mOptions;
    /**
     * Built once with bounds so setCompoundDrawables can draw it; shared by every comment row
     * whose is_prise is 0.
     */
    private Drawable mNormalDrawable;   // 评论赞 默认
    private Drawable mActiveDrawable;   // 评论赞 已赞
    /**
     * Uid of the commenter being replied to, set when a comment from someone else is tapped;
     * public so the activity can read it when sending.
     */
    public String to_uid = "";
    /**
     * Host activity whose comment field, keyboard flag, page number and reload method this adapter
     * reaches into directly.
     */
    private ReportDetailActivity mReportDetailActivity;

    /**
     * Only stored by setMapView during header binding and handed out by getMapView.
     */
    private MapView mapView;
    /**
     * Report id sent with like, collect, report-user and photo-pager requests; null until setData
     * is called.
     */
    private String mReportId;

    /**
     * Marker bitmap decoded for each header bind and recycled once it has been wrapped in a
     * BitmapDescriptor.
     */
    private Bitmap mBmpMarka;
    /**
     * Snapshot of the logged-in user taken in the constructor; null if nobody was logged in then.
     * Later logins are not seen here, but the comment-like and opDetail paths fetch the user
     * afresh.
     */
    private UserInfo userInfo;
    /**
     * Holds the most recently created holder; onCreateViewHolder overwrites it each time.
     */
    private ReportDetailViewHolder viewHolder;
    private Drawable drawable;

    /**
     * Sets up image options and the two comment-like drawables. Comments are not given here and
     * must come later through setData or addData.
     */
    public ReportDetailAdapter(Context context, ReportInfo reportInfo, ReportDetailActivity reportDetailActivity) {
        this.mContext = context;
        this.mReportInfo = reportInfo;

        mAvatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_banner)
                .showImageOnFail(R.drawable.ic_banner)
                .showImageOnLoading(R.drawable.ic_banner)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        mNormalDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_like);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set
        // from its intrinsic minimum size.
        mNormalDrawable.setBounds(0, 0, mNormalDrawable.getMinimumWidth(), mNormalDrawable.getMinimumHeight());
        mActiveDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_liked);
        mActiveDrawable.setBounds(0, 0, mActiveDrawable.getMinimumWidth(), mActiveDrawable.getMinimumHeight());
        mReportDetailActivity = reportDetailActivity;

        userInfo = DataManager.getInstance().isLogin() ? DataManager.getInstance().getUserInfo() : null;
    }

    /**
     * Replaces the header's data source; the list is not redrawn here, so a caller needs
     * notifyDataSetChanged or another refresh for it to show.
     */
    public void setmReportInfo(ReportInfo mReportInfo) {
        this.mReportInfo = mReportInfo;
    }

    /**
     * Replaces the whole comment list, keeping the caller's list as is, and records the report id
     * used by later click actions.
     */
    public void setData(List<CommentInfo> list,String ReprotId) {
        mDataList = list;
        notifyDataSetChanged();
        // The id is set after notifyDataSetChanged; this works because the notification only
        // schedules a rebind, and clicks read the field later.
        mReportId = ReprotId;
    }

    /**
     * Appends a page of comments, creating the list on first use; a null page just triggers a
     * redraw.
     */
    public void addData(List<CommentInfo> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        if (list != null) {
            mDataList.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row more than the comment count for the header, so an empty or null list still shows
        // the header alone (count 1).
        return mDataList != null ? mDataList.size() + 1 : 1 ;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout resource ids double as view types, which lets onCreateViewHolder inflate the type
        // directly.
        return position == 0 ? R.layout.layout_report_detail_header : R.layout.list_item_comment;
    }

    @Override
    public void onClick(View v) {
        // The play button's tag holds a video URL set during header binding; it is handed to any
        // app that can view video/mp4.
        if (v.getId() == R.id.ImageView_Play) {
            String mp4Url = (String) v.getTag();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(mp4Url);
            intent.setDataAndType(uri, "video/mp4");
            mContext.startActivity(intent);
        } else if (v.getId() == R.id.ImageView_Pager) {
            // Only file type "1" (images) opens the pager; any other type ignores the tap on the
            // picture.
            String fileType = mReportInfo.getFile_type();
            if ("1".equals(fileType)) {
                List<String> fileList = mReportInfo.getFileList();
                if (fileList == null || fileList.isEmpty()) {
                    return;
                }

                ArrayList<PreviewObj> list = new ArrayList<>();
                // Wraps each remote URL as a non-local PreviewObj, so a report with 3 images gives
                // a list of 3 items in the same order.
                for (int i = 0; i < fileList.size(); i += 1) {
                    PreviewObj obj = new PreviewObj();
                    obj.setImgUrl(fileList.get(i));
                    obj.setLocal(false);
                    list.add(obj);
                }

                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                // The pager gets type "2", the report id and the full image list as extras.
                intent.putExtra("type", "2");
                intent.putExtra("id", mReportId);
                intent.putExtra("data", list);
                mContext.startActivity(intent);
            }
        } else if (v.getId() == R.id.TextView_Like_Count) {
            // The like counter's tag is the comment's ACSKEY, bound per row in onBindViewHolder.
            final String commentId = (String) v.getTag();
            if (!DataManager.getInstance().isLogin()) {
                ToastUtil.showToast(mContext, R.string.please_login_first);
                UiHelper.toLoginActivity(mContext);
            } else {
                UserInfo userInfo = DataManager.getInstance().getUserInfo();
                // A blocking progress dialog is shown until the request calls back; both callbacks
                // dismiss it.
                final Dialog dialog = DialogUtil.showProgressDialog(mContext, 0, R.string.submiting_data);
                HomepageApi.likeComment("Report", "comment_like", userInfo.getUserid(), commentId,
                        new OnResponseListener<BaseHttpResponse>() {
                            @Override
                            public void onSuccess(BaseHttpResponse response) {
                                dialog.dismiss();
                                if (response.isSuccessfull()) {
                                    // The adapter does not change the row itself; listeners to
                                    // ReportCommentUpdateEvent are expected to reload the
                                    // comments.
                                    EventBus.getDefault().post(new ReportCommentUpdateEvent());
                                }
                            }

                            @Override
                            public void onError(ErrorType errorType, String errorMessage) {
                                dialog.dismiss();
                                ToastUtil.showToast(mContext, R.string.network_err_info);
                            }
                        });
            }
        }else if (v.getId() == R.id.CircleAvatarView_User_Header || v.getId() == R.id.CircleAvatarView_User) {
            // Both avatar kinds carry a user id tag, or the literal "匿名" for the header of a
            // report with that nickname, which makes the tap do nothing.
            String userId = (String) v.getTag();
            if (userId.equals("匿名")) {
                return;
            }
            // Tapping one's own avatar opens the personal page rather than the public profile;
            // with no user captured at construction every avatar opens the public profile.
            if (userInfo != null) {
                if (userId.equals(userInfo.getUserid())) {
                    UiHelper.toMyInfo(mContext);
                } else {
                    UiHelper.toUserInfoActivity(mContext, userId);
                }
            } else {
                UiHelper.toUserInfoActivity(mContext, userId);
            }
        }

        // Runs after the if chain above for every click; the ids handled there match no case here,
        // so those clicks pass through with no further effect.
        switch (v.getId()) {
            case R.id.tv_report_fact_like:
                // Toggles on the current state: ispraise 0 sends "like", any other value sends
                // "cancel_like". The icon updates only when opDetail's reload returns.
                if (mReportInfo.getIspraise() == 0) {
                    opDetail("like");
                    return;
                }else {
                    opDetail("cancel_like");
                    return;
                }

            // Same toggle for collecting: iscollection 0 sends "collection", otherwise
            // "cancel_collection".
            case R.id.tv_report_fact_collect:
                if (mReportInfo.getIscollection() == 0) {
                    opDetail("collection");
                    return;
                }else {
                    opDetail("cancel_collection");
                    return;
                }
            // Opens the screen for reporting this report, passing module "Report" and the current
            // report id; guests are sent to login.
            case R.id.tv_report_fact_msg:
                if (!DataManager.getInstance().isLogin()) {
                    ToastUtil.showToast(mContext, R.string.please_login_first);
                    UiHelper.toLoginActivity(mContext);
                } else {
                    UserReportInfo reportInfo = new UserReportInfo("Report", mReportId);
                    mReportDetailActivity.startActivity(UserReportActivity.class, reportInfo);
                }
                return;

            // Tapping a comment first closes an open keyboard and resets the reply box instead of
            // acting on the comment.
            case R.id.comment_item_root:
                if (mReportDetailActivity.isKeyBoardOpen) {
                    UiHelper.hideSoftInputWindow(mContext, mReportDetailActivity.mEtComment, mReportDetailActivity);
                    mReportDetailActivity.mEtComment.setHint("说点什么吧...");
                    mReportDetailActivity.mEtComment.setText("");
                } else {
                    CommentInfo info = (CommentInfo) v.getTag();
                    // The row's tag is its CommentInfo; the author's own comment offers deletion,
                    // anyone else's starts a reply.
                    if (DataManager.getInstance().isLogin() && DataManager.getInstance().getUserInfo().getUserid().equals(info.getUid())) {
                        final NextPublishDialog dialog = new NextPublishDialog(mContext);
                        dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {
                            @Override
                            public void factClick() {
                                dialog.dismiss();
                            }

                            @Override
                            public void reportClick() {
                                // The dialog's "report" button is used as the confirm button here,
                                // per the labels set below.
                                String url = ApiConstants.URL_DEL_REPORT_COMMENT;
                                HomepageApi.del_OtherComment(url, userInfo.getUserid(), info.getACSKEY(), new OnResponseListener<BaseHttpResponse>() {
                                    @Override
                                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                                        if (baseHttpResponse.isSuccessfull()) {
                                            // On success the CommentInfo object is removed by
                                            // equality from the local list and the whole list is
                                            // redrawn, with no server reload.
                                            mDataList.remove(info);
                                            getItemCount();
                                            notifyDataSetChanged();
                                            ToastUtil.showToast(mContext, (String) baseHttpResponse.getData());
                                            dialog.dismiss();
                                        }else {
                                            ToastUtil.showToast(mContext, (String) baseHttpResponse.getData());
                                        }
                                    }

                                    @Override
                                    public void onError(ErrorType errorType, String errorMessage) {
                                        dialog.dismiss();
                                        ToastUtil.showToast(mContext, errorMessage);
                                    }
                                });
                            }
                        });
                        // The button texts and title are set only after show(), so the dialog
                        // reads cancel, confirm and the delete question.
                        dialog.show();
                        dialog.mTvFact.setText("取消");
                        dialog.mTvReport.setText("确定");
                        dialog.mTvTitle.setText("要删除自己的评论吗？");
                    } else {
                        // Prepares a reply: focuses the shared input, clears it and sets its hint
                        // to the target's nickname, and records to_uid for the send.
                        mReportDetailActivity.mEtComment.requestFocus();
                        UiHelper.showSoftInputWindow(mContext, mReportDetailActivity.mEtComment);
                        mReportDetailActivity.mEtComment.setText("");
                        mReportDetailActivity.mEtComment.setHint("回复" + info.getNICKNAME() + ":");
                        to_uid = info.getUid();
                    }
                }
                return;
            // Has no return; as the last case it simply falls off the end of the switch.
            case R.id.view_item_comment:
                mReportDetailActivity.mEtComment.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mReportDetailActivity.mEtComment, 0);


        }

    }

    /**
     * Wires listeners only to the views that exist for the given view type, since a holder
     * populates only one set of fields.
     */
    @Override
    public ReportDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root view gets no layout params from the
        // RecyclerView.
        View view = mInflater.inflate(viewType, null);
        viewHolder = new ReportDetailViewHolder(view, viewType);
        // 绑定监听器
        if (viewType == R.layout.layout_report_detail_header) {
            viewHolder.mImgPager.setOnClickListener(this);
            viewHolder.mImgPlay.setOnClickListener(this);
            viewHolder.mAvatarUserHeader.setOnClickListener(this);
            viewHolder.mTvLike.setOnClickListener(this);
            viewHolder.mTvCollect.setOnClickListener(this);
            viewHolder.mTvReport.setOnClickListener(this);
        }else {
            viewHolder.mAvatarUser.setOnClickListener(this);
            viewHolder.mTvLikeCount.setOnClickListener(this);
            viewHolder.mCommentRootView.setOnClickListener(this);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ReportDetailViewHolder holder, int position) {
        // Position 0 with no report yet binds nothing; comment rows bind only when both the
        // position and the list allow it.
        if(position == 0 && mReportInfo != null) {
            // 固定设置Header
            List<String> fileList = mReportInfo.getFileList();
            // The media block is skipped entirely when the report has no files, leaving the pager
            // and length views as they were.
            if (fileList != null && fileList.size() > 0) {
                String fileType = mReportInfo.getFile_type();
                // Type "1" shows the first image with a counter, for example "1/4" for four
                // images; the play button is hidden.
                if ("1".equals(fileType)) {
                    holder.mImgPlay.setVisibility(View.GONE);
                    holder.mTvLength.setText("1/" + fileList.size());

                    ImageLoader.getInstance().displayImage(
                            fileList.get(0), holder.mImgPager, mOptions);
                } else if ("2".equals(fileType)) {
                    holder.mImgPlay.setVisibility(View.VISIBLE);
                    String fLength = mReportInfo.getFile_length();
                    if (StringUtil.isEmpty(fLength)) {
                        holder.mTvLength.setText("");
                    } else {
                        if (fLength.contains(":")) {
                            holder.mTvLength.setText(fLength);
                        } else {
                            holder.mTvLength.setText(DateUtil.transTimeBySec(Long.parseLong(fLength)));
                        }
                    }
                    // With one file it is taken as the video URL and no preview image is loaded;
                    // with two or more, file 0 is the preview and file 1 the video.
                    if (fileList.size() == 1) {
                        holder.mImgPlay.setTag(fileList.get(0));
                    } else {
                        ImageLoader.getInstance().displayImage(
                                fileList.get(0), holder.mImgPager, mOptions);
                        holder.mImgPlay.setTag(fileList.get(1));
                    }
                }
            }

            // The avatar URL is built by substituting {headsite} and {headname} in the AVATAR_URL
            // template.
            String url = ApiConstants.AVATAR_URL.replace("{headsite}", mReportInfo.getHEADSITE()).replace("{headname}", mReportInfo.getHEADNAME());
            ImageLoader.getInstance().displayImage(url, holder.mAvatarUserHeader, mAvatarOptions);

            // Keeps a reference to the header's map so the activity can reach it through
            // getMapView.
            setMapView(holder.mMapView);
                // The map appears only for a parsable "a,b" GPS string; null, malformed or
                // single-part strings hide it.
                if (mReportInfo.getReport_GPS() !=null ) {

                    try {
                        // The first number becomes latitude and the second longitude, so
                        // "30.5,114.3" places the marker at LatLng(30.5, 114.3).
                        String [] strGPSArry = mReportInfo.getReport_GPS().split(",");
                        double x = Double.parseDouble(strGPSArry[0]);
                        double y = Double.parseDouble(strGPSArry[1]);
                        holder.mMapView.setVisibility(View.VISIBLE);
                        BaiduMap mBaiduMap = holder.mMapView.getMap();
                        //设置地图类型 普通地图
                        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        //开启定位图层（定位显示，通常可以用于导航）
                        mBaiduMap.setMyLocationEnabled(true);

                        // 设置地图状态  这里可以设置多个属性
                        MapStatus mapStatus = new MapStatus.Builder()
                                .zoom(25)//缩放级别
                                .build();
                        // A zoom-only status is applied first, then animateMapStatus below centres
                        // the map on the point.
                        MapStatusUpdate mapStatusUpdate= MapStatusUpdateFactory.newMapStatus(mapStatus);

                        mBaiduMap.setMapStatus(mapStatusUpdate);


                        LatLng mPoint =new LatLng(x,y);
                        //构建Marker图标
                        mBmpMarka = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_gp);
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(mBmpMarka);
                        //构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions().position(mPoint).icon(bitmap);

                        //用举报坐标定义地图状态的更新

                        MapStatusUpdate u =

                                MapStatusUpdateFactory.newLatLng(mPoint);

                        //移动到某经纬度
                        mBaiduMap. animateMapStatus(u);


                        //在地图上添加Marker，并显示

                        mBaiduMap.addOverlay(option);

                        // The bitmap is recycled right after it has been handed to
                        // BitmapDescriptorFactory, and a new one is decoded on the next bind.
                        if(mBmpMarka != null && !mBmpMarka.isRecycled()){

                            mBmpMarka.recycle();

                        }

                    } catch (Exception e) {

                        // A NumberFormatException or ArrayIndexOutOfBoundsException from parsing
                        // lands here and the map is hidden.
                        holder.mMapView.setVisibility(View.GONE);
                    }

                }else {

                    holder.mMapView.setVisibility(View.GONE);
                }


            holder.mTvNicknameHeader.setText(mReportInfo.getNICKNAME());
            // The nickname "匿名" is tagged in place of a user id so that avatar taps can recognise
            // it and do nothing.
            if (mReportInfo.getNICKNAME().equals("匿名")) {
                holder.mAvatarUserHeader.setTag("匿名");
            } else {
                holder.mAvatarUserHeader.setTag(mReportInfo.getUSERID());
            }
            holder.mTvDateHeader.setText("发布于 " + mReportInfo.getAdd_date());
            String reportType = mReportInfo.getReport_type();
            // Report type "2" picks the line_report icon; every other value, null included, picks
            // evidence_report.
            if ("2".equals(reportType)) {
                holder.mIvReprotType.setImageResource(R.drawable.line_report);
            } else {
                holder.mIvReprotType.setImageResource(R.drawable.evidence_report);
            }
            holder.mTvType.setText(mReportInfo.getType());
            holder.mImgStatus.setImageResource(R.drawable.ic_dsl);
            holder.mTvAddr.setText("违章地点: " + mReportInfo.getPlace());
            holder.mTvHappenDate.setText("违章时间: " + mReportInfo.getHappen_date());
            holder.mTvContentHeader.setText(mReportInfo.getContent());

            //设置赞
            if(mReportInfo.getIspraise() == 0) {
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_like);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mTvLike.setCompoundDrawables(drawable, null, null,null);
            }else if(mReportInfo.getIspraise() == 1){
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_liked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mTvLike.setCompoundDrawables(drawable, null, null,null);

            }
            holder.mTvLike.setText(mReportInfo.getPraisenum());

            //设置收藏
            if (mReportInfo.getIscollection() == 0) {
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_focus);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mTvCollect.setCompoundDrawables(drawable, null, null,null);
            }else if(mReportInfo.getIscollection() == 1) {
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_focused);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mTvCollect.setCompoundDrawables(drawable, null, null, null);

            }
            holder.mTvCollect.setText(mReportInfo.getCollectnum());

            // Status "0" and "1" map directly to a label; status "2" with prize "0" is awaiting
            // the award; prize "1" shows as awarded whatever the status; anything else leaves the
            // previous text.
            if (mReportInfo.getStatus().equals("0")) {
                holder.mTvIsDeal.setText("待受理");
            }else if (mReportInfo.getStatus().equals("1")){
                holder.mTvIsDeal.setText("不通过");
            }else if (mReportInfo.getStatus().equals("2") && mReportInfo.getPrize().equals("0")){
                holder.mTvIsDeal.setText("待发奖");
            }else if (mReportInfo.getPrize().equals("1")){
                holder.mTvIsDeal.setText("已发奖");
            }
        } else {
            if (position != 0 && mDataList != null) {
                // Shifted by one because position 0 is the header.
                CommentInfo commentInfo = mDataList.get(position - 1);

                String url = "";
                // When either avatar part is empty, the empty URL makes the image loader show the
                // default avatar.
                if (!StringUtil.isEmpty(commentInfo.getHEADSITE()) && !StringUtil.isEmpty(commentInfo.getHEADNAME())) {
                    url = ApiConstants.AVATAR_URL.replace("{headsite}", commentInfo.getHEADSITE()).replace("{headname}", commentInfo.getHEADNAME());
                }
                ImageLoader.getInstance().displayImage(url, holder.mAvatarUser, mAvatarOptions);
                ImageLoader.getInstance().displayImage(commentInfo.getHeadimage(), holder.mAvatarUser, mAvatarOptions);
                holder.mTvNickname.setText(commentInfo.getNICKNAME());
                holder.mTvDate.setText(commentInfo.getComment_time());
                holder.mTvContent.setText(commentInfo.getCONTENT());
                // A non-empty to_uid marks a reply: the text becomes the reply prefix, the target
                // nickname and the content, and BannerDetailAdapter.setTextClick gets the nickname
                // and uid along with the activity's input field.
                if (!commentInfo.getTo_uid().equals("")) {
                    String mContent = "回复" + commentInfo.getTo_nickname() + ":" + commentInfo.getCONTENT();
                    holder.mTvContent.setText(mContent);
                    BannerDetailAdapter.setTextClick(mContext, holder.mTvContent, mContent, commentInfo.getTo_nickname(), commentInfo.getTo_uid(), mReportDetailActivity.mEtComment);

                }

                holder.mTvLikeCount.setText(commentInfo.getPrisenum());
                // An already-liked comment shows the active icon and its counter is disabled, so
                // it cannot be liked twice from this row.
                if (commentInfo.getIs_prise() == 0) {
                    holder.mTvLikeCount.setCompoundDrawables(mNormalDrawable, null, null, null);
                    holder.mTvLikeCount.setEnabled(true);
                } else {
                    holder.mTvLikeCount.setCompoundDrawables(mActiveDrawable, null, null, null);
                    holder.mTvLikeCount.setEnabled(false);
                }

                // Tags read back by onClick: uid for avatar taps, ACSKEY for comment likes, and
                // the whole CommentInfo for taps on the row.
                holder.mAvatarUser.setTag(commentInfo.getUid());
                holder.mTvLikeCount.setTag(commentInfo.getACSKEY());
                holder.mCommentRootView.setTag(commentInfo);
            }
        }
    }

    /**
     * Sends a report-level action ("like", "cancel_like", "collection" or "cancel_collection") for
     * mReportId; guests are sent to login instead.
     */
    private void opDetail(String action) {
        if (!DataManager.getInstance().isLogin()) {
            ToastUtil.showToast(mContext, R.string.please_login_first);
            UiHelper.toLoginActivity(mContext);
        } else {
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            final Dialog dialog = DialogUtil.showProgressDialog(mContext, 0, R.string.submiting_data);
            HomepageApi.opDetail("Report", action, userInfo.getUserid(), mReportId,
                    new OnResponseListener<BaseHttpResponse>() {
                        @Override
                        public void onSuccess(BaseHttpResponse response) {
                            dialog.dismiss();
                            if (response.isSuccessfull()) {
                                // On success the activity resets to page 1 and reloads the report,
                                // which is how the header's counts and icons get refreshed.
                                mReportDetailActivity.mPageNo = 1;
                                mReportDetailActivity.loadReportInfo();
                            }
                        }

                        @Override
                        public void onError(ErrorType errorType, String errorMessage) {
                            dialog.dismiss();
                            ToastUtil.showToast(mContext, R.string.network_err_info);
                        }
                    });
        }
    }


    public MapView getMapView() {
        return mapView;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }


    /**
     * One holder class serves both row kinds; only the fields for its view type are looked up, and
     * the others stay null.
     */
    static class ReportDetailViewHolder extends RecyclerView.ViewHolder {
        // 头部控件
        private ImageView mImgPager;
        private ImageView mImgPlay;
        private TextView mTvLength;

        private CircleAvatarView mAvatarUserHeader;
        private TextView mTvNicknameHeader;
        private TextView mTvDateHeader;

        private TextView mTvReportType;
        private TextView mTvType;
        private ImageView mImgStatus;
        private TextView mTvAddr;
        private TextView mTvHappenDate;
        private TextView mTvContentHeader;

        private ImageView mIvReprotType;
        private TextView mTvIsDeal;
        private TextView mTvLike;
        private TextView mTvCollect;
        private TextView mTvReport;

        private MapView mMapView;

        // 评论控件
        private LinearLayout mCommentRootView;
        private CircleAvatarView mAvatarUser;
        private TextView mTvNickname;
        private TextView mTvDate;
        private TextView mTvContent;
        private TextView mTvLikeCount;

        private ImageView mIvCommentState;
        private RelativeLayout mRootView;

        /**
         * viewType must be one of the two layout ids from getItemViewType; any value but the
         * header layout is treated as a comment row.
         */
        public ReportDetailViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == R.layout.layout_report_detail_header) {
                mImgPager = (ImageView) itemView.findViewById(R.id.ImageView_Pager);
                mImgPlay = (ImageView) itemView.findViewById(R.id.ImageView_Play);
                mTvLength = (TextView) itemView.findViewById(R.id.TextView_Length);

                mAvatarUserHeader = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User_Header);
                mTvNicknameHeader = (TextView) itemView.findViewById(R.id.TextView_Nickname_Header);
                mTvDateHeader = (TextView) itemView.findViewById(R.id.TextView_Date_Header);

                mTvReportType = (TextView) itemView.findViewById(R.id.TextView_Report_Type);
                mTvType = (TextView) itemView.findViewById(R.id.TextView_Type);
                mImgStatus = (ImageView) itemView.findViewById(R.id.ImageView_Status);
                mTvAddr = (TextView) itemView.findViewById(R.id.TextView_Addr);
                mTvHappenDate = (TextView) itemView.findViewById(R.id.TextView_Happen_Date);
                mTvContentHeader = (TextView) itemView.findViewById(R.id.TextView_Content_Header);
                mIvReprotType = (ImageView) itemView.findViewById(R.id.iv_report_kind);
                mTvIsDeal = (TextView) itemView.findViewById(R.id.tv_comment_deal_type);

                mTvLike = (TextView) itemView.findViewById(R.id.tv_report_fact_like);
                mTvCollect = (TextView) itemView.findViewById(R.id.tv_report_fact_collect);
                mTvReport = (TextView) itemView.findViewById(R.id.tv_report_fact_msg);

                mMapView = (MapView) itemView.findViewById(R.id.map_reportdetail);
            } else {
                // The comment layout's root must be a LinearLayout, since the item view is cast to
                // it and used as the tappable row.
                mCommentRootView = (LinearLayout) itemView;
                mAvatarUser = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
                mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
                mTvDate = (TextView) itemView.findViewById(R.id.TextView_Date);
                mTvContent = (TextView) itemView.findViewById(R.id.TextView_Content);
                mTvLikeCount = (TextView) itemView.findViewById(R.id.TextView_Like_Count);
                mIvCommentState = (ImageView) itemView.findViewById(R.id.iv_item_comment_state);
                mRootView = (RelativeLayout) itemView.findViewById(R.id.view_item_comment);
            }
        }
    }


}
