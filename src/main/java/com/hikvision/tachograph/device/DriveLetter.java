/*
 * Drive-letter value with a single constant, D, bound to the string "D:", plus lookup from that
 * string.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum DriveLetter implements Value {

    D("D:");
    @NonNull
    private static final Map<String, DriveLetter> VALUE_MAP;

    static {
        final DriveLetter[] values = values();
        VALUE_MAP = new ArrayMap<>(values.length);
        for (final DriveLetter option : values) {
            VALUE_MAP.put(option.value, option);
        }
    }

    @NonNull
    private final String value;

    DriveLetter(@NonNull final String value) {
        this.value = value;
    }

    /**
     * Overrides Value's accessor; the colon is part of the stored string, so valueBy("D") returns
     * null and only "D:" returns D.
     */
    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static DriveLetter valueBy(@Nullable final String value) {
        return VALUE_MAP.get(value);
    }
}
