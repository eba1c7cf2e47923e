/**
 * Stand-in for Baidu's BitmapDescriptor (the Baidu map SDK is not served by any registry): the picture of
 * a marker. It keeps its own copy, as callers recycle their bitmap once the descriptor is made.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
