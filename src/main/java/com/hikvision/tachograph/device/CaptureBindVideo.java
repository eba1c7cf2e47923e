/*
 * On/off option whose constants keep the device string "on" or "off" and can be recovered from it
 * through a static map.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum CaptureBindVideo implements Option {

    ON("on"),
    OFF("off");
    @NonNull
    private static final Map<String, CaptureBindVideo> VALUE_MAP;

    static {
        // The map is built once from values() during class initialization and afterwards is only
        // read, through valueBy.
        final CaptureBindVideo[] values = values();
        VALUE_MAP = new ArrayMap<>(values.length);
        for (final CaptureBindVideo option : values) {
            VALUE_MAP.put(option.value, option);
        }
    }

    @NonNull
    private final String value;

    CaptureBindVideo(@NonNull final String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @Nullable
    public static CaptureBindVideo valueBy(@Nullable final String value) {
        return VALUE_MAP.get(value);
    }
}
