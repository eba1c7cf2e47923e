/*
 * Video codec choice between H264 and H265, with each constant's string equal to its name and a
 * map back from string to constant.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum EncodingFormat implements Option {

    H264("H264"),
    H265("H265");
    @NonNull
    private static final Map<String, EncodingFormat> VALUE_MAP;

    static {
        final EncodingFormat[] values = values();
        VALUE_MAP = new ArrayMap<>(values.length);
        for (final EncodingFormat option : values) {
            VALUE_MAP.put(option.value, option);
        }
    }

    @NonNull
    private final String value;

    EncodingFormat(@NonNull final String value) {
        this.value = value;
    }

    /**
     * valueBy matches this stored value, which here equals name() for both constants, e.g. "H265"
     * gives H265.
     */
    @NonNull
    public String getValue() {
        return value;
    }

    @Nullable
    public static EncodingFormat valueBy(@Nullable final String value) {
        return VALUE_MAP.get(value);
    }
}
