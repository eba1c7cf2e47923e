/*
 * Pairs the on/off choice for the automatic mobile hotspot with the strings "on" and "off", and
 * resolves received strings back to a constant through a map filled at class load.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 自动开启移动热点。
 */
public enum MobileData implements Option {

    /** 开 */
    ON("on"),

    /** 关 */
    OFF("off");

    @NonNull
    private static final Map<String, MobileData> VALUE_MAP;

    static {
        MobileData[] statuses = MobileData.values();
        Map<String, MobileData> valueMap = new ArrayMap<>(statuses.length);
        for (MobileData status : statuses) {
            valueMap.put(status.value, status);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    MobileData(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return this.value;
    }

    @Nullable
    public static MobileData valueBy(@Nullable String value) {
        // Returns null for null or any unlisted string, so callers must handle a missing result;
        // no exception is thrown.
        return VALUE_MAP.get(value);
    }
}
