/*
 * Video quality levels paired with the device strings "sfine", "fine" and "normal"; valueBy turns
 * a received string into its level through a map built at class load.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 视频质量。
 */
public enum Quality implements Option {

    /** 最好 */
    EXCELLENT("sfine"),

    /** 较好 */
    FINE("fine"),

    /** 一般 */
    NORMAL("normal");

    @NonNull
    private static final Map<String, Quality> VALUE_MAP;

    static {
        // Adds one entry per constant, three in all, keyed by the device string rather than the
        // enum name.
        Quality[] qualities = Quality.values();
        Map<String, Quality> valueMap = new ArrayMap<>(qualities.length);
        for (Quality quality : qualities) {
            valueMap.put(quality.value, quality);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    Quality(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return this.value;
    }

    @Nullable
    public static Quality valueBy(@Nullable String value) {
        // "sfine" gives EXCELLENT; unlisted strings and null give null.
        return VALUE_MAP.get(value);
    }
}
