/**
 * Stand-in for Baidu's CoordinateConverter (the Baidu map SDK is not served by any registry). Every
 * position here (the LocationClient stand-in's and the map's) is in the device's own coordinates, so a
 * point converts to itself.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		GPS
	}

	private CoordType from;
	private LatLng source;

	public CoordinateConverter from(CoordType from) {
		this.from = from;
		return this;
	}

	public CoordinateConverter coord(LatLng source) {
		this.source = source;
		return this;
	}

	/** @return the converted point, or null when no point was given */
	public LatLng convert() {
		return source == null ? null : new LatLng(source.latitude, source.longitude);
	}
}
