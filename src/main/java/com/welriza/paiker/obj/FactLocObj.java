package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 举报地点的坐标
 */
public class FactLocObj implements Serializable {

	protected double latitude; // 纬度
	protected double longitude; // 经度

	public FactLocObj(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
