/**
 * Stand-in for Baidu's BDLocationListener (the Baidu location SDK is not served by any registry):
 * receives the positions found by LocationClient, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
