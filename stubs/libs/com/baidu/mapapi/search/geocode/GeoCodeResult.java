/**
 * Stand-in for Baidu's GeoCodeResult (the Baidu map SDK is not served by any registry): the answer to a
 * forward look-up, which the app never asks for.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
