/*
 * On/off setting for the fatigue-driving reminder, each constant keeping its device string and
 * recoverable from it through a static map.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum FatigueDrivingReminder implements Option {

    ON("on"),
    OFF("off");
    @NonNull
    private static final Map<String, FatigueDrivingReminder> VALUE_MAP;

    static {
        final FatigueDrivingReminder[] values = values();
        VALUE_MAP = new ArrayMap<>(values.length);
        for (final FatigueDrivingReminder option : values) {
            VALUE_MAP.put(option.value, option);
        }
    }

    /**
     * The string exchanged with the device and the map key; two constants must not share a value,
     * or the later put would replace the earlier entry.
     */
    @NonNull
    private final String value;

    FatigueDrivingReminder(@NonNull final String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @Nullable
    public static FatigueDrivingReminder valueBy(@Nullable final String value) {
        return VALUE_MAP.get(value);
    }
}
