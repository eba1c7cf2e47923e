/*
 * Loads the list of fact categories and shows them in a vertical RecyclerView. A logged-in user's
 * id selects the user-specific endpoint; otherwise the general one is used. xUtils injects the
 * layout and views. onViewCreated registers with EventBus and calls initViews, which sets up the
 * adapter and starts the first load. Pull-to-refresh and a FactTypeUpdateEvent both reload the
 * list. Each load cancels the previous request, and onDestroy cancels the last one and unregisters
 * from EventBus.
 */
package com.pritatra.paiker.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.fact.FactClassifyResponse;
import com.pritatra.paiker.data.entity.fact.FactClassifyWrapperInfo;
import com.pritatra.paiker.data.event.FactTypeUpdateEvent;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.main.adapter.SquareListAdapter;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_square)
public class SquareFragment extends BaseFragment {
    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    private SquareListAdapter mAdapter;

    private BaseRequest mBaseRequest;

    public static SquareFragment newInstance() {
        SquareFragment fragment = new SquareFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling here keeps a late response from updating the refresh layout and adapter after
        // the fragment is destroyed.
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the reload and its view updates run
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshList(FactTypeUpdateEvent event) {
        loadSquaretList();
    }

    private void initViews() {
        if (mAdapter == null) {
            mAdapter = new SquareListAdapter(getActivity());
            mRecyclerView.setAdapter(mAdapter);
        }
        // The layout manager is set on every initViews call; it is vertical and not reversed.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        loadSquaretList();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSquaretList();
            }
        });
    }

    private void loadSquaretList() {
        // Only one category request is kept; a pending one is cancelled before the next starts.
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }

        // Login status chooses the endpoint, and the user id is passed only when logged in.
        if (DataManager.getInstance().isLogin()) {
            UserInfo user = DataManager.getInstance().getUserInfo();

            mBaseRequest = HomepageApi.getMainFactUser(user.getUserid(), new OnResponseListener<FactClassifyResponse>() {
                @Override
                public void onSuccess(FactClassifyResponse response) {
                    // The spinner is stopped first, so it ends whether the server reports success
                    // or failure.
                    mRefreshLayout.setRefreshing(false);
                    if (response.isSuccessfull()) {
                        List<FactClassifyWrapperInfo> wrapperList = response.getData();
                        // setData receives the whole response list, so each load replaces what is
                        // shown rather than appending.
                        mAdapter.setData(wrapperList);
                    } else {
                        mRefreshLayout.setRefreshing(false);
                        ToastUtil.showToast(getActivity(), response.getMsg());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    mRefreshLayout.setRefreshing(false);
                    // Transport errors show the generic network error string, not errorMessage.
                    ToastUtil.showToast(getActivity(), R.string.network_err_info);
                }
            });
        } else {
            // Logged-out path; it has the same success and error handling as the logged-in branch.
            mBaseRequest = HomepageApi.getMainFact(new OnResponseListener<FactClassifyResponse>() {
                @Override
                public void onSuccess(FactClassifyResponse response) {
                    mRefreshLayout.setRefreshing(false);
                    if (response.isSuccessfull()) {
                        List<FactClassifyWrapperInfo> wrapperList = response.getData();
                        mAdapter.setData(wrapperList);
                    } else {
                        ToastUtil.showToast(getActivity(), response.getMsg());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    mRefreshLayout.setRefreshing(false);
                    ToastUtil.showToast(getActivity(), R.string.network_err_info);
                }
            });
        }
    }
}
