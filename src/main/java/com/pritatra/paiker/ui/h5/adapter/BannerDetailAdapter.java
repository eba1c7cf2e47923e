/*
 * Binds each BannerCommtInfo in the comment list of a banner or notice detail page to a row
 * showing avatar, nickname, text and time. The adapter itself is the single click listener and
 * tells avatar taps from row taps by view id. Row taps work with the owning BannerDetailActivity's
 * comment box and keyboard flag. They close the keyboard, offer to delete the user's own comment
 * through HomepageApi, or set up a reply by storing the target uid and comment key in public
 * fields. For reply comments, setTextClick makes the target nickname clickable and coloured.
 */
package com.pritatra.paiker.ui.h5.adapter;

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
import com.pritatra.paiker.ui.h5.BannerDetailActivity;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

/***
 * 评论列表
 */
public class BannerDetailAdapter extends RecyclerView.Adapter<BannerDetailAdapter.BannerCommentViewHolder> implements View.OnClickListener {
    /**
     * Null until setData or addData runs; getItemCount reports that state as zero items.
     */
    private LinkedList<BannerCommtInfo> mList;
    private Context mContext;
    private DisplayImageOptions mAvatarOptions;
    /**
     * Snapshot of the logged-in user taken at construction and never refreshed; it may be null,
     * and onClick handles that case.
     */
    private UserInfo userInfo;
    /**
     * Reply target uid and comment key, set when a row of someone else's comment is tapped. Both
     * start empty and can be read from outside the adapter.
     */
    public String to_uid = "";
    public String mBannerAcskey = "";
    private BannerDetailActivity mActivity;

    public BannerDetailAdapter(Context context, BannerDetailActivity activity) {
        mContext = context;
        mAvatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();

        userInfo = DataManager.getInstance().getUserInfo();
        mActivity = activity;
    }

    /**
     * The list object passed earlier is emptied in place, then replaced by reference with list.
     * Passing the same instance again therefore leaves the adapter empty.
     */
    public void setData(LinkedList<BannerCommtInfo> list) {
        if (mList != null && !mList.isEmpty()) {
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends after any existing items, creating the list on first use. The whole list is redrawn
     * rather than only the new range.
     */
    public void addData(LinkedList<BannerCommtInfo> list) {
        if (mList == null) {
            mList = new LinkedList<>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public BannerCommentViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated without a parent, so inflate does not apply the layout params declared on the
        // row root.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment, null);
        int id = itemView.getId();
        Log.e("itemId", id + "");
        BannerCommentViewHolder holder = new BannerCommentViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(BannerCommentViewHolder holder, int i) {
        // Listeners are attached on every bind; onClick tells the two views apart by their ids.
        holder.mCommentRootView.setOnClickListener(this);
        holder.mAvatarUser.setOnClickListener(this);
        if (mList.size() > 0) {
            BannerCommtInfo mBannerCommtInfo = mList.get(i);
            ImageLoader.getInstance().displayImage(mBannerCommtInfo.getHeadimage(), holder.mAvatarUser, mAvatarOptions);

            holder.mAvatarUser.setTag(mBannerCommtInfo.getUid());
            holder.mTvNickname.setText(mBannerCommtInfo.getNickname());

            holder.mTvContent.setText(mBannerCommtInfo.getContent());
            // A non-empty to_uid marks a reply, and the text becomes 回复 + target nickname + ":" +
            // content. For example, target "Ann" and content "hi" give "回复Ann:hi", and
            // setTextClick then makes "Ann" clickable.
            if (!mBannerCommtInfo.getTo_uid().equals("")) {
                String mContent = "回复" + mBannerCommtInfo.getTo_nickname() + ":" + mBannerCommtInfo.getContent();
                holder.mTvContent.setText(mContent);
                setTextClick(mContext, holder.mTvContent, mContent, mBannerCommtInfo.getTo_nickname(), mBannerCommtInfo.getTo_uid(), mActivity.mEtComment);

            }
            Log.e("to_nickname", mBannerCommtInfo.getTo_nickname() + "," + mBannerCommtInfo.getContent() + "," + mBannerCommtInfo.getTo_uid());
            holder.mTvDate.setText(mBannerCommtInfo.getComment_time());
            // For an anonymous nickname, this overwrites the uid tag set above with the marker 匿名,
            // which onClick checks so that no profile opens.
            if (mBannerCommtInfo.getNickname().equals("匿名")) {
                holder.mAvatarUser.setTag("匿名");
            } else {
                holder.mAvatarUser.setTag(mBannerCommtInfo.getUid());
            }

            // The row carries its whole comment, so onClick can read the uid, nickname and acskey
            // from it.
            holder.mCommentRootView.setTag(mBannerCommtInfo);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Avatar taps open the tapped user's profile unless the tag is the anonymous marker. A
     * logged-in user tapping their own avatar stays on the page. In both logged-in cases the
     * comment box is reset to its empty hint.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.CircleAvatarView_User:
                String userId = ((String) view.getTag());
                if (!userId.equals("匿名")) {
                    if (userInfo != null) {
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
            // When the keyboard is open, a row tap only clears the box and closes the keyboard.
            // The comment is acted on only when the keyboard is closed.
            case R.id.comment_item_root:
                if (mActivity.isKeyBoardOpen) {
                    mActivity.mEtComment.setHint("说点什么吧...");
                    mActivity.mEtComment.setText("");
                    UiHelper.hideSoftInputWindow(mContext, mActivity.mEtComment, mActivity);
                } else {
                    final BannerCommtInfo info = (BannerCommtInfo) view.getTag();
                    // An own comment requires being logged in with a matching uid. It gets a
                    // delete confirmation, where factClick simply closes the dialog and
                    // reportClick sends the delete request.
                    if (DataManager.getInstance().isLogin()
                            && DataManager.getInstance().getUserInfo().getUserid().equals(info.getUid())) {
                        final NextPublishDialog dialog = new NextPublishDialog(this.mContext);
                        dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {
                            @Override
                            public void factClick() {
                                dialog.dismiss();
                            }

                            @Override
                            public void reportClick() {
                                String del_action = "";
                                // The action depends on the activity's mType: "banner" sends
                                // del_nav_comment and "notice" sends del_notice_comment. Any other
                                // type sends an empty action.
                                if (mActivity.mType.equals("banner")) {
                                    del_action = "del_nav_comment";
                                } else if (mActivity.mType.equals("notice")) {
                                    del_action = "del_notice_comment";
                                }
                                HomepageApi.del_BannerComment(DataManager.getInstance().getUserInfo().getUserid(),
                                        info.getAcskey(), del_action, new OnResponseListener<BaseHttpResponse>() {
                                            @Override
                                            public void onSuccess(BaseHttpResponse baseHttpResponse) {
                                                if (baseHttpResponse.isSuccessfull()) {
                                                    // On success the comment is removed locally and the
                                                    // list redrawn. getData is cast to String, so the
                                                    // reply is expected to carry its message there in
                                                    // both branches.
                                                    mList.remove(info);
                                                    getItemCount();
                                                    notifyDataSetChanged();
                                                    ToastUtil.showToast(mContext, (String) baseHttpResponse.getData());
                                                    dialog.dismiss();
                                                } else {
                                                    ToastUtil.showToast(mContext, (String) baseHttpResponse.getData());
                                                }
                                            }

                                            @Override
                                            public void onError(ErrorType errorType, String errorMessage) {
                                                // A failed request closes the dialog, whereas an
                                                // unsuccessful reply leaves it open for another try.
                                                dialog.dismiss();
                                                ToastUtil.showToast(mContext, errorMessage);

                                            }
                                        });
                            }
                        });
                        // The labels and title are replaced after show(), turning the dialog's two
                        // buttons into cancel and confirm for deletion.
                        dialog.show();
                        dialog.mTvFact.setText("取消");
                        dialog.mTvReport.setText("确定");
                        dialog.mTvTitle.setText("要删除自己的评论吗？");
                    } else {
                        // Someone else's comment, or no login: the comment box is focused, the
                        // keyboard shown, and this comment's uid and acskey remembered as the
                        // reply target.
                        mActivity.mEtComment.requestFocus();
                        UiHelper.showSoftInputWindow(mContext, mActivity.mEtComment);
                        mActivity.mEtComment.setText("");
                        mActivity.mEtComment.setHint("回复" + info.getNickname() + ":");
                        to_uid = info.getUid();
                        mBannerAcskey = info.getAcskey();
                    }
                }
                break;
        }
    }

    public String getTo_uid() {
        return to_uid;
    }

    /**
     * Styles the nickname inside a "回复<nickname>:..." string. Both spans start at index 2, just
     * after the two-character 回复 prefix, and cover to_nickname.length() characters, so "Ann" spans
     * indices 2 to 5. A tap clears the comment box, hides the keyboard and opens to_uid's profile,
     * unless to_uid is the logged-in user. The cast requires context to be an Activity.
     * LinkMovementMethod is what lets the clickable span receive taps.
     */
    public static void setTextClick(final Context context, TextView textView, String content, String to_nickname, final String to_uid, final EditText editText) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        Log.e("length", content.length() + "");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 点击自己的昵称不跳转
                if (DataManager.getInstance().isLogin()
                        && DataManager.getInstance().getUserInfo().getUserid().equals(to_uid)) {

                } else {
                    editText.setText("");
                    editText.setHint("说点什么吧...");
                    UiHelper.hideSoftInputWindow(context,editText,(Activity)context);
                    UiHelper.toUserInfoActivity(context,to_uid);
                }
            }
        }, 2, to_nickname.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Colours the same nickname range that the click span covers.
        ForegroundColorSpan span = new ForegroundColorSpan(0xff02ABC2);
        ssb.setSpan(span, 2, to_nickname.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Caches the row's views. The inflated root itself serves as the LinearLayout row click
     * target, and the like count is hidden on every row.
     */
    static class BannerCommentViewHolder extends RecyclerView.ViewHolder {
        private CircleAvatarView mAvatarUser;
        private RelativeLayout mRootView;
        private TextView mTvNickname, mTvDate, mTvCommentLikeCount, mTvContent;

        private LinearLayout mCommentRootView;

        public BannerCommentViewHolder(View itemView) {
            super(itemView);

            mCommentRootView = (LinearLayout) itemView;

            mAvatarUser = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            mTvNickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            mTvDate = (TextView) itemView.findViewById(R.id.TextView_Date);
            mTvContent = (TextView) itemView.findViewById(R.id.TextView_Content);
            mTvCommentLikeCount = (TextView) itemView.findViewById(R.id.TextView_Like_Count);

            mTvCommentLikeCount.setVisibility(View.INVISIBLE);
            mRootView = (RelativeLayout) itemView.findViewById(R.id.view_item_comment);
        }
    }
}
