package com.pritatra.paiker.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.MsgTabInfoEntity;
import com.pritatra.paiker.data.entity.response.MsgTabInfoResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.main.EventMainShare;
import com.pritatra.paiker.ui.mine.MsgDetailActivity;
import com.pritatra.paiker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;

/**
 * 消息中心
 */

@ContentView(R.layout.fragment_message_tab)
public class MessageTabFragment extends BaseFragment implements View.OnClickListener {

    private SwipeRefreshLayout srl_msg;
    private RelativeLayout rl_msg_auditing; // 稽查消息栏
    private RelativeLayout rl_msg_system; // 系统消息栏
    private RelativeLayout rl_msg_good; // 获赞与回复
    private RelativeLayout rl_msg_comment;//评论消息
    private RelativeLayout rl_msg_reply;//警察消息

    private TextView tv_msg_auditing; // 稽查消息内容
    private TextView tv_msg_system; // 系统消息内容
    private TextView tv_msg_good; // 获赞与回复内容
    private TextView tv_msg_comment;//评论内容
    private TextView tv_msg_reply;//警察内容

    private ImageView msg_remind_report;//举报未读消息
    private ImageView msg_remind_system;//系统未读消息
    private ImageView msg_remind_prise;//点赞未读消息
    private ImageView msg_remind_comment;//评论未读消息
    private ImageView msg_remind_cop;//警察未读消息


    String noRead_report = "0";
    String noRead_system = "0";
    String noRead_praise = "0";
    String noRead_comment = "0";
    String noRead_cop = "0";


    public MessageTabFragment() {

    }

    public static MessageTabFragment newInstance() {
        return new MessageTabFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        srl_msg = (SwipeRefreshLayout) getActivity().findViewById(R.id.srl_msg);

        rl_msg_auditing = (RelativeLayout) getActivity().findViewById(R.id.rl_msg_auditing);
        rl_msg_system = (RelativeLayout) getActivity().findViewById(R.id.rl_msg_system);
        rl_msg_good = (RelativeLayout) getActivity().findViewById(R.id.rl_msg_good);
        rl_msg_comment = (RelativeLayout) getActivity().findViewById(R.id.rl_msg_comment);

        rl_msg_reply = (RelativeLayout) getActivity().findViewById(R.id.rl_msg_reply);

        tv_msg_auditing = (TextView) getActivity().findViewById(R.id.tv_msg_auditing);
        tv_msg_system = (TextView) getActivity().findViewById(R.id.tv_msg_system);
        tv_msg_good = (TextView) getActivity().findViewById(R.id.tv_msg_good);
        tv_msg_comment = (TextView) getActivity().findViewById(R.id.tv_msg_comment);
        tv_msg_reply = (TextView) getActivity().findViewById(R.id.tv_msg_reply);

        msg_remind_report = (ImageView) getActivity().findViewById(R.id.msg_remind_report);
        msg_remind_system = (ImageView) getActivity().findViewById(R.id.msg_remind_system);
        msg_remind_prise = (ImageView) getActivity().findViewById(R.id.msg_remind_prise);
        msg_remind_comment = (ImageView) getActivity().findViewById(R.id.msg_remind_comment);
        msg_remind_cop = (ImageView) getActivity().findViewById(R.id.msg_remind_cop);



        rl_msg_auditing.setOnClickListener(this);
        rl_msg_system.setOnClickListener(this);
        rl_msg_good.setOnClickListener(this);
        rl_msg_comment.setOnClickListener(this);
        rl_msg_reply.setOnClickListener(this);


        srl_msg.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (DataManager.getInstance().isLogin()) {

                    getMsgInfo();

                } else {
                    tv_msg_auditing.setVisibility(View.GONE);
                    tv_msg_system.setVisibility(View.GONE);
                    tv_msg_good.setVisibility(View.GONE);
                    tv_msg_comment.setVisibility(View.GONE);
                    tv_msg_reply.setVisibility(View.GONE);

                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                    srl_msg.setRefreshing(false);
                }
            }
        });

        if (DataManager.getInstance().isLogin()) {
            srl_msg.setRefreshing(true);
            getMsgInfo();
        } else {

            tv_msg_auditing.setVisibility(View.GONE);
            tv_msg_system.setVisibility(View.GONE);
            tv_msg_good.setVisibility(View.GONE);
            tv_msg_comment.setVisibility(View.GONE);
            tv_msg_reply.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_msg_auditing: // 稽查消息
                if (DataManager.getInstance().isLogin()) {
                    Intent intent = new Intent(getContext(), MsgDetailActivity.class);
                    intent.putExtra("type", "report");
                    startActivity(intent);
                    msg_remind_report.setImageResource(R.drawable.icon_new_next);
                    noRead_report = "0";
                    isClean();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            case R.id.rl_msg_system: // 系统消息
                if (DataManager.getInstance().isLogin()) {
                    Intent intent = new Intent(getContext(), MsgDetailActivity.class);
                    intent.putExtra("type", "system");
                    startActivity(intent);
                    msg_remind_system.setImageResource(R.drawable.icon_new_next);
                    noRead_system = "0";
                    isClean();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            case R.id.rl_msg_good: // 获赞与回复
                if (DataManager.getInstance().isLogin()) {
                    Intent intent = new Intent(getContext(), PraiseReplyActivity.class);
                    startActivity(intent);
                    msg_remind_prise.setImageResource(R.drawable.icon_new_next);
                    noRead_praise = "0";
                    isClean();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            case R.id.rl_msg_comment: // 评论消息
                if (DataManager.getInstance().isLogin()) {
                    Intent intent = new Intent(getContext(), MessageReplyActivity.class);
                    intent.putExtra("type", "Comment");
                    startActivity(intent);
                    msg_remind_comment.setImageResource(R.drawable.icon_new_next);
                    noRead_comment = "0";
                    isClean();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            case R.id.rl_msg_reply: // 警察回复消息
                if (DataManager.getInstance().isLogin()) {
                    Intent intent = new Intent(getContext(), MessageReplyActivity.class);
                    intent.putExtra("type", "PoliceComment");
                    startActivity(intent);
                    msg_remind_cop.setImageResource(R.drawable.icon_new_next);
                    noRead_cop = "0";
                    isClean();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            default:
                break;
        }
    }

    // 获取消息信息
    private void getMsgInfo() {
        srl_msg.setRefreshing(true);
        String userId = DataManager.getInstance().getUserInfo().getUserid();
        HomepageApi.getMsgTabInfo(userId, new OnResponseListener<MsgTabInfoResponse>() {
            @Override
            public void onSuccess(MsgTabInfoResponse msgTabInfoResponse) {
                srl_msg.setRefreshing(false);
                MsgTabInfoEntity entity = msgTabInfoResponse.getData();
                if (entity.getReport().getMessage().length() > 0) {
                    rl_msg_auditing.setVisibility(View.VISIBLE);
                    tv_msg_auditing.setText(entity.getReport().getMessage());
                    if (!entity.getReport().getNot_read_count().equals("0")) {
                        msg_remind_report.setImageResource(R.drawable.icon_main_tab_point);
                        noRead_report = entity.getReport().getNot_read_count();
                    } else {
                        msg_remind_report.setImageResource(R.drawable.icon_new_next);
                    }
                }

                if (entity.getSystem().getMessage().length() > 0) {
                    rl_msg_system.setVisibility(View.VISIBLE);
                    tv_msg_system.setText(entity.getSystem().getMessage());
                    if (!entity.getSystem().getNot_read_count().equals("0")) {
                        msg_remind_system.setImageResource(R.drawable.icon_main_tab_point);
                        noRead_system = entity.getSystem().getNot_read_count();
                    } else {
                        msg_remind_system.setImageResource(R.drawable.icon_new_next);
                    }
                }

                if (entity.getPraise().getMessage().length() > 0) {
                    rl_msg_good.setVisibility(View.VISIBLE);
                    tv_msg_good.setText(entity.getPraise().getMessage());
                    if (!entity.getPraise().getNot_read_count().equals("0")) {
                        msg_remind_prise.setImageResource(R.drawable.icon_main_tab_point);
                        noRead_praise = entity.getPraise().getNot_read_count();
                    } else {
                        msg_remind_prise.setImageResource(R.drawable.icon_new_next);
                    }
                }

                if (entity.getComment().getMessage().length() > 0) {
                    rl_msg_comment.setVisibility(View.VISIBLE);
                    tv_msg_comment.setText(entity.getComment().getMessage());
                    if (!entity.getComment().getNot_read_count().equals("0")) {
                        msg_remind_comment.setImageResource(R.drawable.icon_main_tab_point);
                        noRead_comment = entity.getComment().getNot_read_count();
                    } else {
                        msg_remind_comment.setImageResource(R.drawable.icon_new_next);
                    }
                }

                if (entity.getPolice_comment().getMessage().length() > 0) {
                    rl_msg_reply.setVisibility(View.VISIBLE);
                    tv_msg_reply.setText(entity.getPolice_comment().getMessage());
                    if (!entity.getPolice_comment().getNot_read_count().equals("0")) {
                        msg_remind_cop.setImageResource(R.drawable.icon_main_tab_point);
                        noRead_cop = entity.getPolice_comment().getNot_read_count();
                    } else {
                        msg_remind_cop.setImageResource(R.drawable.icon_new_next);
                    }
                }

                tv_msg_auditing.setVisibility(View.VISIBLE);
                tv_msg_system.setVisibility(View.VISIBLE);
                tv_msg_good.setVisibility(View.VISIBLE);
                tv_msg_comment.setVisibility(View.VISIBLE);
                tv_msg_reply.setVisibility(View.VISIBLE);

                isClean();
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                srl_msg.setRefreshing(false);
                tv_msg_auditing.setVisibility(View.GONE);
                tv_msg_system.setVisibility(View.GONE);
                tv_msg_good.setVisibility(View.GONE);
                tv_msg_comment.setVisibility(View.GONE);
                tv_msg_reply.setVisibility(View.GONE);
            }
        });
    }

    public void onclickRefreshing() {
        srl_msg.setRefreshing(true);
        getMsgInfo();
    }

    //判断是否更改 一键清除按钮
    public void isClean() {
        if (noRead_report.equals("0") && noRead_system.equals("0") && noRead_praise.equals("0") && noRead_comment.equals("0") && noRead_cop.equals("0")) {
            EventBus.getDefault().post(new EventMainShare("isClean", "yes"));
        } else {
            EventBus.getDefault().post(new EventMainShare("isClean", "no"));
        }
    }
}
