/*
 * Container format choice between PS and MP4, each constant holding an upper-case string as its
 * value, with reverse lookup.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum EncapsulationFormat implements Option {

    PS("PS"),
    MP4("MP4");
    @NonNull
    private static final Map<String, EncapsulationFormat> VALUE_MAP;

    static {
        final EncapsulationFormat[] values = values();
        VALUE_MAP = new ArrayMap<>(values.length);
        for (final EncapsulationFormat option : values) {
            VALUE_MAP.put(option.value, option);
        }
    }

    @NonNull
    private final String value;

    EncapsulationFormat(@NonNull final String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    /**
     * Case-sensitive: "MP4" gives MP4, but "mp4" or null give null because the map keys are
     * exactly the constants' strings.
     */
    @Nullable
    public static EncapsulationFormat valueBy(@Nullable final String value) {
        return VALUE_MAP.get(value);
    }
}
