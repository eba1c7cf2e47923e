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
import com.pritatra.paiker.data.entity.PraiseInfoEntity;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 获赞与回复类别的adapter
 */

public class PraiseReplyAdapter extends RecyclerView.Adapter<PraiseReplyAdapter.MsgReplyViewHolder> implements View.OnClickListener {
    private Context mContext;

    private List<PraiseInfoEntity> mDataList;
    private DisplayImageOptions mOptions;

    public PraiseReplyAdapter(Context context) {
        mContext = context;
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
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.list_item_msg_reply, null);
        MsgReplyViewHolder viewHolder = new MsgReplyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MsgReplyViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage(mDataList.get(position).getAvatar(), holder.CircleAvatarView_User, mOptions);
        holder.CircleAvatarView_User.setTag(position);
        holder.CircleAvatarView_User.setOnClickListener(this);//头像点击事件

        holder.TextView_Nickname.setText(mDataList.get(position).getNickname()); // 用户名
        holder.button_msg_reply.setVisibility(View.GONE);

        holder.iv_to_nickname.setText("@"+ DataManager.getInstance().getUserIdInfo().getNickname());
        holder.TextView_data.setText(mDataList.get(position).getSend_time()); // 时间
        holder.TextView_Content.setText("赞了你");
        holder.tv_img_context.setText(mDataList.get(position).getContent());
        ImageLoader.getInstance().displayImage(mDataList.get(position).getCover(), holder.ImageView_First, mOptions);
        holder.button_msg_reply.setOnClickListener(this);
        holder.button_msg_reply.setTag(position);

        holder.ll_iv.setOnClickListener(this);
        holder.ll_iv.setTag(position);//iv点击
    }

    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setData(List<PraiseInfoEntity> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    public void addData(List<PraiseInfoEntity> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<PraiseInfoEntity>();
        }
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.CircleAvatarView_User: // 头像点击事件
                int position = (int) v.getTag();//获取到tag
                break;
            case R.id.ll_iv: //  ll_iv点击事件
                int positionIv = (int) v.getTag();//获取到tag
                if (mDataList.get(positionIv).getSource_type().equals("1")) {
                    UiHelper.toNewDetailActivity(mContext, "1", mDataList.get(positionIv).getSource_id());
                } else if (mDataList.get(positionIv).getSource_type().equals("2")) {
                    UiHelper.toNewDetailActivity(mContext, "2", mDataList.get(positionIv).getSource_id());
                } else if (mDataList.get(positionIv).getSource_type().equals("3")) {
                    UiHelper.toNewDetailActivity(mContext, "3", mDataList.get(positionIv).getSource_id());
                }
                break;

        }
    }

    public class MsgReplyViewHolder extends RecyclerView.ViewHolder {
        private CircleAvatarView CircleAvatarView_User; // 用户头像
        private TextView TextView_Nickname;//用户昵称
        private TextView TextView_data;//用户时间
        private TextView iv_to_nickname;//消息昵称
        private TextView TextView_Content; //内容
        private TextView tv_img_context;// 文字
        private ImageView ImageView_First; // 图片首图
        private ImageView button_msg_reply; // 回复用 未使用
        private LinearLayout ll_iv; // 点击跳转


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
