/*
 * Pairs four delay constants with their strings and converts both ways. getValue returns the
 * string, and valueBy looks it up in a table built once from values().
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum ShutdownDelay implements Option {
    OFF("off"),
    TEN_SECONDS("10second"),
    THIRTY_SECONDS("30second"),
    /**
     * The constant's string is "60second", not a minute form, so callers must send and expect that
     * exact text.
     */
    ONE_MINUTE("60second"),
    ;
    @NonNull
    private static final Map<String, ShutdownDelay> VALUE_MAP;

    static {
        final ShutdownDelay[] statuses = values();
        Map<String, ShutdownDelay> valueMap = new ArrayMap<>(statuses.length);
        for (ShutdownDelay statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    ShutdownDelay(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static ShutdownDelay valueBy(@Nullable String value) {
        // For example, "30second" gives THIRTY_SECONDS, while "1minute" or "30 second" gives null.
        return VALUE_MAP.get(value);
    }
}
