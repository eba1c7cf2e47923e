/*
 * Couples two constants with the strings "on" and "off". getValue reports the string, and valueBy
 * reads one back using a map that the static block builds by iterating values().
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum StartReminder implements Option {
    ON("on"),
    OFF("off"),
    ;
    @NonNull
    private static final Map<String, StartReminder> VALUE_MAP;

    static {
        final StartReminder[] statuses = values();
        Map<String, StartReminder> valueMap = new ArrayMap<>(statuses.length);
        // Each put uses the constant's string as key, so valueBy is the inverse of getValue for
        // these two constants.
        for (StartReminder statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    StartReminder(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static StartReminder valueBy(@Nullable String value) {
        // Any other string, including one that differs only in case, gives null.
        return VALUE_MAP.get(value);
    }
}
