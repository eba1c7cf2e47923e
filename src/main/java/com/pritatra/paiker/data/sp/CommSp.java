/*
 * Static accessors for app-wide settings, each getter and setter pair reading and writing one key
 * through SharedPreferUtil under the store name PREFERENCE_COMMON_NAME. A getter returns its
 * default when its key was never written. The defaults are null for the token and location
 * strings, true for first open and push, and false for auto login, WB binding and Wi-Fi live.
 * Calls can come in any order, since each one reads or writes a single key.
 */
package com.pritatra.paiker.data.sp;

import android.content.Context;

public class CommSp {
    //本地一些数据
    public static final String RECORD_DATA = "sp";


    /**
     * Public key strings for other code to use with its own reads and writes; no method in this
     * class touches them.
     */
    public static final String IS_GPS = "sh_GPS";       //判断是否自动定位城市
    public static final String IS_TAPE = "sh_istape";   //照片录制声音
    public static final String IS_PHOTO = "sh_isphoto"; //先实况，还是先拍照
    public static final String IS_MOBILE = "sh_ismobile";//使用数据流量直播
    public static final String IS_HIT = "sh_hit";       //开启双击屏幕缩放
    public static final String IS_GESURE = "sh_isgesture";//开启捏合查看
    public static final String IS_LINKVIDEO = "sh_islinkvideo";//开启视频直播


    /**
     * Store name passed to every accessor below, so all the private keys live together under it.
     */
    public static final String PREFERENCE_COMMON_NAME = "common";

    /**
     * Private, so other code reaches these values only through the methods below.
     */
    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_FIRST_OPEN = "first_open";
    private static final String KEY_LOC_LATITUDE = "latitude";
    private static final String KEY_LOC_LONGITUDE = "longitude";
    private static final String KEY_LOC_City = "loc_city";
    private static final String KEY_LOC_Pro = "loc_pro";
    private static final String KEY_LOC_Dis = "loc_dis";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_BIND_WB = "bind_wb";
    private static final String KEY_WIFI_LIVE = "wifi_live";
    private static final String KEY_OPEN_PUSH = "open_push";

    public static String getToken(Context context) {
        // Returns null until a token has been saved.
        return SharedPreferUtil.getString(context, PREFERENCE_COMMON_NAME, KEY_TOKEN, null);
    }

    public static void setToken(Context context, String token) {
        SharedPreferUtil.putString(context, PREFERENCE_COMMON_NAME, KEY_TOKEN, token);
    }

    public static boolean isFirstOpen(Context context) {
        // Defaults to true, so with no stored value this reports a first open until
        // setFirstOpen(false) is called.
        boolean isFirstOpen = SharedPreferUtil.getBoolean(context, PREFERENCE_COMMON_NAME, KEY_FIRST_OPEN, true);
        return isFirstOpen;
    }

    public static void setFirstOpen(Context context, boolean isFirstOpen) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_COMMON_NAME, KEY_FIRST_OPEN, isFirstOpen);
    }

    /**
     * Coordinates are kept as strings, not numbers; this returns null until set, and any parsing
     * is left to callers.
     */
    public static String getLatitude(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_COMMON_NAME, KEY_LOC_LATITUDE, null);
    }

    public static void setLatitude(Context context, String latitude) {
        SharedPreferUtil.putString(context, PREFERENCE_COMMON_NAME, KEY_LOC_LATITUDE, latitude);
    }

    public static String getLongitude(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_COMMON_NAME, KEY_LOC_LONGITUDE, null);
    }

    public static void setLongitude(Context context, String longitude) {
        SharedPreferUtil.putString(context, PREFERENCE_COMMON_NAME, KEY_LOC_LONGITUDE, longitude);
    }

    /**
     * Null until a city has been stored with setLocCity.
     */
    public static String getLocCity(Context context) {
        return SharedPreferUtil.getString(context, PREFERENCE_COMMON_NAME, KEY_LOC_City, null);
    }

    public static void setLocCity(Context context, String city) {
        SharedPreferUtil.putString(context, PREFERENCE_COMMON_NAME, KEY_LOC_City, city);
    }

    public static boolean isAutoLogin(Context context) {
        // Defaults to false, so auto login stays off until it is enabled.
        boolean isAutoLogin = SharedPreferUtil.getBoolean(context, PREFERENCE_COMMON_NAME, KEY_AUTO_LOGIN, false);
        return isAutoLogin;
    }

    public static void setAutoLogin(Context context, boolean isAutoLogin) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_COMMON_NAME, KEY_AUTO_LOGIN, isAutoLogin);
    }

    public static boolean isBindWB(Context context) {
        return SharedPreferUtil.getBoolean(context, PREFERENCE_COMMON_NAME, KEY_BIND_WB, false);
    }

    public static void setBindWB(Context context, boolean isBind) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_COMMON_NAME, KEY_BIND_WB, isBind);
    }

    public static boolean isWifiLive(Context context) {
        // Defaults to false until setWifiLive stores a value.
        return SharedPreferUtil.getBoolean(context, PREFERENCE_COMMON_NAME, KEY_WIFI_LIVE, false);

    }

    public static void setWifiLive(Context context, boolean iswifiLive) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_COMMON_NAME, KEY_WIFI_LIVE, iswifiLive);
    }

    public static boolean isOpenPush(Context context) {
        // Defaults to true, so push counts as on until it is turned off.
        return SharedPreferUtil.getBoolean(context, PREFERENCE_COMMON_NAME, KEY_OPEN_PUSH, true);
    }

    public static void setOpenPush(Context context, boolean isOpenPush) {
        SharedPreferUtil.putBoolean(context, PREFERENCE_COMMON_NAME, KEY_OPEN_PUSH, isOpenPush);
    }


}
