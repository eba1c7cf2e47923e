/**
 * Stand-in for Baidu's BDLocation (the Baidu location SDK is not served by any registry): one position
 * found by LocationClient, with its address parts when they could be looked up (else null).
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private String addrStr;
	private String province;
	private String city;
	private String district;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	void setAddress(String addrStr, String province, String city, String district) {
		this.addrStr = addrStr;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
