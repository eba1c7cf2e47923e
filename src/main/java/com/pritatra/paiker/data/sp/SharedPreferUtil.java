/*
 * Static helpers that look up the named file with getSharedPreferences in MODE_PRIVATE on every
 * call, then read one key or write one key through a fresh editor. Writes use apply, so they
 * return before the disk write finishes, but later reads in the same process already see the new
 * value.
 */
package com.pritatra.paiker.data.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static reads and writes of one value in a named private preferences file. Each getter returns
 * its default while the key is unset.
 */
public class SharedPreferUtil {

    /**
     * Called anew by every helper, so no SharedPreferences object is kept in a field.
     */
    private static SharedPreferences getSp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String spName, String key, String defValue) {
        return getSp(context, spName).getString(key, defValue);
    }

    public static void putString(Context context, String spName, String key, String value) {
        getSp(context, spName).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defValue) {
        return getSp(context, spName).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        getSp(context, spName).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String spName, String key, int value) {
        getSp(context, spName).edit().putInt(key, value).apply();
    }

    /**
     * A key written with putInt is stored as an int, so reading it here throws ClassCastException
     * instead of returning defValue.
     */
    public static long getLong(Context context, String spName, String key, long defValue) {
        return getSp(context, spName).getLong(key, defValue);
    }
}
