package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * Maps the strings "NTSC" and "PAL" to constants and back. getValue returns the stored string, and
 * valueBy finds a constant in a table built from values() when the class is initialized.
 */
public enum Standard implements Option {
    /**
     * The strings are uppercase, unlike the lowercase "on"/"off" enums here, and the lookup
     * compares them exactly.
     */
    NTSC("NTSC"),
    PAL("PAL"),
    ;
    @NonNull
    private static final Map<String, Standard> VALUE_MAP;

    static {
        final Standard[] statuses = values();
        Map<String, Standard> valueMap = new ArrayMap<>(statuses.length);
        for (Standard statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    Standard(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static Standard valueBy(@Nullable String value) {
        // For example, "PAL" gives PAL, while "pal" gives null.
        return VALUE_MAP.get(value);
    }
}
