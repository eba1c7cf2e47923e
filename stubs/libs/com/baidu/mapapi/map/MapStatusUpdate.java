/**
 * Stand-in for Baidu's MapStatusUpdate (the Baidu map SDK is not served by any registry): a change to the
 * map's status, made by MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
