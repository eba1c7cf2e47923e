/**
 * Stand-in for Baidu's OverlayOptions (the Baidu map SDK is not served by any registry): what is added to
 * a BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
