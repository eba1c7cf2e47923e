/**
 * Stand-in for Baidu's BitmapDescriptorFactory (the Baidu map SDK is not served by any registry).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** @return a descriptor holding a copy of the bitmap, or null for no (or a recycled) bitmap */
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
		return new BitmapDescriptor(copy != null ? copy : bitmap);
	}
}
