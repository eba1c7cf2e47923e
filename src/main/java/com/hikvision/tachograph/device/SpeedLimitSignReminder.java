/*
 * Two constants, each holding the string "on" or "off". getValue exposes that string, and valueBy
 * goes the other way through a map that is filled once, when the class loads, from values().
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum SpeedLimitSignReminder implements Option {
    ON("on"),
    OFF("off"),
    ;
    @NonNull
    private static final Map<String, SpeedLimitSignReminder> VALUE_MAP;

    static {
        final SpeedLimitSignReminder[] statuses = values();
        Map<String, SpeedLimitSignReminder> valueMap = new ArrayMap<>(statuses.length);
        // The loop covers every constant, so a new constant needs only a unique string to become
        // reachable through valueBy.
        for (SpeedLimitSignReminder statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    SpeedLimitSignReminder(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static SpeedLimitSignReminder valueBy(@Nullable String value) {
        // Returns null when the text is not exactly "on" or "off".
        return VALUE_MAP.get(value);
    }
}
