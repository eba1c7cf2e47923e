/*
 * Shows the newest system message for the signed-in user and opens the full system-message screen
 * when its row is tapped. Once the view exists, initview binds the row and text views and sets the
 * row's click handler. It then calls loadData, which reads the user id from DataManager and asks
 * HomepageApi for the latest system message. The success callback writes that message's text and
 * send time into the bound views.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.SystemMessageInfo;
import com.pritatra.paiker.data.entity.response.SystemMessageIndexResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.widget.CircleAvatarView;

import org.xutils.view.annotation.ContentView;

/**
 * 消息提醒
 */
@ContentView(R.layout.fragment_msg)
public class FragmentMsg extends BaseFragment {

    private CircleAvatarView circleAvatarView_user;

    private TextView textView_nickname;
    private TextView textView_content;
    private TextView textView_data;
    private String userId;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and the first request run only after the fragment's view has been created, so
        // the lookups find the inflated layout.
        initview();
    }

    private void initview() {
        RelativeLayout rl_system_index = (RelativeLayout) getActivity().findViewById(R.id.rl_system_index);
        circleAvatarView_user = (CircleAvatarView) getActivity().findViewById(R.id.CircleAvatarView_User);
        textView_nickname = (TextView) getActivity().findViewById(R.id.TextView_Nickname);
        textView_content = (TextView) getActivity().findViewById(R.id.TextView_content);
        textView_data = (TextView) getActivity().findViewById(R.id.TextView_data);
        rl_system_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MsgDetailActivity.class);
                // Passes "system" under MsgDetailActivity.DETAIL_TYPE so the opened screen
                // receives which kind of message list was chosen.
                intent.putExtra(MsgDetailActivity.DETAIL_TYPE, "system");
                startActivity(intent);
            }
        });
        loadData();
    }

    private void loadData() {
        // The user id is read again from DataManager on every load rather than cached across
        // loads.
        userId = DataManager.getInstance().getUserInfo().getUserid();
        //获取最新系统消息
        HomepageApi.getSystemMessageNew(userId, new OnResponseListener<SystemMessageIndexResponse>() {
            @Override
            public void onSuccess(SystemMessageIndexResponse systemMessageIndexResponse) {
                // Only the message text and send time are copied from the returned data bean into
                // the row.
                SystemMessageInfo.DataBean data = systemMessageIndexResponse.getData();
                textView_content.setText(data.getMessage());
                textView_data.setText(data.getSend_time());
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {

            }
        });
    }

}
