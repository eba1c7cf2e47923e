/*
 * Screen auto-off delay choices, each bound to a device string such as "3minute", with lookup from
 * string to constant.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum AutoOffScreen implements Option {

    OFF("off"),
    ONE_MINUTE("1minute"),
    THREE_MINUTES("3minute"),
    FIVE_MINUTES("5minute"),
    TEN_MINUTES("10minute");
    @NonNull
    private static final Map<String, AutoOffScreen> VALUE_MAP;

    static {
        final AutoOffScreen[] values = values();
        VALUE_MAP = new ArrayMap<>(values.length);
        for (final AutoOffScreen option : values) {
            VALUE_MAP.put(option.value, option);
        }
    }

    @NonNull
    private final String value;

    AutoOffScreen(@NonNull final String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    /**
     * Matching is exact, so "3minute" yields THREE_MINUTES but "3minutes" or "3 minute" yields
     * null; the map holds only the five listed strings.
     */
    @Nullable
    public static AutoOffScreen valueBy(@Nullable final String value) {
        return VALUE_MAP.get(value);
    }
}
