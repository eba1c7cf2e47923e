/*
 * A two-state enum tied to the strings "on" and "off". getValue gives the string for a constant,
 * and valueBy reverses it through a map that the static block fills from every constant.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum ScreenAutoOrientation implements Option {
    ON("on"),
    OFF("off"),
    ;
    @NonNull
    private static final Map<String, ScreenAutoOrientation> VALUE_MAP;

    static {
        final ScreenAutoOrientation[] statuses = values();
        Map<String, ScreenAutoOrientation> valueMap = new ArrayMap<>(statuses.length);
        // A string that is used twice keeps only the last constant put under it.
        for (ScreenAutoOrientation statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    ScreenAutoOrientation(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static ScreenAutoOrientation valueBy(@Nullable String value) {
        // Returns null for any text that is not exactly "on" or "off".
        return VALUE_MAP.get(value);
    }
}
