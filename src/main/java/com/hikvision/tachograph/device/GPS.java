/*
 * GPS on/off setting, each constant holding its device string, with lookup from string back to
 * constant.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum GPS implements Option {

    ON("on"),
    OFF("off");
    @NonNull
    private static final Map<String, GPS> VALUE_MAP;

    static {
        final GPS[] values = values();
        VALUE_MAP = new ArrayMap<>(values.length);
        for (final GPS option : values) {
            VALUE_MAP.put(option.value, option);
        }
    }

    @NonNull
    private final String value;

    GPS(@NonNull final String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    /**
     * Exact match only: "off" gives OFF, while "OFF", null or other text give null.
     */
    @Nullable
    public static GPS valueBy(@Nullable final String value) {
        return VALUE_MAP.get(value);
    }
}
