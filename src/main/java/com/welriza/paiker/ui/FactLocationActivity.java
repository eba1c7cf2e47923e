/*
 * Lets the user pick the place of a report on a map and returns that place's address to the
 * caller. getData reads the starting coordinates from the intent, and findView builds the title
 * bar whose confirm button returns the result. refreshView configures the map and drops the first
 * marker, either at the passed point or at a fixed fallback point. Each map tap moves the single
 * marker, recentres the map and starts a reverse geocode whose address is kept in mAddr, which
 * confirm then returns.
 */
package com.welriza.paiker.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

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
import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.FactLocObj;
import com.welriza.paiker.widget.RightWordTitle;

public class FactLocationActivity extends BaseActivity {

	private MapView mMapView;
	private FactLocObj factLocObj;
	private BaiduMap mBaiduMap;
	/**
	 * Current marker position; displayLoc reads it, so it must be assigned before each call.
	 */
	private LatLng mPoint;
	/**
	 * Marker bitmap, decoded again on every displayLoc call; only the most recent one is recycled
	 * in onDestroy.
	 */
	private Bitmap mBmpMarka;
	/**
	 * Address from the latest reverse geocode; it stays empty until a tap's geocode answers, so
	 * confirming before then cancels.
	 */
	private String mAddr = "";

	public FactLocationActivity() {
		super(R.layout.act_fact_loc);
	}

	@Override
	protected void getData() {
		// Null when the caller passes no "data" extra; refreshView then uses the fixed fallback
		// point.
		factLocObj = (FactLocObj) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void findView() {
		RightWordTitle title = new RightWordTitle(this);
		title.setTitle("举报地点");
		title.setRightText("确认", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty address returns RESULT_OK with the address under "data". Otherwise,
				// for example when no tap has been geocoded yet, the caller gets RESULT_CANCELED.
				if (!TextUtils.isEmpty(mAddr)) {
					Intent i = new Intent();
					i.putExtra("data", mAddr);
					setResult(RESULT_OK, i);
				} else {
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.MapView);
	}

	@Override
	protected void refreshView() {
		// Relies on findView having run first, since that is where mMapView is assigned.
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(1);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(15F).build()));

		if (factLocObj != null) {
			mPoint = new LatLng(factLocObj.getLatitude(),
					factLocObj.getLongitude());
		} else {
			 mPoint = new LatLng(30.280100, 120.161700);
		}
		displayLoc();

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}

			public void onMapClick(LatLng latLng) {
				// displayLoc only adds overlays, so clearing first keeps exactly one marker on the
				// map.
				mBaiduMap.clear();
				double lt = latLng.latitude;
				double lg = latLng.longitude;
				LatLng point = new LatLng(lt, lg);
				mPoint = point;
				displayLoc();

				// 实例化一个地理编码查询对象
				GeoCoder geoCoder = GeoCoder.newInstance();
				// 发起反地理编码请求(经纬度->地址信息)
				ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
				reverseGeoCodeOption.location(latLng);
				// The request is asynchronous; the address arrives later in
				// onGetReverseGeoCodeResult, which overwrites mAddr.
				geoCoder.reverseGeoCode(reverseGeoCodeOption);
				// 设置查询结果监听者
				geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
					}

					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult result) {
						// 获取反向地理编码结果
						mAddr = result.getAddress();
						showToast(mAddr);
					}
				});
			}
		});

	}

	/**
	 * Draws a marker at mPoint and animates the map centre to it; earlier markers are not removed
	 * here.
	 */
	private void displayLoc() {
		mBmpMarka = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gp);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(mBmpMarka);
		OverlayOptions option = new MarkerOptions().position(mPoint).icon(
				bitmap);

		mBaiduMap.addOverlay(option);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mPoint);
		mBaiduMap.animateMapStatus(u);
	}

	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// The recycled check stops a second recycle of the same bitmap.
		if (mBmpMarka != null && !mBmpMarka.isRecycled()) {
			mBmpMarka.recycle();
		}
	}
}
