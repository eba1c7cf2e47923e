/*
 * On/off setting for assistant driving, each constant holding its device string and findable again
 * from that string.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum AssistantDriving implements Option {

    ON("on"),
    OFF("off");
    @NonNull
    private static final Map<String, AssistantDriving> VALUE_MAP;

    static {
        final AssistantDriving[] values = values();
        VALUE_MAP = new ArrayMap<>(values.length);
        for (final AssistantDriving option : values) {
            VALUE_MAP.put(option.value, option);
        }
    }

    @NonNull
    private final String value;

    AssistantDriving(@NonNull final String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    /**
     * Exact, case-sensitive lookup: "on" gives ON, while "ON", null or any other string gives
     * null, so callers must handle a missing result.
     */
    @Nullable
    public static AssistantDriving valueBy(@Nullable final String value) {
        return VALUE_MAP.get(value);
    }
}
