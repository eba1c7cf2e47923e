/*
 * Shows one fact post as a header row followed by its comments in a RecyclerView, and handles the
 * taps inside those rows itself. Position 0 binds from mFactInfo, and each later position p binds
 * mDataList entry p-1, so the comment list is offset by one row. onCreateViewHolder registers this
 * adapter as the click listener. onBindViewHolder stores in each view's tag the uid, URL, key or
 * CommentInfo that onClick later reads back. Taps that change server state show a progress dialog
 * and call HomepageApi or AccountApi, then post an EventBus event or ask the owning
 * FactDetailActivity to reload.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.broke.PreviewObj;
import com.pritatra.paiker.data.entity.fact.CommentInfo;
import com.pritatra.paiker.data.entity.fact.NewFactInfo;
import com.pritatra.paiker.data.entity.fact.UserReportInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.event.FactCommentUpdateEvent;
import com.pritatra.paiker.data.event.UserAttentEvent;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.h5.adapter.BannerDetailAdapter;
import com.pritatra.paiker.ui.main.FactDetailActivity;
import com.pritatra.paiker.ui.main.PhotoPagerActivity;
import com.pritatra.paiker.ui.main.UserReportActivity;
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
 * Serves as the single View.OnClickListener for every clickable child of both row kinds, so
 * onClick can tell taps apart only by view id.
 */
public class FactDetailAdapter extends RecyclerView.Adapter<FactDetailAdapter.FactDetailViewHolder> implements View.OnClickListener{
    private Context mContext;
    /**
     * Post shown in the header; its ispraise, iscollection and isattention flags decide which
     * action a tap sends. setmFactInfo only swaps the reference, so the header shows new values
     * when it is next bound.
     */
    private NewFactInfo mFactInfo;
    /**
     * Comments for rows 1..n. It is null until setData or addData runs, and then only the header
     * row exists.
     */
    private List<CommentInfo> mDataList;
    /**
     * The avatar options fall back to the default avatar for an empty URI, a failure or while
     * loading, and the media options fall back to the banner drawable; both cache in memory and on
     * disk.
     */
    private DisplayImageOptions mAvatarOptions;
    private DisplayImageOptions mOptions;
    /**
     * The comment-row like icons are loaded and bounded once here, so binding a comment never
     * reloads them.
     */
    private Drawable mNormalDrawable;
    private Drawable mActiveDrawable;
    /**
     * Scratch field reused by the header bind for the like and collect icons; each header bind
     * loads fresh drawables into it.
     */
    private Drawable drawable;
    /**
     * Captured once in the constructor and not refreshed afterwards; other paths re-read
     * DataManager for the current user.
     */
    private UserInfo userInfo;
    /**
     * Starts empty and is set only in the reply branch of onClick, to the uid of the comment being
     * answered; nothing in this class clears it.
     */
    public String to_uid = "";
    /**
     * Owning screen. Taps read its mFactAskId, mEtComment and isKeyBoardOpen and write mPageNo, so
     * it must be non-null for those paths.
     */
    private FactDetailActivity mFactDetailActivity;

    /**
     * setBounds is needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
     * draws a drawable only with the bounds it already has.
     */
    public FactDetailAdapter(Context context, NewFactInfo factInfo, FactDetailActivity factDetailActivity) {
        mContext = context;
        mFactInfo = factInfo;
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
        mNormalDrawable.setBounds(0, 0, mNormalDrawable.getMinimumWidth(), mNormalDrawable.getMinimumHeight());
        mActiveDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_liked);
        mActiveDrawable.setBounds(0, 0, mActiveDrawable.getMinimumWidth(), mActiveDrawable.getMinimumHeight());
        mFactDetailActivity = factDetailActivity;

        userInfo = DataManager.getInstance().getUserInfo();
    }

    public void setmFactInfo(NewFactInfo mFactInfo) {
        this.mFactInfo = mFactInfo;
    }

    /**
     * Keeps the given list reference and redraws every row; a null list leaves only the header.
     */
    public void setData(List<CommentInfo> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of comments and creates the list on first use; a null page still triggers a
     * redraw. For example, 10 stored comments plus 10 new ones give 21 rows, counting the header.
     */
    public void addData(List<CommentInfo> list) {
        if(mDataList == null) {
            mDataList = new ArrayList<CommentInfo>();
        }
        if(list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds one row for the header: a null list gives 1, and three comments give 4.
     */
    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() + 1 : 1;
    }

    /**
     * Returns the layout resource id itself as the view type, so onCreateViewHolder can inflate it
     * directly and the holder can pick its lookups from it.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return R.layout.layout_fact_detail_header;
        } else {
            return R.layout.list_item_comment;
        }
    }

    /**
     * Runs two passes over the same id: an if/else chain for follow, avatars, video, pager and
     * comment likes, then a switch for header actions and comment rows. A return inside either
     * pass ends the whole method.
     */
    @Override
    public void onClick(View v) {
		// Following requires login because doAttent builds its URL from the current user's id.
		if (v.getId() == R.id.ImageView_Attent) {
			if (!DataManager.getInstance().isLogin()) {
				ToastUtil.showToast(mContext, R.string.please_login_first);
				UiHelper.toLoginActivity(mContext);
				return;
			}
			doAttent();
		} else if (v.getId() == R.id.CircleAvatarView_User_Header || v.getId() == R.id.CircleAvatarView_User ) {
			// The tag holds the author uid set during binding, and a uid equal to the literal 匿名
			// opens no profile.
			String uid = (String) v.getTag();
            if(uid.equals("匿名")){
                return;
            }
            // Tapping your own avatar opens your own info screen instead of the public profile;
            // with no cached user, every avatar goes to the public profile.
            if(userInfo != null) {
                if (uid.equals(userInfo.getUserid())) {
                    UiHelper.toMyInfo(mContext);
                } else {
                    UiHelper.toUserInfoActivity(mContext, uid);
                }
            } else {
                UiHelper.toUserInfoActivity(mContext, uid);
            }
		} else if(v.getId() == R.id.ImageView_Play) {
            // The tag holds the video URL chosen during binding: the only file of a type 2 post,
            // or its second file. The implicit ACTION_VIEW intent with video/mp4 lets an installed
            // player handle it.
            String url = (String) v.getTag();
			// 调用系统提供的播放mp4的功能
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setDataAndType(uri, "video/mp4");
			mContext.startActivity(intent);
		} else if(v.getId() == R.id.ImageView_Pager) {
            // Only type 1 posts open the pager. Each file URL is wrapped as a non-local PreviewObj
            // and sent along with the fact id and type "1".
            String factType = mFactInfo.getFacttype();
            if("1".equals(factType)){
                List<String> fileList = mFactInfo.getFileList();
                if(fileList != null && !fileList.isEmpty()) {
                    ArrayList<PreviewObj> previewFiles = new ArrayList<PreviewObj>();
                    for (int i = 0; i < fileList.size(); i++) {
                        String imgInfo = fileList.get(i);
                        PreviewObj obj = new PreviewObj();
                        obj.setImgUrl(imgInfo);
                        obj.setLocal(false);
                        previewFiles.add(obj);
                    }
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("id", mFactDetailActivity.mFactAskId);
                    intent.putExtra("data", previewFiles);
                    mContext.startActivity(intent);
                }
            }
		} else if(v.getId() == R.id.TextView_Like_Count) {
            // The tag is the comment's ACSKEY. A liked comment's count view is disabled during
            // binding, so this path runs only for comments not yet liked.
            String commentId = (String) v.getTag();
            if(!DataManager.getInstance().isLogin()) {
                ToastUtil.showToast(mContext, R.string.please_login_first);
                UiHelper.toLoginActivity(mContext);
                return;
            }
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            final Dialog dialog = DialogUtil.showProgressDialog(mContext, 0, R.string.submiting_data);
            // On success it only posts FactCommentUpdateEvent. The row keeps its old count and
            // icon until the list is rebound with new data, and a server-side failure shows
            // nothing.
            HomepageApi.likeComment("Fact", "comment_like", userInfo.getUserid(), commentId, new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse response) {
                    dialog.dismiss();
                    if(response.isSuccessfull()) {
                        EventBus.getDefault().post(new FactCommentUpdateEvent());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    dialog.dismiss();
                    ToastUtil.showToast(mContext, R.string.network_err_info);
                }
            });
        }

        switch (v.getId()){
            // Like and collect work as toggles: a flag of 0 sends like or collection, and any
            // other value sends the cancel form.
            case R.id.tv_report_fact_like://like
                if(mFactInfo.getIspraise() == 0 ){
                    opDetail("like");
                }else {
                    opDetail("cancel_like");
                }
                break;
            case R.id.tv_report_fact_collect://collect
                if(mFactInfo.getIscollection() == 0){
                    opDetail("collection");
                }else {
                    opDetail("cancel_collection");
                }
                break;
            case R.id.tv_report_fact_msg://report
                // Reporting opens a screen instead of calling the API directly, keyed by the
                // "Fact" type and the current fact id.
                if (!DataManager.getInstance().isLogin()) {
                    ToastUtil.showToast(mContext, R.string.please_login_first);
                    UiHelper.toLoginActivity(mContext);
                    return;
                }
                UserReportInfo reportInfo = new UserReportInfo("Fact", mFactDetailActivity.mFactAskId);
                mFactDetailActivity.startActivity(UserReportActivity.class, reportInfo);
                break;
            case R.id.comment_item_root://对某个评论进行回复
                // While the keyboard is open, a tap on a comment only resets the input box and
                // hides the keyboard. The next tap is the one that starts a reply or a delete.
                if(mFactDetailActivity.isKeyBoardOpen){
                    mFactDetailActivity.mEtComment.setHint("说点什么吧...");
                    mFactDetailActivity.mEtComment.setText("");
                    UiHelper.hideSoftInputWindow(mContext, mFactDetailActivity.mEtComment, mFactDetailActivity);
                    return;
                }
                // The row tag is the whole CommentInfo. Your own comments offer deletion and other
                // people's start a reply; in the reused dialog, factClick acts as cancel and
                // reportClick as confirm.
                final CommentInfo info = (CommentInfo) v.getTag();
                //如果是本人，点击可以删除自己的评论
                if (DataManager.getInstance().isLogin() && DataManager.getInstance().getUserInfo().getUserid().equals(info.getUid())) {
                    final NextPublishDialog dialog = new NextPublishDialog(mContext);
                    dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {
                        @Override
                        public void factClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void reportClick() {
                            // 删除自己的评论
                            String FactCommId = ApiConstants.URL_DEL_FACT_COMMENT;
                            // Deletes by the comment's ACSKEY through the delete-comment URL,
                            // using the userInfo captured at construction.
                            HomepageApi.del_OtherComment(FactCommId, userInfo.getUserid(), info.getACSKEY(), new OnResponseListener<BaseHttpResponse>() {
                                @Override
                                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                                    if(baseHttpResponse.isSuccessfull()){
                                        // Removes the same object that was tagged on the row, then
                                        // redraws all rows. The dialog stays open when the server
                                        // reports failure.
                                        mDataList.remove(info);
                                        getItemCount();
                                        notifyDataSetChanged();
                                        // The response data is shown as the toast text, so it is
                                        // cast to String in both branches.
                                        ToastUtil.showToast(mContext,(String)baseHttpResponse.getData());
                                        dialog.dismiss();
                                    }else {
                                        ToastUtil.showToast(mContext,(String)baseHttpResponse.getData());
                                    }
                                }

                                @Override
                                public void onError(ErrorType errorType, String errorMessage) {
                                    dialog.dismiss();
                                    ToastUtil.showToast(mContext,errorMessage);
                                }
                            });
                        }
                    });
                    // The dialog's title and button texts are overwritten after show(), replacing
                    // the labels the dialog sets for itself.
                    dialog.show();
                    dialog.mTvFact.setText("取消");
                    dialog.mTvReport.setText("确定");
                    dialog.mTvTitle.setText("要删除自己的评论吗？");
                } else {
                    // Reply path: focuses and clears the shared input, puts the target nickname in
                    // its hint, and records the target uid in to_uid.
                    mFactDetailActivity.mEtComment.requestFocus();
                    UiHelper.showSoftInputWindow(mContext,mFactDetailActivity.mEtComment);
                    mFactDetailActivity.mEtComment.setText("");
                    mFactDetailActivity.mEtComment.setHint("回复" + info.getNICKNAME() + ":");
                    to_uid = info.getUid();
                }
                break;

            case R.id.view_item_comment://进行评论
                // Focuses the comment box and asks the input method service to show the keyboard
                // for it.
                mFactDetailActivity.mEtComment.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mFactDetailActivity.mEtComment, 0);
                break;
        }
    }

    /**
     * Fills the {uid}, {type} and {fansuserid} placeholders of one URL template. An isattention of
     * 0 gives Follow and any other value gives CancelFollow, with the post author as the target.
     */
    private void doAttent() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        String url = null;
        if(mFactInfo.getIsattention() == 0) {
            url = ApiConstants.URL_ATTENT_USER.replace("{uid}", userInfo.getUserid()).replace("{type}", "Follow").replace("{fansuserid}", mFactInfo.getUserid());
        } else {
            url = ApiConstants.URL_ATTENT_USER.replace("{uid}", userInfo.getUserid()).replace("{type}", "CancelFollow").replace("{fansuserid}", mFactInfo.getUserid());
        }
        submitAttent(url);
    }

    /**
     * On success it posts UserAttentEvent and leaves the header icon unchanged until mFactInfo is
     * refreshed. A server-side failure closes the dialog silently, and a network error shows a
     * toast.
     */
    private void submitAttent(String url) {
        final Dialog dialog = DialogUtil.showProgressDialog(mContext, 0, R.string.submiting_data);
        AccountApi.attentUser(url, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    EventBus.getDefault().post(new UserAttentEvent());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                dialog.dismiss();
                ToastUtil.showToast(mContext, R.string.network_err_info);
            }
        });
    }

    @Override
    public FactDetailAdapter.FactDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null parent, so the row root gets no layout params from the
        // RecyclerView.
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(viewType, null);
        FactDetailViewHolder viewHolder = new FactDetailViewHolder(v, viewType);
        // Listeners are attached once per holder, not on each bind; later binds only change the
        // tags that the taps read.
        if(viewType == R.layout.layout_fact_detail_header) {
            viewHolder.mAvatarUserHeader.setOnClickListener(this);
			viewHolder.mImgAttent.setOnClickListener(this);
            viewHolder.mImgPager.setOnClickListener(this);
            viewHolder.mImgPlay.setOnClickListener(this);
            viewHolder.mTvLike.setOnClickListener(this);
            viewHolder.mTvCollect.setOnClickListener(this);
            viewHolder.mTvReport.setOnClickListener(this);
        } else {
            viewHolder.mAvatarUser.setOnClickListener(this);
            viewHolder.mTvCommentLikeCount.setOnClickListener(this);
            viewHolder.mCommentRootView.setOnClickListener(this);
        }
        return viewHolder;
    }

    /**
     * Header binding runs only when mFactInfo is set, and comment binding only when mDataList is
     * set; otherwise the recycled holder keeps its old contents.
     */
    @Override
    public void onBindViewHolder(FactDetailAdapter.FactDetailViewHolder holder, int position) {
        if(position == 0 && mFactInfo != null) {
            // The avatar URL is built by filling {headsite} and {headname} in a template from
            // ApiConstants.
            String avatar = ApiConstants.AVATAR_URL.replace("{headsite}", mFactInfo.getHeadsite()).replace("{headname}", mFactInfo.getHeadname());
            ImageLoader.getInstance().displayImage(avatar, holder.mAvatarUserHeader, mAvatarOptions);
            holder.mTvNicknameHeader.setText(mFactInfo.getNickname());
            holder.mTvAddr.setText(mFactInfo.getAddress());
            // An address_show of "0" replaces the address with a fixed text instead of the real
            // address.
            if(mFactInfo.getAddress_show().equals("0")){
                holder.mTvAddr.setText("楼主选择隐身");
            }
            holder.mTvDateHeader.setText("发布于 " + mFactInfo.getAdddate());

            List<String> fileList = mFactInfo.getFileList();
            String facttype = mFactInfo.getFacttype();
            // The media layout depends on facttype. Type 1 shows the first image and a 1/N
            // counter, so three files give 1/3. Type 2 hides the counter and address and shows a
            // play button. With a single type 2 file, that file is the video and no cover image is
            // loaded; with two or more files, file 0 is the cover and file 1 the video.
            if(fileList != null && fileList.size() > 0) {
                String url = fileList.get(0);
                if("1".equals(facttype)) {
                    holder.mImgPlay.setVisibility(View.GONE);
                    holder.mTvLength.setText("1/" + fileList.size());
                    holder.mTvAddr.setVisibility(View.VISIBLE);
                    url = fileList.get(0);
                    ImageLoader.getInstance().displayImage(url, holder.mImgPager, mOptions);
                } else if("2".equals(facttype)) {
                    holder.mImgPlay.setVisibility(View.VISIBLE);
                    holder.mTvAddr.setVisibility(View.GONE);
                    holder.mTvLength.setVisibility(View.GONE);
                    if(fileList.size() == 1){
                        // 视频路径
                        url = fileList.get(0);
                        holder.mImgPlay.setTag(url);
                    }else {
                        // 图片地址
                        url = fileList.get(0);
                        // 视频路径
                        String VideoUrl = fileList.get(1);
                        holder.mImgPlay.setTag(VideoUrl);
                        ImageLoader.getInstance().displayImage(url, holder.mImgPager, mOptions);
                    }

                }
            }
            holder.mTvContentHeader.setText(mFactInfo.getContent());

            // The follow button is hidden on your own post; otherwise its icon mirrors
            // isattention. Logged-out users always see the unfollowed icon.
            if(DataManager.getInstance().isLogin()){
                UserInfo myInfo  = DataManager.getInstance().getUserInfo();
                if(myInfo.getUserid().equals(mFactInfo.getUserid())){
                    holder.mImgAttent.setVisibility(View.GONE);
                }else {
                    holder.mImgAttent.setVisibility(View.VISIBLE);
                    if (mFactInfo.getIsattention() == 0) {
                        holder.mImgAttent.setImageResource(R.drawable.ic_attent);
                    } else {
                        holder.mImgAttent.setImageResource(R.drawable.ic_attented);
                    }
                }
            }else {
                holder.mImgAttent.setVisibility(View.VISIBLE);
                holder.mImgAttent.setImageResource(R.drawable.ic_attent);
            }

            // Anonymous posts get an unclickable avatar and an INVISIBLE follow button, which
            // keeps its layout space, unlike GONE.
            if(mFactInfo.getNickname().equals("匿名")){
                holder.mAvatarUserHeader.setClickable(false);
                holder.mImgAttent.setVisibility(View.INVISIBLE);
            } else {
                holder.mAvatarUserHeader.setTag(mFactInfo.getUserid());
            }
            // Only flag values 0 and 1 set an icon; any other value leaves the icon from the
            // holder's previous bind.
            if(mFactInfo.getIspraise() == 0){
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_like);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mTvLike.setCompoundDrawables(drawable, null, null, null);
            }else if(mFactInfo.getIspraise() == 1){
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_liked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mTvLike.setCompoundDrawables(drawable, null, null, null);
            }
            holder.mTvLike.setText(mFactInfo.getPraisenum());

            if(mFactInfo.getIscollection() == 0){
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_focus);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mTvCollect.setCompoundDrawables(drawable, null, null, null);
            }else if(mFactInfo.getIscollection() == 1){
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_focused);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.mTvCollect.setCompoundDrawables(drawable, null, null, null);
            }
            holder.mTvCollect.setText(mFactInfo.getCollectnum());
        } else if(position != 0 && mDataList != null){
            CommentInfo commentInfo = mDataList.get(position - 1);
            String avatar = null;
            if(!StringUtil.isEmpty(commentInfo.getHEADSITE()) && !StringUtil.isEmpty(commentInfo.getHEADNAME())){
                avatar = ApiConstants.AVATAR_URL.replace("{headsite}", commentInfo.getHEADSITE()).replace("{headname}", commentInfo.getHEADNAME());
            }
            holder.mTvNickname.setText(commentInfo.getNICKNAME());
            ImageLoader.getInstance().displayImage(commentInfo.getHeadimage(), holder.mAvatarUser, mAvatarOptions);
            holder.mTvDate.setText(commentInfo.getComment_time());
            holder.mTvContent.setText(commentInfo.getCONTENT());
            // A non-empty to_uid marks a reply. The text gets the 回复 prefix and the target
            // nickname, and BannerDetailAdapter.setTextClick makes that nickname tappable, linked
            // to the shared input box.
            if(!commentInfo.getTo_uid().equals("")) {
                String text = "回复"+commentInfo.getTo_nickname()+":"+commentInfo.getCONTENT();
                holder.mTvContent.setText(text);
                BannerDetailAdapter.setTextClick(mContext, holder.mTvContent, text, commentInfo.getTo_nickname(), commentInfo.getTo_uid(), mFactDetailActivity.mEtComment);
            }
            holder.mTvCommentLikeCount.setText(commentInfo.getPrisenum());
            // Liked comments show the active icon and are disabled, so a second like tap never
            // reaches onClick.
            if(commentInfo.getIs_prise() == 0) {
                holder.mTvCommentLikeCount.setCompoundDrawables(mNormalDrawable, null, null, null);
                holder.mTvCommentLikeCount.setEnabled(true);
            } else {
                holder.mTvCommentLikeCount.setCompoundDrawables(mActiveDrawable, null, null, null);
                holder.mTvCommentLikeCount.setEnabled(false);
            }
            // The tags set here feed onClick: the author uid for the avatar, the ACSKEY for the
            // like count, and the whole CommentInfo for the row.
            holder.mAvatarUser.setTag(commentInfo.getUid());
            holder.mTvCommentLikeCount.setTag(commentInfo.getACSKEY());
            holder.mCommentRootView.setTag(commentInfo);
        }
    }

    /**
     * Sends a like or collect action under "Fact" for the current fact id. On success it resets
     * the activity's page to 1 and reloads the fact, which is how the header flags and counts get
     * updated.
     */
    private void opDetail(String action) {
        if(!DataManager.getInstance().isLogin()) {
            ToastUtil.showToast(mContext, R.string.please_login_first);
            UiHelper.toLoginActivity(mContext);
            return;
        }
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        final Dialog dialog = DialogUtil.showProgressDialog(mContext, 0, R.string.submiting_data);
        HomepageApi.opDetail("Fact", action, userInfo.getUserid(),mFactDetailActivity.mFactAskId, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                dialog.dismiss();
                if(response.isSuccessfull()) {
                    mFactDetailActivity.mPageNo = 1;
                    mFactDetailActivity.loadFactInfo();
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                dialog.dismiss();
                ToastUtil.showToast(mContext, R.string.network_err_info);
            }
        });
    }

    /**
     * One holder serves both row kinds. Only the fields of the inflated layout are looked up and
     * the rest stay null, so code must check the row kind before touching them.
     */
    static class FactDetailViewHolder  extends RecyclerView.ViewHolder {
		private ImageView mImgAttent;
        private ImageView mImgPager;
        private ImageView mImgPlay;
        private TextView mTvLength;
        private CircleAvatarView mAvatarUserHeader;
        private TextView mTvNicknameHeader;
		private TextView mTvAddr;//地址
        private TextView mTvDateHeader;
        private TextView mTvContentHeader;
        private TextView mTvLike;
        private TextView mTvCollect;
        private TextView mTvReport;

        /**
         * Comment-row fields. mCommentRootView is the inflated root itself, so list_item_comment's
         * root must be a LinearLayout for the cast to succeed.
         */
        private LinearLayout mCommentRootView;
        private CircleAvatarView mAvatarUser;
        private TextView mTvNickname;
        private TextView mTvDate;
        private TextView mTvContent;
        private TextView mTvCommentLikeCount;

        /**
         * Looked up by the view_item_comment id inside a comment row and cast to RelativeLayout.
         */
        private RelativeLayout mRootView;
        /**
         * viewType is the layout id returned by getItemViewType, and it decides which set of views
         * is looked up.
         */
        public FactDetailViewHolder(View itemView, int viewType) {
            super(itemView);
            if(viewType == R.layout.layout_fact_detail_header) {
                mImgPager = (ImageView) itemView.findViewById(R.id.ImageView_Pager);
                mImgPlay = (ImageView) itemView.findViewById(R.id.ImageView_Play);
                mTvLength = (TextView) itemView.findViewById(R.id.TextView_Length);
                mAvatarUserHeader = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User_Header);
                mTvNicknameHeader = (TextView) itemView.findViewById(R.id.TextView_Nickname_Header);
                mTvAddr = (TextView) itemView.findViewById(R.id.tv_address);
                mTvDateHeader = (TextView) itemView.findViewById(R.id.TextView_Date_Header);
				mImgAttent = (ImageView) itemView.findViewById(R.id.ImageView_Attent);
                mTvContentHeader = (TextView) itemView.findViewById(R.id.TextView_Content_Header);
                mTvLike = (TextView) itemView.findViewById(R.id.tv_report_fact_like);
                mTvCollect = (TextView) itemView.findViewById(R.id.tv_report_fact_collect);
                mTvReport = (TextView) itemView.findViewById(R.id.tv_report_fact_msg);
            } else {
                mCommentRootView = (LinearLayout) itemView;
                mAvatarUser = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
                mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
                mTvDate = (TextView) itemView.findViewById(R.id.TextView_Date);
                mTvContent = (TextView) itemView.findViewById(R.id.TextView_Content);
                mTvCommentLikeCount = (TextView) itemView.findViewById(R.id.TextView_Like_Count);
				mRootView = (RelativeLayout) itemView.findViewById(R.id.view_item_comment);
            }
        }
    }
}
