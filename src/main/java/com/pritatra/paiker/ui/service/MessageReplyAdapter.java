/*
 * Binds a list of reply messages into rows built from list_item_msg_reply and turns taps on those
 * rows into actions. Each clickable view stores its row position in its tag, and the adapter's
 * single onClick reads that tag back to find the entity. The reply button posts an
 * EventMessageComment on EventBus, but only when all five fields it needs are non-empty, and the
 * cover area opens a detail screen for source types "1" to "3". The activity replaces the rows
 * through setData and appends to them through addData.
 */
package com.pritatra.paiker.ui.service;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.MessageReplyInfoEntity;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageReplyAdapter extends RecyclerView.Adapter<MessageReplyAdapter.MsgReplyViewHolder> implements View.OnClickListener {
    /**
     * Null until setData or addData is first called; getItemCount counts a null list as 0 rows.
     */
    private List<MessageReplyInfoEntity> mDataList;
    private Context mContext;
    private DisplayImageOptions mOptions;


    public MessageReplyAdapter(Context context) {
        mContext = context;
        // A single placeholder image serves for a missing URL, a failed load and a load in
        // progress, and loaded images are cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_fact)
                .showImageOnFail(R.drawable.bg_fact)
                .showImageOnLoading(R.drawable.bg_fact)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public MsgReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.list_item_msg_reply, null);
        MsgReplyViewHolder viewHolder = new MsgReplyViewHolder(itemView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(MsgReplyViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage(mDataList.get(position).getAvatar(), holder.CircleAvatarView_User, mOptions);
        // The position is set again on every bind, so a recycled view's tag always matches the row
        // it now shows.
        holder.CircleAvatarView_User.setTag(position);
        holder.CircleAvatarView_User.setOnClickListener(this);

        holder.TextView_Nickname.setText(mDataList.get(position).getNickname());
        // The "@" name comes from the signed-in user's data, not from the row, so every row shows
        // the same name.
        holder.iv_to_nickname.setText("@" + DataManager.getInstance().getUserIdInfo().getNickname());
        holder.TextView_data.setText(mDataList.get(position).getSend_time());
        holder.TextView_Content.setText(mDataList.get(position).getMessage());
        holder.tv_img_context.setText(mDataList.get(position).getContent());

        ImageLoader.getInstance().displayImage(mDataList.get(position).getCover(), holder.ImageView_First, mOptions);

        holder.button_msg_reply.setOnClickListener(this);
        holder.button_msg_reply.setTag(position);


        holder.ll_iv.setOnClickListener(this);
        holder.ll_iv.setTag(position);


    }

    /**
     * Empties the current list in place rather than replacing it, then redraws.
     */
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

    /**
     * Keeps the given list itself, which may be null; getItemCount then reports 0 rows.
     */
    public void setData(List<MessageReplyInfoEntity> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use and skips a null page, so appending never adds null rows.
     */
    public void addData(List<MessageReplyInfoEntity> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (list != null){
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        // Views are told apart by resource id, and each case reads the row position from the tag
        // set in onBindViewHolder.
        switch (v.getId()) {
            case R.id.CircleAvatarView_User:
                int p1 = (Integer)v.getTag();
                break;

            case R.id.button_msg_reply:

                int p2 = (Integer)v.getTag();

                MessageReplyInfoEntity mrInfo = mDataList.get(p2);
                // The event is posted only if the row's reply type, uid, comment id, reply id and
                // nickname are all non-empty; otherwise the tap does nothing.
                if(!StringUtil.isEmpty(mrInfo.getReply_type())&&!StringUtil.isEmpty(mrInfo.getUid())&&
                        !StringUtil.isEmpty(mrInfo.getComment_id())&&!StringUtil.isEmpty(mrInfo.getReply_id())&&!StringUtil.isEmpty(mrInfo.getNickname())){
                    EventBus.getDefault().post(new EventMessageComment(mrInfo.getReply_type(),mrInfo.getReply_id(),mrInfo.getUid(),mrInfo.getComment_id(),mrInfo.getNickname()));
                }
                break;
            case R.id.ll_iv:

                int p3 = (Integer)v.getTag();

                // For example, source_type "2" opens the detail screen with "2" and the row's
                // source_id; a value outside "1" to "3" does nothing.
                if (mDataList.get(p3).getSource_type().equals("1")) {
                    UiHelper.toNewDetailActivity(mContext, "1", mDataList.get(p3).getSource_id());
                } else if (mDataList.get(p3).getSource_type().equals("2")) {
                    UiHelper.toNewDetailActivity(mContext, "2", mDataList.get(p3).getSource_id());
                } else if (mDataList.get(p3).getSource_type().equals("3")) {
                    UiHelper.toNewDetailActivity(mContext, "3", mDataList.get(p3).getSource_id());
                }
                break;

        }

    }

    /**
     * Looks up each row view once when the holder is created, so binding only fills in values.
     */
    public class MsgReplyViewHolder extends RecyclerView.ViewHolder {
        private CircleAvatarView CircleAvatarView_User;
        private TextView TextView_Nickname;
        private TextView TextView_data;
        private TextView TextView_Content;
        private TextView tv_img_context;
        private ImageView ImageView_First;
        private ImageView button_msg_reply;
        private TextView iv_to_nickname;
        private LinearLayout ll_iv;

        public MsgReplyViewHolder(View itemView) {
            super(itemView);
            CircleAvatarView_User = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            TextView_Nickname = (TextView) itemView.findViewById(R.id.TextView_Nickname);
            TextView_data = (TextView) itemView.findViewById(R.id.TextView_data);
            iv_to_nickname = (TextView) itemView.findViewById(R.id.iv_to_nickname);
            TextView_Content = (TextView) itemView.findViewById(R.id.TextView_Content);
            tv_img_context = (TextView) itemView.findViewById(R.id.tv_img_context);
            ImageView_First = (ImageView) itemView.findViewById(R.id.ImageView_First);
            button_msg_reply = (ImageView) itemView.findViewById(R.id.button_msg_reply);
            ll_iv = (LinearLayout) itemView.findViewById(R.id.ll_iv);

        }
    }
}
