/*
 * Ties two constants to the strings "on" and "off". getValue returns a constant's string, and
 * valueBy looks a string up in a table that the static block builds once from values().
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum TrafficLightReminder implements Option {
    ON("on"),
    OFF("off"),
    ;
    @NonNull
    private static final Map<String, TrafficLightReminder> VALUE_MAP;

    static {
        final TrafficLightReminder[] statuses = values();
        // An ArrayMap sized to the two constants holds the reverse mapping from string to
        // constant.
        Map<String, TrafficLightReminder> valueMap = new ArrayMap<>(statuses.length);
        for (TrafficLightReminder statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    TrafficLightReminder(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static TrafficLightReminder valueBy(@Nullable String value) {
        // Yields null for text outside the two exact keys, so callers must check for null.
        return VALUE_MAP.get(value);
    }
}
