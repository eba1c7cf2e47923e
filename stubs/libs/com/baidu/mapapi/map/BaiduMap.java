/**
 * Stand-in for Baidu's BaiduMap (the Baidu map SDK is not served by any registry): the state of one
 * MapView kept in memory (type, centre, zoom, overlays, click listener). No map tiles are drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	/** Taps on the map. */
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final List<OverlayOptions> overlays = new ArrayList<>();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 12;
	private OnMapClickListener mapClickListener;

	BaiduMap() {
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null || update.status == null) {
			return;
		}
		if (update.status.target != null) {
			target = update.status.target;
		}
		if (update.status.zoom > 0) {
			zoom = update.status.zoom;
		}
	}

	/** Like {@link #setMapStatus}; there is nothing to animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void addOverlay(OverlayOptions options) {
		if (options != null) {
			overlays.add(options);
		}
	}

	/** Removes all overlays. */
	public void clear() {
		overlays.clear();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	LatLng getTarget() {
		return target;
	}

	float getZoom() {
		return zoom;
	}

	OnMapClickListener getMapClickListener() {
		return mapClickListener;
	}
}
