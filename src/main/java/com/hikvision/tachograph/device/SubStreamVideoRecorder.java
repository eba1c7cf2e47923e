/*
 * A two-state enum carrying the strings "on" and "off". getValue returns a constant's string, and
 * valueBy turns a string back into a constant through a lookup table filled once from values()
 * when the enum loads.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum SubStreamVideoRecorder implements Option {
    ON("on"),
    OFF("off"),
    ;
    @NonNull
    private static final Map<String, SubStreamVideoRecorder> VALUE_MAP;

    static {
        final SubStreamVideoRecorder[] statuses = values();
        Map<String, SubStreamVideoRecorder> valueMap = new ArrayMap<>(statuses.length);
        // The table is built from values(), so adding a constant with a new string needs no other
        // change for valueBy to find it.
        for (SubStreamVideoRecorder statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    SubStreamVideoRecorder(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static SubStreamVideoRecorder valueBy(@Nullable String value) {
        // Returns null unless the text is exactly "on" or "off".
        return VALUE_MAP.get(value);
    }
}
