/*
 * Pairs two constants with the strings "on" and "off". getValue returns a constant's string, and
 * valueBy maps a string back to its constant through a table that is filled once when the enum
 * class loads.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum SDCardExceptionReminder implements Option {
    ON("on"),
    OFF("off"),
    ;
    @NonNull
    private static final Map<String, SDCardExceptionReminder> VALUE_MAP;

    static {
        // The table is built from values(), so a constant added to the list is found by valueBy
        // with no other change; each string must be unique or a later constant would replace an
        // earlier one.
        final SDCardExceptionReminder[] statuses = values();
        Map<String, SDCardExceptionReminder> valueMap = new ArrayMap<>(statuses.length);
        for (SDCardExceptionReminder statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    SDCardExceptionReminder(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static SDCardExceptionReminder valueBy(@Nullable String value) {
        // Matching is exact, so "On" or "ON" gives null.
        return VALUE_MAP.get(value);
    }
}
