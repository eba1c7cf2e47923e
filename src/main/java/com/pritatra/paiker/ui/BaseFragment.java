/*
 * Fragment base that binds annotated views with xUtils whether or not a subclass inflates its own
 * layout. It can also ask the server whether the stored login is still valid and, if the server
 * answers that it is not, log the user out and return to the launch screen.
 */
package com.pritatra.paiker.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.data.DataHelper;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.utils.ToastUtil;

import org.xutils.x;

public class BaseFragment extends Fragment {

    private boolean mInjected = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recording that injection ran here lets onViewCreated skip a second pass.
        mInjected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (!mInjected) {
            // Reached only when a subclass overrode onCreateView without calling this one, so
            // annotated fields are bound into the view that subclass returned.
            x.view().inject(this, this.getView());
        }
    }

    private void checkSign() {
        // Only runs for a logged-in user. A status code of "405" shows the server message, clears
        // stored data, turns off auto-login and opens the launch screen. Network and HTTP errors
        // are ignored.
        if (DataManager.getInstance().isLogin()) {
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            AccountApi.checkSign(userInfo.getUserid(), new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                    if (baseHttpResponse != null) {
                        if ("405".equals(baseHttpResponse.getStatus_code())) {
                            //登陆失效
                            //清空数据
                            ToastUtil.showToast(getActivity(), baseHttpResponse.getMsg());
                            DataHelper.clearDataWhenLoginout(getActivity().getApplication());
                            CommSp.setAutoLogin(getActivity().getApplication(), false);
                            UiHelper.toLaunchActivity(getActivity().getApplication());
                        }
                    }

                }

                @Override
                public void onError(ErrorType type, String errorMessage) {

                }
            });
        }
    }

}
