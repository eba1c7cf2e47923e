/*
 * Shows replies to the user's content in a RecyclerView and handles taps on each row's avatar,
 * reply button and source preview. onBindViewHolder stores the row position as a tag on each
 * clickable view, and the single onClick reads it back to find the ReplyInfo.DataBean. Tapping
 * reply makes the container layout from the constructor visible and passes the reply's fields to
 * the ReplyListener. Tapping the avatar or the preview opens another screen and hides that layout
 * again. The data list is managed through setData, addData and clear, as in the other list
 * adapters.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.ReplyInfo;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.main.FactDetailActivity;
import com.pritatra.paiker.ui.main.ReportDetailActivity;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MsgReplyAdapter extends RecyclerView.Adapter<MsgReplyAdapter.MsgReplyViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<ReplyInfo.DataBean> mDataList;
    private DisplayImageOptions mOptions;
    /**
     * This container is shown only by the reply button and hidden by avatar and preview taps; the
     * adapter never reads its contents.
     */
    private LinearLayout mll_content_parent;
    private ReplyListener mReplyListener;


    public MsgReplyAdapter(Context mContext, LinearLayout ll_content_parent, ReplyListener replyListener) {
        this.mContext = mContext;
        mll_content_parent = ll_content_parent;
        mReplyListener = replyListener;

        // The same bg_fact drawable covers empty URLs, failed loads and loading, and images are
        // cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_fact)
                .showImageOnFail(R.drawable.bg_fact)
                .showImageOnLoading(R.drawable.bg_fact)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public MsgReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_msg_reply, null);
        MsgReplyViewHolder holder = new MsgReplyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MsgReplyViewHolder holder, int position) {

        ImageLoader.getInstance().displayImage(mDataList.get(position).getHead_image(), holder.CircleAvatarView_User, mOptions);
        // Positions are stored as tags at bind time and read back in onClick, so this one listener
        // can serve every row.
        holder.CircleAvatarView_User.setTag(position);
        holder.CircleAvatarView_User.setOnClickListener(this);

        holder.TextView_Nickname.setText(mDataList.get(position).getNickname());
        holder.TextView_data.setText(mDataList.get(position).getComment_time());
        holder.TextView_Content.setText(mDataList.get(position).getContent());
        holder.tv_img_context.setText(mDataList.get(position).getSource_content());
        ImageLoader.getInstance().displayImage(mDataList.get(position).getSource_image(), holder.ImageView_First, mOptions);
        holder.button_msg_reply.setOnClickListener(this);
        holder.button_msg_reply.setTag(position);

        holder.ll_iv.setOnClickListener(this);
        holder.ll_iv.setTag(position);

    }

    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;

    }

    public void setData(List<ReplyInfo.DataBean> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    public void addData(List<ReplyInfo.DataBean> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // The tapped view is told apart by its resource id, since all three kinds of clickable
        // view share this listener.
        switch (v.getId()) {
            case R.id.CircleAvatarView_User:
                // The tag is an Integer set in onBindViewHolder; the cast unboxes it.
                int position = (int) v.getTag();
                UiHelper.toUserInfoActivity(mContext, mDataList.get(position).getUid());
                mll_content_parent.setVisibility(View.GONE);
                break;
            case R.id.button_msg_reply:
                // The layout is shown before the listener is called, and the listener gets the
                // nickname, uid, type and source id of the tapped reply.
                mll_content_parent.setVisibility(View.VISIBLE);
                int reply_position = (int) v.getTag();
                mReplyListener.reply(mDataList.get(reply_position).getNickname(),
                        mDataList.get(reply_position).getUid(),
                        mDataList.get(reply_position).getType(),
                        mDataList.get(reply_position).getSource_id());
                break;
            case R.id.ll_iv:
                int turn_position = (int) v.getTag();
                // The type string picks the target: "1" opens FactDetailActivity with "fact_id",
                // "2" opens ReportDetailActivity with "report_id", and "3" and "4" open the banner
                // detail page. Any other value opens nothing.
                if (mDataList.get(turn_position).getType().equals("1")) {
                    Intent intent = new Intent(mContext, FactDetailActivity.class);
                    intent.putExtra("fact_id", mDataList.get(turn_position).getSource_id());
                    mContext.startActivity(intent);
                } else if (mDataList.get(turn_position).getType().equals("2")) {

                    Intent intent = new Intent(mContext, ReportDetailActivity.class);
                    intent.putExtra("report_id", mDataList.get(turn_position).getSource_id());
                    mContext.startActivity(intent);

                } else if (mDataList.get(turn_position).getType().equals("3")) {

                    // Types "3" and "4" differ only in the last argument, "banner" versus
                    // "notice"; both pass the source URL and id.
                    UiHelper.toBannerDetailActivity(mContext, "详情", mDataList.get(turn_position).getSource_url(), mDataList.get(turn_position).getSource_id(), "banner");

                } else if (mDataList.get(turn_position).getType().equals("4")) {
                    UiHelper.toBannerDetailActivity(mContext, "详情", mDataList.get(turn_position).getSource_url(), mDataList.get(turn_position).getSource_id(), "notice");
                }
                // The container is hidden after every preview tap, whether or not a screen was
                // opened.
                mll_content_parent.setVisibility(View.GONE);
                break;
        }
    }

    public class MsgReplyViewHolder extends RecyclerView.ViewHolder {

        private CircleAvatarView CircleAvatarView_User;
        private TextView TextView_Nickname;
        private TextView TextView_data;
        private TextView TextView_Content;
        private TextView tv_img_context;
        private ImageView ImageView_First;
        private ImageView button_msg_reply;
        private LinearLayout ll_iv;


        public MsgReplyViewHolder(View itemView) {
            super(itemView);
            CircleAvatarView_User = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            TextView_Nickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            TextView_data = (TextView) itemView.findViewById(R.id.TextView_data);
            TextView_Content = (TextView) itemView.findViewById(R.id.TextView_Content);
            tv_img_context = (TextView) itemView.findViewById(R.id.tv_img_context);
            ImageView_First = (ImageView) itemView.findViewById(R.id.ImageView_First);
            button_msg_reply = (ImageView) itemView.findViewById(R.id.button_msg_reply);
            ll_iv = (LinearLayout) itemView.findViewById(R.id.ll_iv);
        }

    }

    /**
     * Implemented by the host screen to start a reply; the adapter calls it only from the reply
     * button.
     */
    public interface ReplyListener {
        void reply(String nick_name, String uid, String type, String source_id);
    }
}
