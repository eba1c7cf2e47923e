/*
 * Aspect-ratio setting whose constants carry the exact string the device uses, with a reverse
 * lookup from that string back to the constant.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum AspectRatio implements Option {

    NORMAL("4:3"),
    WIDE_SCREEN("16:9");
    @NonNull
    private static final Map<String, AspectRatio> VALUE_MAP;

    static {
        // Filled here and not in the constructor because enum constructors run before static
        // fields are initialized; sizing the ArrayMap to the constant count avoids regrowth.
        final AspectRatio[] values = values();
        VALUE_MAP = new ArrayMap<>(values.length);
        for (final AspectRatio option : values) {
            VALUE_MAP.put(option.value, option);
        }
    }

    @NonNull
    private final String value;

    AspectRatio(@NonNull final String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @Nullable
    public static AspectRatio valueBy(@Nullable final String value) {
        return VALUE_MAP.get(value);
    }
}
