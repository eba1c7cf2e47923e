/*
 * Tells whether the phone is on Wi-Fi, and whether that Wi-Fi's SSID looks like a recorder's
 * hotspot.
 */
package com.pritatra.paiker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi连接状态
 */
public class WiFiConntectUtils {

    /** 记录仪热点名称的前缀 */
    private static final String[] RECORD_SSID_PREFIXES = {"P-", "p-", "M-", "HIKVISION-", "hikvision-"};

    /**
     * 手机当前是否连在WiFi上
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Returns null on devices with no Wi-Fi network type, and that case is treated as not
        // connected.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * 手机当前是否连在记录仪的WiFi上(按SSID前缀判断，SSID可能带双引号)
     */
    public static boolean WifiConntect(Context context) {
        if (!isWifiConnected(context)) {
            return false;
        }
        // WifiManager is requested through the application context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getSSID may return the name wrapped in double quotes.
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        if (ssid == null) {
            return false;
        }
        // Only the leading quote is dropped, because only the prefix matters. For example,
        // "\"P-1234\"" becomes "P-1234\"", which starts with "P-".
        if (ssid.startsWith("\"")) {
            ssid = ssid.substring(1);
        }
        for (String prefix : RECORD_SSID_PREFIXES) {
            if (ssid.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
