/*
 * Shows a paged home feed for the chosen category tab and place, and keeps the tab bar, a floating
 * bar and in-list video playback in step with scrolling. HomepageApi.getMainItem is called with
 * the main_type held in the shared DataManager place info and the current page. Replies fill or
 * extend MainAdapter. The twenty tab TextViews are labelled by a MainTagResponse event. A tab
 * click or an EventBar "bar" event stores that tag's id as main_type, resets page to 1 and
 * reloads. The place comes from the location callback or from a three-list popup, both resolved
 * against the tree parsed from the city_select.json asset, and a road key and token are then
 * fetched when logged in.
 */
package com.pritatra.paiker.ui.main.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.MainTagEntity;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.SelectEntity;
import com.pritatra.paiker.data.entity.response.MainTagResponse;
import com.pritatra.paiker.data.entity.response.NewMainItemResponse;
import com.pritatra.paiker.data.entity.response.RoadIndoKeyResponse;
import com.pritatra.paiker.data.event.FactTypeUpdateEvent;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.main.EventBar;
import com.pritatra.paiker.ui.main.EventObservableScrollView;
import com.pritatra.paiker.ui.main.EventWeather;
import com.pritatra.paiker.ui.main.adapter.CitySeleceAdapter;
import com.pritatra.paiker.ui.main.adapter.MainAdapter;
import com.pritatra.paiker.utils.ListenPlayVideoView;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.utils.WiFiConntectUtils;
import com.pritatra.paiker.widget.ObservableScrollView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils binds the layout through ContentView and the fields through ViewInject. EventBus
 * subscribers below are live from onViewCreated until onDestroy.
 */
@ContentView(R.layout.fragment_new_square)
public class NewMainTabFragment extends BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;

    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView mRecyclerView;
    /**
     * Created once in initViews and kept while the field is non-null, so a recreated view reuses
     * the same adapter.
     */
    private MainAdapter mAdapter;

    @ViewInject(R.id.ImageButton_Search)
    private ImageButton ImageButton_Search;

    /**
     * Set on each onResume from the Wi-Fi state. autoPlayVideo acts only when it is true.
     */
    private boolean mWIFIType = false;
    /**
     * Slot i shows the tag at position i of response.getData(). Tags past the twentieth get no
     * slot, and slots past the list size are hidden.
     */
    private TextView[] tv_bars = new TextView[20];
    /**
     * Last MainTagResponse received. Tab clicks and "bar" events read tag ids from it by slot
     * index, so it must be set before a tab is chosen.
     */
    private MainTagResponse response;

    @ViewInject(R.id.hsv_frag_bar)
    private ObservableScrollView hsv_frag_bar;
    @ViewInject(R.id.TextView_City)
    private TextView mTvCity;

    /**
     * Province, city and district tree rebuilt from the asset by each getCity call. The ProId,
     * cityId and DistrictId stored in the place info are indexes into its three nested levels.
     */
    private SelectEntity mSelectEntity;

    private LocationClient mLocationClient;
    private ListView pro,city,dis;
    private PopupWindow citySelect;
    private CitySeleceAdapter adapter1,adapter2,adapter3;
    @ViewInject(R.id.ll_float)
    private LinearLayout ll_float;

    /**
     * Starts true and turns false once a district picked in the popup gets a successful road key
     * reply. From then on, location callbacks are ignored, so they do not overwrite the manual
     * choice.
     */
    private boolean is_BDGPS = true;

    public static NewMainTabFragment newInstance(){
        return new NewMainTabFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with unregister in onDestroy rather than onDestroyView, so the fragment stays
        // subscribed while its view is gone.
        EventBus.getDefault().register(this);
        initViews();
        initLoc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Wi-Fi state is read only here, so a change while the fragment stays resumed is seen only
        // on the next resume.
        if (WiFiConntectUtils.isWifiConnected(getContext())){
            mWIFIType = true;
        }else {
            mWIFIType = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing list video when the fragment leaves the foreground.
        autoPauseVideo(mRecyclerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels a pending feed request so its callback does not run against a destroyed
        // fragment.
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshList(FactTypeUpdateEvent event) {
        // Reloads with the current main_type and the current page, which is not reset here. A page
        // other than 1 is appended to the existing items.
        loadSquaretList();
    }

    private void initViews() {
        // The bars are looked up in the activity's view hierarchy, not in this fragment's view, so
        // the activity layout must hold tv_bar_0 to tv_bar_19.
        tv_bars[0] = getActivity().findViewById(R.id.tv_bar_0);
        tv_bars[1] = getActivity().findViewById(R.id.tv_bar_1);
        tv_bars[2] = getActivity().findViewById(R.id.tv_bar_2);
        tv_bars[3] = getActivity().findViewById(R.id.tv_bar_3);
        tv_bars[4] = getActivity().findViewById(R.id.tv_bar_4);
        tv_bars[5] = getActivity().findViewById(R.id.tv_bar_5);
        tv_bars[6] = getActivity().findViewById(R.id.tv_bar_6);
        tv_bars[7] = getActivity().findViewById(R.id.tv_bar_7);
        tv_bars[8] = getActivity().findViewById(R.id.tv_bar_8);
        tv_bars[9] = getActivity().findViewById(R.id.tv_bar_9);
        tv_bars[10] = getActivity().findViewById(R.id.tv_bar_10);
        tv_bars[11] = getActivity().findViewById(R.id.tv_bar_11);
        tv_bars[12] = getActivity().findViewById(R.id.tv_bar_12);
        tv_bars[13] = getActivity().findViewById(R.id.tv_bar_13);
        tv_bars[14] = getActivity().findViewById(R.id.tv_bar_14);
        tv_bars[15] = getActivity().findViewById(R.id.tv_bar_15);
        tv_bars[16] = getActivity().findViewById(R.id.tv_bar_16);
        tv_bars[17] = getActivity().findViewById(R.id.tv_bar_17);
        tv_bars[18] = getActivity().findViewById(R.id.tv_bar_18);
        tv_bars[19] = getActivity().findViewById(R.id.tv_bar_19);

        if (mAdapter == null){
            mAdapter = new MainAdapter(getActivity());
            mRecyclerView.setAdapter(mAdapter);
        }

        // Fixed label shown until the location callback or the popup sets a district name.
        mTvCity.setText("杭州市");
        loadSquaretList();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 1, resets the load-more footer and clears the
                // adapter. The reload then replaces the list rather than appending to it.
                page = 1;
                mRecyclerView.resetLoadingState();
                mAdapter.cleanData();
                loadSquaretList();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is raised before the request, and loadSquaretList treats any
                // page other than 1 as data to append.
                page++;
                loadSquaretList();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, every video is paused and then the second attached child
                // is toggled. During a fling, videos are only paused. Dragging changes nothing.
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE :
                        autoPauseVideo(recyclerView);
                        autoPlayVideo(recyclerView);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        autoPauseVideo(recyclerView);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int firstItemPosition;
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    //获取第一个可见的itemPosition
                    firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    // visibleCount takes the adapter's total item count, not the number of visible
                    // rows, and it bounds the loop in autoPauseVideo.
                    firstVisible = linearManager.findFirstVisibleItemPosition();
                    visibleCount = linearManager.getItemCount();

                    // Once the row at position 0 has scrolled away (first visible position 1 or
                    // more, e.g. 3), the floating bar is shown and item 1 is rebound. At position
                    // 0 the bar is hidden.
                    if (firstItemPosition >= 1) {
                        ll_float.setVisibility(View.VISIBLE);
                        mAdapter.notifyItemChanged(1);
                    }else {
                        ll_float.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Clears every slot before the listeners are wired and slot 0 is marked.
        setSelected();
        for (int i=0;i<tv_bars.length;i++){
            // Copied into a final local so the anonymous listener can capture the slot index.
            final int finalI = i;
            tv_bars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected();
                    tv_bars[finalI].setSelected(true);
                    // Stores the tag id at this slot as main_type. The page reset and adapter
                    // clear that follow make the reload start a fresh list for the new tag.
                    DataManager.getInstance().getPlaceInfo().setMain_type(response.getData().get(finalI).getId()+"");
                    page = 1;
                    mAdapter.cleanData();
                    mAdapter.setBar(finalI);
                    loadSquaretList();
                }
            });
        }
        mTvCity.setOnClickListener(this);
        ImageButton_Search.setOnClickListener(this);
        // Slot 0 starts as the highlighted tab.
        tv_bars[0].setSelected(true);

        hsv_frag_bar.setOnScollChangedListener(new ObservableScrollView.OnScollChangedListener() {
            @Override
            public void onScrollChanged(final ObservableScrollView scrollView, final int x, final int y,
                                        int oldx, int oldy) {
                // Sends the tag bar's scroll offset to the adapter on the UI thread.
                // onEventObservableScrollView moves this bar the other way, to a posted position.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      mAdapter.setScollChanged(x,y);
                    }
                });
            }
        });

    }

    /**
     * Only clears the selected state of all twenty slots. Callers then select the one they want.
     */
    private void setSelected(){
        for (int i=0;i<tv_bars.length;i++){
            tv_bars[i].setSelected(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs both when the fragment is hidden and when it is shown again, so videos are paused
        // either way.
        autoPauseVideo(mRecyclerView);
    }

    /**
     * Looks only at attached child index 1, which is a view slot and not an adapter position. If
     * that child's player is playing it is paused, otherwise it is started, and it does nothing
     * off Wi-Fi.
     */
    public void autoPlayVideo(RecyclerView view) {
        if (view != null && view.getChildAt(1) != null && view.getChildAt(1).findViewById(R.id.videoplayer) != null && mWIFIType) {
            VideoView videoPlayerStandard = (VideoView) view.getChildAt(1).findViewById(R.id.videoplayer);
            if (videoPlayerStandard.isPlaying()) {
                videoPlayerStandard.pause();
            }else {
                videoPlayerStandard.start();
            }
        }
    }

    /**
     * Walks child indexes 0 to visibleCount-1, and the null checks skip indexes with no attached
     * child. Before the first scroll callback visibleCount is 0, so nothing is paused.
     */
    public void autoPauseVideo(RecyclerView view){
        for (int i=0;i<visibleCount;i++){
            if (view != null && view.getChildAt(i) != null
                    && view.getChildAt(i).findViewById(R.id.videoplayer) != null) {
                ListenPlayVideoView videoPlayerStandard = (ListenPlayVideoView) view.getChildAt(i)
                        .findViewById(R.id.videoplayer);
                if (videoPlayerStandard.isPlaying()) {
                    videoPlayerStandard.pause();
                }
            }
        }
    }

    /**
     * Holds only the most recent feed request, so it can be cancelled before a new one or on
     * destroy.
     */
    private BaseRequest mBaseRequest = null;
    public int firstVisible = 0;
    public int visibleCount = 0;
    /**
     * One-based. Page 1 replaces the adapter data and any other page appends to it.
     */
    public int page = 1;
    private void loadSquaretList() {
        // Cancelling the previous request means that after quick tab switches only the latest
        // request updates the list.
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
        mBaseRequest = HomepageApi.getMainItem(DataManager.getInstance().getPlaceInfo().getMain_type(),page, new OnResponseListener<NewMainItemResponse>() {
            @Override
            public void onSuccess(NewMainItemResponse response) {
                mRefreshLayout.setRefreshing(false);
                if (response.isSuccessfull()) {
                    List<NewMainItemEntity> wrapperList = response.getData();
                    // A null list is passed on to the adapter as it is.
                    if (page == 1) {
                        mAdapter.setData(wrapperList);
                    } else {
                        mAdapter.addData(wrapperList);
                    }

                    // A reply of 10 or more items counts as a full page and keeps load-more on.
                    // Fewer, e.g. 7, or null shows the no-more footer.
                    if (wrapperList != null && wrapperList.size() >= 10) {
                        mRecyclerView.loadMoreSuccess();
                    } else {
                        mRecyclerView.showLoadingComplete(R.string.data_no_more);
                    }
                } else {
                    // A server-side failure stops the spinner, puts the footer into its error
                    // state and toasts the server's message.
                    mRefreshLayout.setRefreshing(false);
                    mRecyclerView.showLoadingError();
                    ToastUtil.showToast(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                // A network error only stops the spinner and toasts. The footer state is left as
                // it was.
                mRefreshLayout.setRefreshing(false);
                ToastUtil.showToast(getActivity(), R.string.network_err_info);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.TextView_City:
                showCitySelect();
                break;
            case R.id.ImageButton_Search:
                UiHelper.toSearchActivity(getContext());
                break;
        }
    }

    private void showCitySelect(){
        // Reparses the asset each time the popup opens, so mSelectEntity is set even if no
        // location ever arrived. The three adapters share the same tree and differ by level 1, 2
        // or 3.
        getCity();
        View popWindow = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_cityselect,null);
        pro = popWindow.findViewById(R.id.list_select_1);
        city = popWindow.findViewById(R.id.list_select_2);
        dis = popWindow.findViewById(R.id.list_select_3);

        adapter1 = new CitySeleceAdapter(getContext(),mSelectEntity,1);
        adapter2 = new CitySeleceAdapter(getContext(),mSelectEntity,2);
        adapter3 = new CitySeleceAdapter(getContext(),mSelectEntity,3);
        pro.setAdapter(adapter1);
        city.setAdapter(adapter2);
        dis.setAdapter(adapter3);

        pro.setDivider(null);
        city.setDivider(null);
        dis.setDivider(null);
        // The popup is full width and 500 pixels high, and it is focusable.
        citySelect = new PopupWindow(popWindow,ViewGroup.LayoutParams.MATCH_PARENT,500,true);
        citySelect.setTouchable(true);
        // Returning false lets every touch go on to the popup's own handling.
        citySelect.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        citySelect.setBackgroundDrawable(new BitmapDrawable());
        citySelect.showAsDropDown(mTvCity);
    }

    /**
     * Has no threadMode, so it runs on the poster's thread. "bar" repeats a tab click for the
     * posted index, which must be below 20 and below the tag list size. "pause" pauses videos, and
     * other codes are ignored.
     */
    @Subscribe
    public void onEventBar(EventBar eventBar){
        if (eventBar.getCode().equals("bar")){
            int i  = eventBar.getData();
            setSelected();
            tv_bars[i].setSelected(true);
            DataManager.getInstance().getPlaceInfo().setMain_type(response.getData().get(i).getId()+"");
            page = 1;
            mAdapter.cleanData();
            mAdapter.setBar(i);
            loadSquaretList();
        }else if (eventBar.getCode().equals("pause")){
            autoPauseVideo(mRecyclerView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventObservableScrollView(EventObservableScrollView event){
        // Scrolls the tag bar to the posted offset.
        hsv_frag_bar.scrollTo(event.getX(),event.getY());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTag(MainTagResponse event){
            // Slots past the list size are hidden, and this method does not make a slot visible
            // again if a later list is longer.
            response = event;
            for (int i = 0;i<tv_bars.length;i++){
                if (i < event.getData().size()){
                    tv_bars[i].setText(event.getData().get(i).getName());
                }else {
                    tv_bars[i].setVisibility(View.GONE);
                }
            }
    }

    @Subscribe
    public void onEvent(CitySeleceAdapter.FinishActivity event){
        // Tag 1, a province: loads the city list and hides districts. Tag 2, a city: shows the
        // district list. Tag 3, a district: sets the label from the indexes stored in place info,
        // closes the popup and, when logged in, fetches the road key for the district code.
        switch (event.getTag()){
            case 1:
                adapter2.setPlaceInfo(event.getPlaceInfo());
                city.setAdapter(adapter2);
                city.setVisibility(View.VISIBLE);
                dis.setVisibility(View.GONE);
                break;
            case 2:
                adapter3.setPlaceInfo(event.getPlaceInfo());
                dis.setAdapter(adapter3);
                dis.setVisibility(View.VISIBLE);
                break;
            case 3:
                mTvCity.setText(mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId())
                        .getData().get(DataManager.getInstance().getPlaceInfo().getcityId())
                        .getData().get(DataManager.getInstance().getPlaceInfo().getDistrictId()).getName());
                citySelect.dismiss();
                if (DataManager.getInstance().isLogin()) {
                    HomepageApi.getRoadInfoVersion(DataManager.getInstance().getPlaceInfo().getDistrictCode(), new OnResponseListener<RoadIndoKeyResponse>() {
                        @Override
                        public void onSuccess(RoadIndoKeyResponse roadIndoKeyResponse) {
                            if (roadIndoKeyResponse.isSuccessfull()) {
                                DataManager.getInstance().getPlaceInfo().setKey(roadIndoKeyResponse.getData().getRoad_key());
                                DataManager.getInstance().getPlaceInfo().setToken(roadIndoKeyResponse.getData().getToken());
                                // Only a successful reply for a manual pick turns off location
                                // updates. A failed or unsuccessful reply leaves them active.
                                is_BDGPS = false;
                            }
                        }

                        @Override
                        public void onError(ErrorType errorType, String errorMessage) {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Puts item n at the top with zero offset, then switches the layout manager to stack from the
     * end.
     */
    public static void MoveToPosition(LinearLayoutManager manager, int n) {
        manager.scrollToPositionWithOffset(n, 0);

        manager.setStackFromEnd(true);
    }


    /**
     * 以下为定位
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Skips null fixes and every callback after a manual district pick has received its
            // road key.
            if (location != null && is_BDGPS) {
                mTvCity.setText(location.getDistrict());
                // The label is first set to the district, which may be null, and then falls back
                // to the fixed name.
                if (location.getDistrict() == null){
                    mTvCity.setText("杭州市");
                }
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                Log.e("srp",latitude+"------------"+longitude);
                // Posts the city for the weather display and stores latitude, longitude and city
                // as strings in CommSp.
                EventBus.getDefault().post(new EventWeather(location.getCity()));
                CommSp.setLatitude(getActivity(), latitude);
                CommSp.setLongitude(getActivity(), longitude);
                CommSp.setLocCity(getActivity(),location.getCity());
                // Rebuilds the tree on each fix before the name lookups below.
                getCity();
                int i;
                // Linear search by exact name. With no matching province, ProId keeps its earlier
                // value and the city and district searches use that index.
                for (i = 0;i<mSelectEntity.getData().size();i++) {
                    if (mSelectEntity.getData().get(i).getName().equals(location.getProvince())) {
                        DataManager.getInstance().getPlaceInfo().setProCode(mSelectEntity.getData().get(i).getCode());
                        DataManager.getInstance().getPlaceInfo().setProId(i);
                        break;
                    }
                }
                // Searches only the cities of the province just chosen and stores both the code
                // and the index.
                for (i = 0;i < mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId()).getData().size();i++){
                    if (mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId())
                            .getData().get(i).getName().equals(location.getCity())){
                        DataManager.getInstance().getPlaceInfo().setCityCode(mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId())
                                .getData().get(i).getCode());
                        DataManager.getInstance().getPlaceInfo().setcityId(i);
                        break;
                    }
                }
                // Searches that city's districts. The district code found here is what the road
                // key request below sends.
                for (i = 0;i < mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId())
                        .getData().get(DataManager.getInstance().getPlaceInfo().getcityId()).getData().size();i++){
                    if (mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId())
                            .getData().get(DataManager.getInstance().getPlaceInfo().getcityId()).getData().get(i).getName()
                            .equals(location.getDistrict())){
                        DataManager.getInstance().getPlaceInfo().setDistrictCode(mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId())
                                .getData().get(DataManager.getInstance().getPlaceInfo().getcityId()).getData().get(i).getCode());
                        DataManager.getInstance().getPlaceInfo().setDistrictId(i);
                        break;
                    }
                }
                // Same road key fetch as the popup path, but success here leaves is_BDGPS
                // unchanged, so later fixes keep updating the place.
                if (DataManager.getInstance().isLogin()) {
                    HomepageApi.getRoadInfoVersion(DataManager.getInstance().getPlaceInfo().getDistrictCode(), new OnResponseListener<RoadIndoKeyResponse>() {
                        @Override
                        public void onSuccess(RoadIndoKeyResponse roadIndoKeyResponse) {
                            if (roadIndoKeyResponse.isSuccessfull()) {
                                DataManager.getInstance().getPlaceInfo().setKey(roadIndoKeyResponse.getData().getRoad_key());
                                DataManager.getInstance().getPlaceInfo().setToken(roadIndoKeyResponse.getData().getToken());
                            }
                        }

                        @Override
                        public void onError(ErrorType errorType, String errorMessage) {

                        }
                    });
                }
            }
        }
    }
    /**
     * One listener instance, registered with the client in initLoc.
     */
    private BDLocationListener mBDListener = new MyLocationListener();
    private void initLoc(){
        mLocationClient = new LocationClient(getActivity());
        mLocationClient.registerLocationListener(mBDListener);
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with bd09ll coordinates. Address output is switched on, so the
        // province, city and district names are filled for the lookups above.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Raw text of the asset from the last getCity call.
     */
    private String json;

    public void getCity(){
        try {
            // Reads the asset line by line and joins the lines without separators before Gson
            // parses it. On IOException the trace is printed and mSelectEntity keeps its earlier
            // value, which is null the first time.
            InputStreamReader inputStreamReader = new InputStreamReader(getActivity().getAssets().open("city_select.json"), "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line ;
            StringBuilder result = new StringBuilder();
            while ((line = reader.readLine()) != null){
                result.append(line);
            }
            reader.close();
            inputStreamReader.close();
            json = result.toString();
            mSelectEntity = new Gson().fromJson(json, SelectEntity.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes and relabels the city from the stored indexes, so
        // mSelectEntity must already be parsed.
        mTvCity.setText(mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId())
                .getData().get(DataManager.getInstance().getPlaceInfo().getcityId())
                .getData().get(DataManager.getInstance().getPlaceInfo().getDistrictId()).getName());
    }
}
