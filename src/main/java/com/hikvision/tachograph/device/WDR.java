/*
 * An enum with two constants, each holding "on" or "off". getValue returns the string, and valueBy
 * maps a string back through a table filled from values() when the class loads.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum WDR implements Option {
    ON("on"),
    OFF("off"),
    ;
    @NonNull
    private static final Map<String, WDR> VALUE_MAP;

    static {
        final WDR[] statuses = values();
        Map<String, WDR> valueMap = new ArrayMap<>(statuses.length);
        // Puts every constant under its own string, making this map the reverse of getValue.
        for (WDR statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    WDR(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static WDR valueBy(@Nullable String value) {
        // Returns null for anything but an exact match.
        return VALUE_MAP.get(value);
    }
}
