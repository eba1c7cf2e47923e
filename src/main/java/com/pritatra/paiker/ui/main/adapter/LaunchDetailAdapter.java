/*
 * Shows the comments of a detail screen as RecyclerView rows and turns taps into actions on the
 * hosting LaunchDetailActivity. It reads and writes that activity's comment box mEtComment,
 * keyboard flag isKeyBoardOpen and type mType directly. Tapping an avatar opens that user's
 * profile unless the comment is anonymous. Tapping a row first closes an open keyboard; otherwise
 * it either offers to delete the current user's own comment through HomepageApi or prepares a
 * reply, leaving the target in to_uid and mBannerAcskey. Replies show their target's nickname as a
 * clickable coloured span built by setTextClick.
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
import com.pritatra.paiker.data.entity.fact.BannerCommtInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.main.LaunchDetailActivity;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

/**
 * 详情页评论列表
 */
public class LaunchDetailAdapter extends RecyclerView.Adapter<LaunchDetailAdapter.BannerCommentViewHolder> implements View.OnClickListener{

    private Context mContext;
    /**
     * Takes over the list object passed to setData or addData; deletion removes entries from it
     * directly.
     */
    private LinkedList<BannerCommtInfo> mList;
    private DisplayImageOptions mAvatarOptions;
    /**
     * Read once at construction and used by avatar clicks, while row clicks and the reply span ask
     * DataManager again at tap time.
     */
    private UserInfo userInfo;

    /**
     * Uid of the comment author chosen as the reply target by the last row tap; empty until the
     * first such tap.
     */
    public String to_uid = "";
    private LaunchDetailActivity mActivity;

    /**
     * Acskey of the comment chosen as the reply target, set together with to_uid.
     */
    public String mBannerAcskey = "";

    public LaunchDetailAdapter(Context context, LaunchDetailActivity activity) {
        mContext = context;
        mAvatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        userInfo = DataManager.getInstance().getUserInfo();
        mActivity = activity;
    }

    /**
     * Clears the old list before swapping references, so the new list must not be the same object
     * as the held one, or it is emptied too.
     */
    public void setData(LinkedList<BannerCommtInfo> list) {
        if (mList != null && !mList.isEmpty()){
            mList.clear();
        }
        mList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends a page to the held list, creating the list if absent; the page must not be null.
     */
    public void addData(LinkedList<BannerCommtInfo> list) {
        if (mList == null) {
            mList = new LinkedList<>();
        }
        mList.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public BannerCommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment, null);
        int itemId = view.getId();
        Log.e("itemId",""+itemId);
        return new BannerCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BannerCommentViewHolder viewHolder, int i) {

        // Listeners are reattached on every bind; the tags set below tell onClick which comment
        // and which user a view belongs to.
        viewHolder.mCommentRootView.setOnClickListener(this);
        viewHolder.mAvatarUser.setOnClickListener(this);

        // Guards only against an empty list; position i is taken to be in range.
        if (mList.size() > 0) {
            final BannerCommtInfo info = mList.get(i);

            ImageLoader.getInstance().displayImage(info.getHeadimage(),
                    viewHolder.mAvatarUser, mAvatarOptions);
            viewHolder.mAvatarUser.setTag(info.getUid());
            viewHolder.mTvNickname.setText(info.getNickname());
            viewHolder.mTvContent.setText(info.getContent());
            // A non-empty to_uid marks a reply. The content becomes "回复" + target nickname + ":" +
            // content, and the nickname part is made clickable; to_uid must not be null here.
            if (!info.getTo_uid().equals("")){
                String mContent = "回复" + info.getTo_nickname() + ":" + info.getContent();
                viewHolder.mTvContent.setText(mContent);
                setTextClick(mContext,viewHolder.mTvContent, mContent,info.getTo_nickname(),info.getTo_uid(),mActivity.mEtComment);
            }
            Log.e("to_nickname",info.getTo_nickname()+","+info.getContent()+","+info.getTo_uid());
            viewHolder.mTvDate.setText(info.getComment_time());

            // This later tag replaces the one set above, so anonymous comments carry the marker
            // "匿名", which onClick ignores.
            if (info.getNickname().equals("匿名")){
                viewHolder.mAvatarUser.setTag("匿名");
            }else {
                viewHolder.mAvatarUser.setTag(info.getUid());
            }

            viewHolder.mCommentRootView.setTag(info);//整体根据设置点击
        }
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Anonymous markers do nothing. A logged-in user opens profiles other than their own,
            // and the comment box is reset to the default hint either way; a guest always opens
            // the profile.
            case R.id.CircleAvatarView_User:
                String userId = (String) view.getTag();
                if (!userId.equals("匿名")){
                    if (userInfo != null) {//已登录
                        if (!userId.equals(userInfo.getUserid())) {
                            UiHelper.toUserInfoActivity(mContext, userId);
                        }
                        mActivity.mEtComment.setText("");
                        mActivity.mEtComment.setHint("说点什么吧...");
                    } else {
                        UiHelper.toUserInfoActivity(mContext, userId);
                    }
                }
                break;

            case R.id.comment_item_root://整体根据设置点击

                // While the keyboard is open, a row tap only cancels the reply in progress and
                // hides the keyboard; the next tap performs the real action.
                if (mActivity.isKeyBoardOpen == true){
                    mActivity.mEtComment.setHint("说点什么吧...");
                    mActivity.mEtComment.setText("");
                    UiHelper.hideSoftInputWindow(mContext,mActivity.mEtComment,mActivity);
                }else {
                    final BannerCommtInfo info = (BannerCommtInfo) view.getTag();
                    // A logged-in user's own comment offers deletion. The dialog's buttons are
                    // relabelled so mTvFact reads cancel and mTvReport reads confirm, which is why
                    // factClick only dismisses and reportClick deletes.
                    if (DataManager.getInstance().isLogin() && DataManager.getInstance().getUserInfo().getUserid().equals(info.getUid())){
                        final NextPublishDialog dialog = new NextPublishDialog(mContext);
                        dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {
                                                          @Override
                                                          public void factClick() {
                                                              dialog.dismiss();
                                                          }

                                                          @Override
                                                          public void reportClick() {
                                                              String del_action = "";
                                                              // The delete action follows the activity's mType:
                                                              // "banner" and "notice" each map to their own
                                                              // action, and any other type sends an empty action.
                                                              if (mActivity.mType.equals("banner")) {
                                                                  del_action = "del_nav_comment";
                                                              } else if (mActivity.mType.equals("notice")) {
                                                                  del_action = "del_notice_comment";
                                                              }
                                                              HomepageApi.del_BannerComment(DataManager.getInstance().getUserInfo().getUserid(),
                                                                      info.getAcskey(),del_action, new OnResponseListener<BaseHttpResponse>() {

                                                                          @Override
                                                                          public void onSuccess(BaseHttpResponse baseHttpResponse) {
                                                                              if (baseHttpResponse.isSuccessfull()){
                                                                                  // On success the comment is removed from the held
                                                                                  // list by equals, all rows rebind and the server's
                                                                                  // data is shown as a toast, so that data must be a
                                                                                  // String. On a failed response the dialog stays
                                                                                  // open.
                                                                                  mList.remove(info);
                                                                                  int itemCount = getItemCount();
                                                                                  notifyDataSetChanged();
                                                                                  ToastUtil.showToast(mContext,(String) baseHttpResponse.getData());
                                                                                  dialog.dismiss();
                                                                              }else {
                                                                                  ToastUtil.showToast(mContext,(String) baseHttpResponse.getData());
                                                                              }
                                                                          }

                                                                          @Override
                                                                          public void onError(ErrorType errorType, String errorMessage) {
                                                                              // Transport errors close the dialog and show the
                                                                              // message.
                                                                              dialog.dismiss();
                                                                              ToastUtil.showToast(mContext,errorMessage);
                                                                          }
                                                                      });


                                                           }

                                                      });
                        dialog.show();
                        dialog.mTvFact.setText("取消");
                        dialog.mTvReport.setText("确定");
                        dialog.mTvTitle.setText("要删除自己的评论吗？");
                    }else {
                        // Someone else's comment, or any comment for a guest, starts a reply. The
                        // box is focused, the keyboard opens, the hint names the author, and the
                        // author and the comment's acskey are recorded as the reply target.
                        mActivity.mEtComment.requestFocus();
                        UiHelper.showSoftInputWindow(mContext, mActivity.mEtComment);
                        mActivity.mEtComment.setText("");
                        mActivity.mEtComment.setHint("回复"+info.getNickname()+":");

                        to_uid = info.getUid();
                        mBannerAcskey = info.getAcskey();
                    }
                }
                break;
        }
    }

    /**
     * Returns the reply target set by the last row tap, or "" before any.
     */
    public String getTo_uid(){
        return to_uid;
    }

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
            // The inflated root itself is the row layout, cast to LinearLayout; it receives the
            // row click listener.
            mCommentRootView = (LinearLayout)itemView;
            mAvatarUser = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            mTvDate = (TextView) itemView.findViewById(R.id.TextView_Date);
            mTvContent = (TextView) itemView.findViewById(R.id.TextView_Content);
            mTvCommentLikeCount = (TextView) itemView.findViewById(R.id.TextView_Like_Count);
            // The like count is hidden but keeps its space.
            mTvCommentLikeCount.setVisibility(View.INVISIBLE);
            mRootView = (RelativeLayout)itemView.findViewById(R.id.view_item_comment);
        }
    }

    /**
     * Styles the reply prefix in text, which must start with the two characters "回复" followed by
     * to_nickname. Example: to_nickname "Tom" gives "回复Tom:hi", and both spans cover indices 2 to
     * 5, exactly "Tom".
     */
    public static void setTextClick(final Context context, TextView textView, String text, final String to_nickname, final String to_uid, final EditText editText) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        Log.e("length",""+text.length());

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                // Opens the target's profile unless the logged-in user is the target: a guest
                // always goes, and a logged-in user only for someone else. Before leaving it
                // clears the reply box and hides the keyboard; context must be an Activity for the
                // cast.
                if ((DataManager.getInstance().isLogin() && !DataManager.getInstance().getUserInfo().getUserid().equals(to_uid))||!DataManager.getInstance().isLogin()){
                    editText.setText("");
                    editText.setHint("说点什么吧...");
                    UiHelper.hideSoftInputWindow(context,editText, (Activity) context);//隐藏键盘
                    UiHelper.toUserInfoActivity(context,to_uid);
                }



            }
        };
        ssb.setSpan(clickableSpan, 2, to_nickname.length() + 2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Colour for the nickname, an ARGB literal applied to the same range as the clickable
        // span.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xff02abc2);
        ssb.setSpan(redSpan, 2, to_nickname.length() + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
        // LinkMovementMethod is what delivers taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
