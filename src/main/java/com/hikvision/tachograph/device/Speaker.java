/*
 * An on/off enum whose constants carry the strings "on" and "off". valueBy turns a string back
 * into a constant using a table that the static block fills from every constant.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum Speaker implements Option {
    ON("on"),
    OFF("off"),
    ;
    @NonNull
    private static final Map<String, Speaker> VALUE_MAP;

    static {
        final Speaker[] statuses = values();
        Map<String, Speaker> valueMap = new ArrayMap<>(statuses.length);
        for (Speaker statue : statuses) {
            // Keys the map by each constant's string, so the lookup is the reverse of getValue.
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    Speaker(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static Speaker valueBy(@Nullable String value) {
        // Only the exact lowercase strings match; any other input gives null.
        return VALUE_MAP.get(value);
    }
}
