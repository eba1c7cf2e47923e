/*
 * Home screen fragment that pages through four fixed child fragments, tracks the user's place, and
 * lets them pick a place from a popup. A RadioGroup and a ViewPager drive each other through two
 * matching index maps. Both the Baidu location callback and the three-level province/city/district
 * popup write indices and codes into DataManager's shared place info. When the user is logged in,
 * that district code is then used to fetch a road info key and token. Both paths rely on getCity
 * first parsing the bundled city_select.json into mSelectEntity. EventBus registration in
 * onViewCreated and unregistration in onDestroy bracket the subscriber methods.
 */
package com.pritatra.paiker.ui.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.SelectEntity;
import com.pritatra.paiker.data.entity.response.RoadIndoKeyResponse;
import com.pritatra.paiker.data.event.CitySelectEvent;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.main.adapter.CitySeleceAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_main_tab)
public class MainTabFragment extends BaseFragment {

    /**
     * Province, city and district lists of the popup, in that order. They are assigned only in
     * showCitySelect, so they stay null until the popup has been shown once; onEvent dereferences
     * them.
     */
    private ListView pro;
    private ListView city;
    private ListView dis;

    /**
     * Static factory with no arguments; the fragment carries no Bundle state.
     */
    public static MainTabFragment newInstance() {
        return new MainTabFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus rejects registering the same subscriber twice, so this relies on the unregister
        // in onDestroy running before any second onViewCreated on this instance.
        EventBus.getDefault().register(this);
        initViews();
        // Views must be set up first, because the location callback started here writes to
        // mTvCity.
        initLoc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; it only logs the selected city name and changes no state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangeCity(CitySelectEvent event) {
        String cityName = event.getCityName();
        Log.v("__", cityName);
    }

    @ViewInject(R.id.RadioGroup_Main_Tab)
    private RadioGroup mRgTab;

    @ViewInject(R.id.TextView_City)
    private TextView mTvCity;

    @ViewInject(R.id.ViewPager_Main)
    private ViewPager mViewPager;

    private void initViews() {
        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager());

        mViewPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every page alive, so switching tabs never recreates
        // a page fragment.
        mViewPager.setOffscreenPageLimit(4);
        // The adapter also listens for page changes, so a swipe checks the matching radio button.
        mViewPager.addOnPageChangeListener(adapter);


        // Fixed default label, shown until a location or a picker choice replaces it.
        mTvCity.setText("杭州市");
    }

    /**
     * xUtils binds this click handler to two view ids given as raw numbers. The switch acts only
     * on TextView_City, so any other bound view falls to the default branch and does nothing.
     */
    @Event(value = {2131689677, 2131689688})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_City:
                showCitySelect();
                break;
            default:
                break;
        }
    }

    /**
     * Driven by the popup adapters, which post a tag per list level. No thread mode is given, so
     * this runs on the posting thread. Tag 1 (a province was chosen) refills the city list and
     * hides the district list. Tag 2 refills the district list. Tag 3 finalises the choice. Other
     * tags do nothing.
     */
    @Subscribe
    public void onEvent(CitySeleceAdapter.FinishActivity event) {
        switch (event.getTag()) {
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
                // Label comes from three nested index lookups with the ids in DataManager's place
                // info. For example, proId 0, cityId 2 and districtId 1 read
                // data[0].data[2].data[1].name. The indices must be in range for the current
                // mSelectEntity.
                mTvCity.setText(mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId()).getData().get(DataManager.getInstance().getPlaceInfo().getcityId()).getData().get(DataManager.getInstance().getPlaceInfo().getDistrictId()).getName());
                citySelect.dismiss();
                if (DataManager.getInstance().isLogin()){
                    // Only for logged-in users. A successful response stores the road key and
                    // token on the shared place info, where later code can read them.
                    HomepageApi.getRoadInfoVersion(DataManager.getInstance().getPlaceInfo().getDistrictCode(), new OnResponseListener<RoadIndoKeyResponse>() {
                        @Override
                        public void onSuccess(RoadIndoKeyResponse roadIndoKeyResponse) {
                            if (roadIndoKeyResponse.isSuccessfull()){
                                DataManager.getInstance().getPlaceInfo().setKey(roadIndoKeyResponse.getData().getRoad_key());
                                DataManager.getInstance().getPlaceInfo().setToken(roadIndoKeyResponse.getData().getToken());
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

    private PopupWindow citySelect;
    private SelectEntity mSelectEntity;
    private CitySeleceAdapter adapter1;
    private CitySeleceAdapter adapter2;
    private CitySeleceAdapter adapter3;
    /**
     * Each call re-reads the JSON and builds a new popup. It has three adapters at levels 1, 2 and
     * 3 that all share the same parsed entity.
     */
    private void showCitySelect() {
        getCity();
        View popWindow = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_cityselect,null);
        pro = (ListView) popWindow.findViewById(R.id.list_select_1);
        city = (ListView) popWindow.findViewById(R.id.list_select_2);
        dis = (ListView) popWindow.findViewById(R.id.list_select_3);
        adapter1 = new CitySeleceAdapter(getContext(),mSelectEntity,1);
        adapter2 = new CitySeleceAdapter(getContext(),mSelectEntity,2);
        adapter3 = new CitySeleceAdapter(getContext(),mSelectEntity,3);
        pro.setAdapter(adapter1);
        city.setAdapter(adapter2);
        dis.setAdapter(adapter3);
        pro.setDivider(null);
        city.setDivider(null);
        dis.setDivider(null);
        // The width fills the parent and the height is a fixed 500 pixels. Focusable is true, so
        // the popup takes key and touch focus while shown.
        citySelect = new PopupWindow(popWindow, ViewGroup.LayoutParams.MATCH_PARENT,500,true);
        citySelect.setTouchable(true);
        // Returning false lets every touch pass through to the popup's own views.
        citySelect.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // PopupWindow needs a non-null background drawable to dismiss on outside touches and the
        // back key.
        citySelect.setBackgroundDrawable(new BitmapDrawable());
        citySelect.showAsDropDown(mTvCity);
    }

    /**
     * Maps each radio button to a page index with a smooth scroll. Its order must stay aligned
     * with onPageSelected and with the fragments array.
     */
    @Event(value = {R.id.RadioGroup_Main_Tab},
            type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChangeListener(RadioGroup group, int checkedId) {
        if (checkedId == R.id.RadioButton_Square) {
            mViewPager.setCurrentItem(0, true);
        } else if (checkedId == R.id.RadioButton_Newest) {
            mViewPager.setCurrentItem(1, true);
        } else if (checkedId == R.id.RadioButton_Hottest) {
            mViewPager.setCurrentItem(2, true);
        } else if (checkedId == R.id.RadioButton_Near) {
            mViewPager.setCurrentItem(3, true);
        }
    }

    private BDLocationListener mBDListener = new MyLocationListener();
    private LocationClient mLocationClient;

    /**
     * Uses high-accuracy mode and bd09ll coordinates. The address is requested so that the
     * province, city and district names in the callback are filled in. start() begins delivering
     * fixes to mBDListener.
     */
    private void initLoc() {
        mLocationClient = new LocationClient(getActivity());
        mLocationClient.registerLocationListener(mBDListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                mTvCity.setText(location.getDistrict());
                // Overwrites the label set just above with the default when the district name is
                // absent.
                if (location.getDistrict() == null) mTvCity.setText("杭州市");
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                EventBus.getDefault().post(new EventWeather(location.getCity()));
                CommSp.setLatitude(getActivity(), latitude);
                CommSp.setLongitude(getActivity(), longitude);
                CommSp.setLocCity(getActivity(), location.getCity());
                // Reloads mSelectEntity so the name searches below run against freshly parsed
                // data.
                getCity();
                // Linear search by name, level by level. Each loop stops at the first match. If
                // nothing matches, the id and code from earlier stay in place info. The city
                // search then runs inside whichever province index remains. For example, a
                // province match at index 5 makes the next loop scan data[5].data.
                for (int i = 0 ;i<mSelectEntity.getData().size();i++){
                    if (mSelectEntity.getData().get(i).getName().equals(location.getProvince())){
                        DataManager.getInstance().getPlaceInfo().setProCode(mSelectEntity.getData().get(i).getCode());
                        DataManager.getInstance().getPlaceInfo().setProId(i);
                        break;
                    }
                }
                for (int i = 0 ;i<mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId()).getData().size();i++){
                    if (mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId()).getData().get(i).getName().equals(location.getCity())){
                        DataManager.getInstance().getPlaceInfo().setCityCode(mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId()).getData().get(i).getCode());
                        DataManager.getInstance().getPlaceInfo().setcityId(i);
                        break;
                    }
                }
                for (int i = 0 ;i<mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId()).getData().get(DataManager.getInstance().getPlaceInfo().getcityId()).getData().size();i++){
                    if (mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId()).getData().get(DataManager.getInstance().getPlaceInfo().getcityId()).getData().get(i).getName().equals(location.getDistrict())){
                        DataManager.getInstance().getPlaceInfo().setDistrictCode(mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId()).getData().get(DataManager.getInstance().getPlaceInfo().getcityId()).getData().get(i).getCode());
                        DataManager.getInstance().getPlaceInfo().setDistrictId(i);
                        break;
                    }
                }
                // Same road key request as the picker path, now keyed by the district code found
                // above.
                if (DataManager.getInstance().isLogin()){
                    HomepageApi.getRoadInfoVersion(DataManager.getInstance().getPlaceInfo().getDistrictCode(), new OnResponseListener<RoadIndoKeyResponse>() {
                        @Override
                        public void onSuccess(RoadIndoKeyResponse roadIndoKeyResponse) {
                            if (roadIndoKeyResponse.isSuccessfull()){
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
     * Serves the fixed fragments array as pages. It also acts as the page listener that keeps the
     * radio group in step.
     */
    class MainPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        FragmentManager fm;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps the index inside the array. getCount returns 4, so positions are 0
            // to 3 in practice; position 5 would map to index 1.
            Fragment fragment = fragments[position % fragments.length];
            Log.i("MainTab", "getItem:position=" + position + ",fragment:" + fragment.getClass().getName() + ",fragment.tag=" + fragment.getTag());
            return fragments[position % fragments.length];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Reverse of onCheckedChangeListener. Checking the button fires that listener, which asks
         * the ViewPager for the page it is already on.
         */
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                mRgTab.check(R.id.RadioButton_Square);
            } else if (position == 1) {
                mRgTab.check(R.id.RadioButton_Newest);
            } else if (position == 2) {
                mRgTab.check(R.id.RadioButton_Hottest);
            } else if (position == 3) {
                mRgTab.check(R.id.RadioButton_Near);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * super.instantiateItem reuses the fragment the FragmentManager already holds under this
         * position's tag, or else calls getItem. When this position's flag is set, the held
         * fragment is swapped for the array entry under the same tag. The flag is then cleared, so
         * each flag triggers one swap.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String fragmentTag = fragment.getTag();
            if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                fragment = fragments[position % fragments.length];
                ft.add(container.getId(), fragment, fragmentTag);
                ft.attach(fragment);
                ft.commit();

                fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
            }
            return fragment;
        }
    }

    /**
     * One flag per page, indexed like fragments. All start false.
     */
    private boolean[] fragmentsUpdateFlag = {false, false, false, false,};

    private SquareFragment squareFragment = SquareFragment.newInstance();
    private NewestFragment newestFragment = NewestFragment.newInstance();
    private HottestFragment hottestFragment = HottestFragment.newInstance();
    private NearFragment nearFragment = NearFragment.newInstance();

    /**
     * Created once at field initialisation. The order defines page indices 0 to 3 for both tab
     * mappings.
     */
    private Fragment[] fragments = {squareFragment, newestFragment, hottestFragment, nearFragment};

    private String json;

    /**
     * Reads the asset as UTF-8 line by line, joining lines without separators, which is harmless
     * for JSON. Gson then parses it into SelectEntity. On IOException the trace is printed and
     * mSelectEntity keeps its previous value, which is null if nothing was ever loaded.
     */
    public void getCity() {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader( getActivity().getAssets().open( "city_select.json" ), "UTF-8" );
            BufferedReader bufReader = new BufferedReader( inputStreamReader );
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                stringBuilder.append( line );
            }
            bufReader.close();
            inputStreamReader.close();
            json = stringBuilder.toString();
            mSelectEntity = new Gson().fromJson(json,SelectEntity.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores requestCode, resultCode and data. It rebuilds the label from the stored province,
     * city and district indices, so it needs mSelectEntity to be loaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mTvCity.setText(mSelectEntity.getData().get(DataManager.getInstance().getPlaceInfo().getProId()).getData().get(DataManager.getInstance().getPlaceInfo().getcityId()).getData().get(DataManager.getInstance().getPlaceInfo().getDistrictId()).getName());

    }
}
