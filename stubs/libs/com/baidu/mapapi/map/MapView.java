/**
 * Stand-in for Baidu's MapView (the Baidu map SDK is not served by any registry): a plain View that draws
 * no map. It holds a BaiduMap, and a tap on it is reported to the map's click listener as the point that
 * lies at that spot relative to the map's centre and zoom (256 pixels span the world at zoom 0).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();
	private float downX;
	private float downY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
		map.setOnMapClickListener(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
					performClick();
					BaiduMap.OnMapClickListener l = map.getMapClickListener();
					if (l != null) {
						l.onMapClick(pointAt(event.getX(), event.getY()));
					}
				}
				return true;
			default:
				return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private LatLng pointAt(float x, float y) {
		LatLng centre = map.getTarget();
		double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, map.getZoom()));
		double lat = centre.latitude - (y - getHeight() / 2f) * degreesPerPixel;
		double lng = centre.longitude + (x - getWidth() / 2f) * degreesPerPixel;
		lat = Math.max(-85, Math.min(85, lat));
		lng = ((lng + 540) % 360) - 180;
		return new LatLng(lat, lng);
	}
}
