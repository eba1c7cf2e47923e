/*
 * Four-level sensitivity setting for the gravity sensor, from off to high, each level bound to its
 * device string and reachable back from it.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum GravitySensorSensitivity implements Option {

    OFF("off"),
    LOW("low"),
    MIDDLE("mid"),
    /**
     * HIGH is stored as "hight", so valueBy("hight") returns HIGH and valueBy("high") returns
     * null.
     */
    HIGH("hight");
    @NonNull
    private static final Map<String, GravitySensorSensitivity> VALUE_MAP;

    static {
        final GravitySensorSensitivity[] values = values();
        VALUE_MAP = new ArrayMap<>(values.length);
        for (final GravitySensorSensitivity option : values) {
            VALUE_MAP.put(option.value, option);
        }
    }

    @NonNull
    private final String value;

    GravitySensorSensitivity(@NonNull final String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @Nullable
    public static GravitySensorSensitivity valueBy(@Nullable final String value) {
        return VALUE_MAP.get(value);
    }
}
