/*
 * Binds a LinkedList of activity comments into rows and drives the comment box owned by the
 * ActDetailActivity passed in. Rows and avatars share this adapter as their click listener, and
 * onClick tells them apart by view id, reading the comment or user id stored in each view's tag
 * during binding. Tapping another user's comment switches the activity's EditText to reply mode
 * and records the target in to_uid and mActAcskey. Tapping one's own comment opens a
 * NextPublishDialog that deletes it through HomepageApi.del_ActComment and removes it from the
 * list on success. Replies show a clickable, coloured target nickname built by setTextClick.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.ActCommentInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.main.ActDetailActivity;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

/**
 * 活动详情评论列表的Adapter
 */
public class ActDetailAdapter extends RecyclerView.Adapter<ActDetailAdapter.BannerCommentViewHolder> implements View.OnClickListener{
    private Context mContext;
    private LinkedList<ActCommentInfo> mList;
    private DisplayImageOptions mAvatarOptions;

    /**
     * Uid of the comment being replied to, set when another user's comment is tapped; starts
     * empty, is public, and is also returned by getTo_uid.
     */
    public String to_uid="";
    /**
     * Id of the comment being replied to, set together with to_uid.
     */
    public String mActAcskey="";
    /**
     * Logged-in user captured once in the constructor; it is null if no user was logged in then,
     * and the avatar branch of onClick uses this captured value.
     */
    private UserInfo userInfo;
    /**
     * Activity whose mEtComment and isKeyBoardOpen fields the click handlers read and change
     * directly.
     */
    private ActDetailActivity mActivity;
    public ActDetailAdapter(Context context,ActDetailActivity activity) {
        mContext = context;
        mAvatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        userInfo = DataManager.getInstance().getUserInfo();
        mActivity=activity;
    }

    /**
     * Replaces the held list with the given one and redraws everything; when the old list has
     * items it is emptied first.
     */
    public void setData(LinkedList<ActCommentInfo> list) {
        if(mList != null && !mList.isEmpty()){
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of comments, creating the list on first use; list itself must not be null
     * because addAll is called on it.
     */
    public void addData(LinkedList<ActCommentInfo> list) {
        if(mList == null){
            mList = new LinkedList<>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public BannerCommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment, null);
        int itemId=view.getId();
        Log.e("itemId",""+view.getId());
        BannerCommentViewHolder viewHolder = new BannerCommentViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BannerCommentViewHolder viewHolder, final int position) {
        viewHolder.mCommentRootView.setOnClickListener(this);
        viewHolder.mAvatarUser.setOnClickListener(this);
        // With an empty list the row's content is left untouched.
        if (mList.size()>0){
            final ActCommentInfo info = mList.get(position);
            ImageLoader.getInstance().displayImage(info.getHeadimage(), viewHolder.mAvatarUser, mAvatarOptions);
            viewHolder.mAvatarUser.setTag(info.getUid());
            viewHolder.mTvNickname.setText(info.getNickname());
            viewHolder.mTvContent.setText(info.getContent());
            // A non-empty target uid marks a reply: the text is rebuilt as the two-character reply
            // prefix, target nickname, colon and content, and setTextClick makes the nickname
            // tappable. getTo_uid must not return null here.
            if(!info.getTo_uid().equals("")) {
                String mContent="回复"+info.getTo_nickname()+":"+info.getContent();
                viewHolder.mTvContent.setText(mContent);
                setTextClick(mContext, viewHolder.mTvContent, mContent, info.getTo_nickname(), info.getTo_uid(),mActivity.mEtComment);
            }
            Log.e("to_nickname",info.getTo_nickname()+","+info.getContent()+","+info.getTo_uid());
            viewHolder.mTvDate.setText(info.getComment_time());
            // The avatar tag set above is overwritten here: comments with nickname "匿名" get that
            // literal, which onClick uses to skip the profile jump; all others get the author's
            // uid.
            if(info.getNickname().equals("匿名")){
                viewHolder.mAvatarUser.setTag("匿名");
            }else{
                viewHolder.mAvatarUser.setTag(info.getUid());
            }
            // The row's tag holds the whole comment, so onClick can reply to it or delete it.
            viewHolder.mCommentRootView.setTag(info);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.CircleAvatarView_User:
                String userId = (String)view.getTag();
                // Tapping one's own avatar opens no profile and only resets the comment box. With
                // no user captured at construction, every non-"匿名" avatar opens a profile.
                if(!userId.equals("匿名")) {
                    if(userInfo!=null){
                        if(!userId.equals(userInfo.getUserid())){
                            UiHelper.toUserInfoActivity(mContext, userId);
                        }
                        mActivity.mEtComment.setText("");
                        mActivity.mEtComment.setHint("说点什么吧...");
                    }else {
                        UiHelper.toUserInfoActivity(mContext, userId);
                    }
                }
                break;
            case R.id.comment_item_root:
                // While the keyboard is open, a row tap only cancels the pending reply and hides
                // the keyboard; it neither starts a new reply nor offers deletion.
                if(mActivity.isKeyBoardOpen){
                    mActivity.mEtComment.setHint("说点什么吧...");
                    mActivity.mEtComment.setText("");
                    UiHelper.hideSoftInputWindow(mContext,mActivity.mEtComment,mActivity);
                }else{
                    final ActCommentInfo info= (ActCommentInfo) view.getTag();
                    // Deletion is offered only when logged in and the comment's uid equals the
                    // current user's id.
                    if(DataManager.getInstance().isLogin()&&DataManager.getInstance().getUserInfo().getUserid().equals(info.getUid())){
                        final NextPublishDialog dialog=new NextPublishDialog(mContext);
                        // The dialog's callbacks are repurposed: factClick acts as cancel and
                        // reportClick performs the delete, matching the labels set after show().
                        dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {
                            @Override
                            public void factClick() {
                                dialog.dismiss();
                            }

                            @Override
                            public void reportClick() {
                                HomepageApi.del_ActComment(DataManager.getInstance().getUserInfo().getUserid(),info.getId(), new OnResponseListener<BaseHttpResponse>() {
                                    @Override
                                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                                        if(baseHttpResponse.isSuccessfull()){
                                            // The comment is removed from the list as an object,
                                            // then the whole list is redrawn. When the server
                                            // refuses, the dialog stays open and the response data
                                            // is shown as a message.
                                            mList.remove(info);
                                            int count=getItemCount();
                                            notifyDataSetChanged();
                                            ToastUtil.showToast(mContext, (String) baseHttpResponse.getData());
                                            dialog.dismiss();
                                        }else{
                                            ToastUtil.showToast(mContext, (String) baseHttpResponse.getData());
                                        }
                                    }

                                    @Override
                                    public void onError(ErrorType errorType, String msg) {
                                        dialog.dismiss();
                                        ToastUtil.showToast(mContext, msg);
                                    }
                                });
                            }
                        });
                        dialog.show();
                        dialog.mTvFact.setText("取消");
                        dialog.mTvReport.setText("确定");
                        dialog.mTvTitle.setText("要删除自己的评论吗？");
                    }else{
                        // Reply mode: focus and keyboard go to the activity's box, its text is
                        // cleared, its hint names the author, and the target uid and comment id
                        // are stored for the reply.
                        mActivity.mEtComment.requestFocus();
                        UiHelper.showSoftInputWindow(mContext,mActivity.mEtComment);
                        mActivity.mEtComment.setText("");
                        mActivity.mEtComment.setHint("回复"+info.getNickname()+":");
                        to_uid=info.getUid();
                        mActAcskey=info.getId();
                    }
                }
                break;
        }
    }

    public String getTo_uid(){
        return to_uid;
    }
    /**
     * Wraps content in a span whose characters after a two-character prefix, for the length of
     * to_nickname, are coloured and clickable. For content "回复abc:hi" the span covers indices 2 to
     * 5, that is "abc". Clicking it resets the box, hides the keyboard and opens the target's
     * profile, unless the logged-in user is that target. context must be an Activity because it is
     * cast for hiding the keyboard.
     */
    public static void setTextClick(final Context context, TextView textView, String content, final String to_nickname, final String to_uid,final EditText editText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        Log.e("length",""+content.length());
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(!DataManager.getInstance().isLogin()||!DataManager.getInstance().getUserInfo().getUserid().equals(to_uid)){
                    editText.setText("");
                    editText.setHint("说点什么吧...");
                    UiHelper.hideSoftInputWindow(context,editText, (Activity) context);
                    UiHelper.toUserInfoActivity(context, to_uid);
                }
            }
        }, 2, to_nickname.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFF02ABC2);

        ssb.setSpan(redSpan, 2, to_nickname.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Caches the row's views; the item view itself must be a LinearLayout, and the like count view
     * is hidden on every row.
     */
    static class BannerCommentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mCommentRootView;
        private CircleAvatarView mAvatarUser;
        private TextView mTvNickname;
        private TextView mTvDate;
        private TextView mTvContent;
        private TextView mTvCommentLikeCount;
        private RelativeLayout mRootView;

        public BannerCommentViewHolder(View itemView) {
            super(itemView);
            mCommentRootView = (LinearLayout) itemView;
            mAvatarUser = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            mTvDate = (TextView) itemView.findViewById(R.id.TextView_Date);
            mTvContent = (TextView) itemView.findViewById(R.id.TextView_Content);
            mTvCommentLikeCount = (TextView) itemView.findViewById(R.id.TextView_Like_Count);
            mTvCommentLikeCount.setVisibility(View.INVISIBLE);
            mRootView = (RelativeLayout)itemView.findViewById(R.id.view_item_comment);
        }
    }
}
