/**
 * Stand-in for Baidu's MapStatus (the Baidu map SDK is not served by any registry): the map's centre and
 * zoom level; a null centre or a zoom of 0 leaves the current one unchanged.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	final LatLng target;
	final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {
		private float zoom;

		public Builder() {
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(null, zoom);
		}
	}
}
