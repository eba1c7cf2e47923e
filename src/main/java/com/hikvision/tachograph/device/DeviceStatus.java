/*
 * Device working states mapped to short status strings, such as "vf" for PREVIEWING, with lookup
 * from string to state.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum DeviceStatus implements Option {

    IDLE("idle"),
    PREVIEWING("vf"),
    CAPTURING("capture");
    @NonNull
    private static final Map<String, DeviceStatus> VALUE_MAP;

    static {
        final DeviceStatus[] values = values();
        VALUE_MAP = new ArrayMap<>(values.length);
        for (final DeviceStatus option : values) {
            VALUE_MAP.put(option.value, option);
        }
    }

    @NonNull
    private final String value;

    DeviceStatus(@NonNull final String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    /**
     * Returns null for a status string not listed here, e.g. "recording", so an unlisted state
     * yields no constant rather than an exception.
     */
    @Nullable
    public static DeviceStatus valueBy(@Nullable final String value) {
        return VALUE_MAP.get(value);
    }
}
