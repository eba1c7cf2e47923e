/*
 * Recording segment lengths whose constants carry the device strings "1minute", "2minute",
 * "3minute" and "5minute"; valueBy turns a string back into its length through a map built at
 * class load.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 循环覆盖时长。
 */
public enum RecordPeriod implements Option {

    /** 1 分钟 */
    ONE_MINUTE("1minute"),

    /** 2 分钟 */
    TWO_MINUTES("2minute"),

    /** 3 分钟*/
    THREE_MINUTES("3minute"),

    /** 5 分钟 */
    FIVE_MINUTES("5minute");

    @NonNull
    private static final Map<String, RecordPeriod> VALUE_MAP;

    static {
        // Leaves four entries keyed by those strings, so only these four lengths can be parsed.
        RecordPeriod[] permissions = RecordPeriod.values();
        Map<String, RecordPeriod> valueMap = new ArrayMap<>(permissions.length);
        for (RecordPeriod permission : permissions) {
            valueMap.put(permission.value, permission);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    RecordPeriod(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return this.value;
    }

    @Nullable
    public static RecordPeriod valueBy(@Nullable String value) {
        // "5minute" gives FIVE_MINUTES; "4minute" is not listed and gives null, as null does.
        return VALUE_MAP.get(value);
    }
}
