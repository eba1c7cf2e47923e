/**
 * Stand-in for Baidu's GeoCoder (the Baidu map SDK is not served by any registry): looks the address of a
 * point up through android.location.Geocoder (with the context given to SDKInitializer) on a background
 * thread and answers the listener on the main thread; the address is null when none is found.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** @return false when no point was given */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final LatLng point = option.location;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult(lookUp(point));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						OnGetGeoCoderResultListener l = listener;
						if (l != null) {
							l.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}, "GeoCoder").start();
		return true;
	}

	private static String lookUp(LatLng point) {
		Context context = SDKInitializer.getContext();
		if (context == null || !Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(context, Locale.getDefault())
					.getFromLocation(point.latitude, point.longitude, 1);
			if (found == null || found.isEmpty()) {
				return null;
			}
			Address a = found.get(0);
			return a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName();
		} catch (Exception e) {
			return null;
		}
	}
}
