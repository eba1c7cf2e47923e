/**
 * Stand-in for Baidu's ReverseGeoCodeResult (the Baidu map SDK is not served by any registry): the
 * address of a point; null when none was found.
 */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {

	private final String address;

	ReverseGeoCodeResult(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
