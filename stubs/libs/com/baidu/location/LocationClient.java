/**
 * Stand-in for Baidu's LocationClient (the Baidu location SDK is not served by any registry): on
 * {@link #start()} it takes the device's newest last known location of any provider from Android's
 * LocationManager, fills in the address through android.location.Geocoder when asked and available, and
 * hands it to the registered listeners on the main thread. Nothing is reported when the device knows no
 * location.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		final boolean needAddress;
		synchronized (this) {
			needAddress = option.isNeedAddress();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Location last = lastKnownLocation();
				if (last == null) {
					return;
				}
				final BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude());
				if (needAddress) {
					fillAddress(location);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						List<BDLocationListener> copy;
						synchronized (LocationClient.this) {
							copy = new ArrayList<>(listeners);
						}
						for (BDLocationListener l : copy) {
							l.onReceiveLocation(location);
						}
					}
				});
			}
		}, "LocationClient").start();
	}

	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : lm.getProviders(false)) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// No permission for, or no such, provider: try the next one.
			}
		}
		return best;
	}

	private void fillAddress(BDLocation location) {
		if (!Geocoder.isPresent()) {
			return;
		}
		try {
			List<Address> found = new Geocoder(context, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (found == null || found.isEmpty()) {
				return;
			}
			Address a = found.get(0);
			String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
			location.setAddress(line, a.getAdminArea(), a.getLocality(), a.getSubLocality());
		} catch (Exception e) {
			// No address service: the location goes out without an address.
		}
	}
}
