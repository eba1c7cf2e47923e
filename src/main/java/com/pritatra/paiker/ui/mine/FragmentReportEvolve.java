/*
 * Shows the progress history of one report. onViewCreated keeps the fragment's root view, and
 * initView reads "reportid" from the arguments and finds the list inside that root. loadEvolveInfo
 * then calls HomepageApi.getEvolve with the report id and the current user id, and puts an
 * EvolveAdapter over the returned data. An unsuccessful response and a transport error both show
 * the same retry toast.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.EvolveInfo;
import com.pritatra.paiker.data.entity.response.EvolveInfoResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.mine.adapter.EvolveAdapter;
import com.pritatra.paiker.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_my_report_evolve)
public class FragmentReportEvolve extends BaseFragment {
    private ListView mListView;
    private String mReportId;
    private EvolveInfo mEvolveInfo;
    private View view;
    private String url;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so that initView searches this fragment's own view for the list, not the whole
        // activity.
        this.view = view;
        initView();
    }

    private void initView() {
        // The arguments must hold "reportid" as a String; the cast fails on any other type.
        mReportId = (String) getArguments().get("reportid");
        mListView =  (ListView) view.findViewById(R.id.lv_evolve);

        loadEvolveInfo();
    }

    //获取举报事件进度详情
    private void loadEvolveInfo() {
        final UserInfo userInfo = DataManager.getInstance().getUserInfo();
        url = ApiConstants.URL_EVOLVE
                .replace("{reportid}",mReportId)
                .replace("{uid}",userInfo.getUserid());

        HomepageApi.getEvolve(mReportId, userInfo.getUserid(), new OnResponseListener<EvolveInfoResponse>() {
            @Override
            public void onSuccess(EvolveInfoResponse evolveInfoResponse) {
                if (evolveInfoResponse.isSuccessfull()){
                    mEvolveInfo = evolveInfoResponse.getData();
                    // A new adapter is set on each success, replacing any earlier rows.
                    mListView.setAdapter(new EvolveAdapter(getContext(),mEvolveInfo));
                }else {
                    // The toast reads "服务器连接失败，请重试" ("server connection failed, please retry").
                    // The same text is shown for a failed flag and for a transport error.
                    ToastUtil.showToast(getActivity(),"服务器连接失败，请重试");
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                ToastUtil.showToast(getActivity(),"服务器连接失败，请重试");
            }
        });
    }
}
