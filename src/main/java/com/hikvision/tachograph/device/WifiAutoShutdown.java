/*
 * Pairs three constants with the strings "off", "3minute" and "10minute", and converts both ways.
 * getValue gives the string, and valueBy resolves it through a map built once from values().
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum WifiAutoShutdown implements Option {
    OFF("off"),
    /**
     * The string has no space and uses the singular "minute", and valueBy matches only this exact
     * form.
     */
    THREE_MINUTES("3minute"),
    TEN_MINUTES("10minute"),
    ;
    @NonNull
    private static final Map<String, WifiAutoShutdown> VALUE_MAP;

    static {
        final WifiAutoShutdown[] statuses = values();
        Map<String, WifiAutoShutdown> valueMap = new ArrayMap<>(statuses.length);
        for (WifiAutoShutdown statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    WifiAutoShutdown(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static WifiAutoShutdown valueBy(@Nullable String value) {
        // For example, "10minute" gives TEN_MINUTES, while "10minutes" or "10 minute" gives null.
        return VALUE_MAP.get(value);
    }
}
