/*
 * Lets the user pick a location on a Baidu map and returns it to the caller. The map starts on the
 * incoming FactLocObj, or on a fixed point when none is given, and shows a marker there through
 * displayLoc. Each tap clears the map, moves the marker to the tapped point and starts a reverse
 * geocode; when the address arrives it replaces mFactLocObj and is shown in a toast. The OK view
 * returns the object with isShowAddr "1" only once an address has been resolved, while the
 * show-address button returns the current object with "0". The MapView's lifecycle calls are
 * forwarded from onResume, onPause and onDestroy.
 */
package com.pritatra.paiker.ui.broke;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.FactLocObj;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fact_loc)
public class FactLocationActivity extends BaseActivity
{
    /**
     * Address from the latest reverse geocode; it stays empty until a tap's result arrives, and OK
     * uses it to decide between RESULT_OK and RESULT_CANCELED.
     */
    private String mAddr = "";
    /**
     * Flag sent back as text: set to 1 when the views are built and to 0 by the show-address
     * button just before it returns.
     */
    private int isShowAddr = 1;

    @ViewInject(R.id.MapView)
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Bitmap mBmpMarka;
    /**
     * Marker position read by displayLoc, so it must be set before every call.
     */
    private LatLng mPoint;

    /**
     * Null when no extra is passed; replaced on each reverse geocode result and sent back under
     * "data".
     */
    private FactLocObj mFactLocObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    private void initData() {
        mFactLocObj = (FactLocObj) getIntent().getSerializableExtra("data");
    }

    private void initViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        final ImageButton showAddr = (ImageButton) findViewById(R.id.ib_showaddr);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        isShowAddr = 1;
        mBaiduMap = mMapView.getMap();
        // 普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //设置缩放级别
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .zoom(15)
                .build()));
        showAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowAddr = 0;
                Intent i = new Intent();
                i.putExtra("data", mFactLocObj);
                // isShowAddr goes back as a String on both paths; PublishFactActivity reads it with
                // getStringExtra.
                i.putExtra("isShowAddr", String.valueOf(isShowAddr));
                setResult(RESULT_OK, i);
                finish();
            }
        });
        if (mFactLocObj != null) {
            // Without an incoming object the map starts at a fixed coordinate instead.
            mPoint = new LatLng(mFactLocObj.getLatitude(), mFactLocObj.getLongitude());
        } else {
            mPoint = new LatLng(30.2801, 120.1617);
        }
        displayLoc();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Clearing first removes the previous marker, so only the newly tapped point is
                // marked.
                mBaiduMap.clear();
                // Latitude and longitude are copied into finals so the later geocode callback
                // builds the object from this tap.
                final double latitude = latLng.latitude;
                final double longitude = latLng.longitude;
                mPoint = new LatLng(latitude, longitude);
                displayLoc();
                GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption option = new ReverseGeoCodeOption();
                option.location(latLng);
                geoCoder.reverseGeoCode(option);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // The address and the tapped coordinates together form the new FactLocObj,
                        // and the address is shown as a toast.
                        mAddr = reverseGeoCodeResult.getAddress();
                        mFactLocObj = new FactLocObj(latitude, longitude, mAddr);
                        ToastUtil.showToast(FactLocationActivity.this, mAddr);
                    }
                });
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unhandled here.
                return false;
            }
        });
    }

    @Event(R.id.TextView_OK)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_OK:
                // OK succeeds only after a tap has produced an address; opening with an existing
                // location and pressing OK without tapping returns RESULT_CANCELED and no data.
                if (!TextUtils.isEmpty(mAddr)) {
                    Intent i = new Intent();
                    i.putExtra("data", mFactLocObj);
                    i.putExtra("isShowAddr", String.valueOf(1));
                    setResult(RESULT_OK, i);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
        }
    }

    //显示位置
    private void displayLoc() {
        // The marker bitmap is decoded anew on each call; the field holds the latest one, which
        // onDestroy recycles.
        mBmpMarka = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gp);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(mBmpMarka);
        OverlayOptions option = new MarkerOptions()
                .position(mPoint)
                .icon(bitmap);
        mBaiduMap.addOverlay(option);
        // Recenters the map on the marker with an animation, keeping the zoom set in initViews.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mPoint);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        mMapView.onDestroy();
        // The bitmap is recycled only after the map view is destroyed, and only if it exists and
        // is not already recycled.
        if (mBmpMarka != null && !mBmpMarka.isRecycled()) {
            mBmpMarka.recycle();
        }
    }
}
