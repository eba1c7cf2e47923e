/*
 * Maps the three lock-state strings to constants and back. Unlike the lookups that can return
 * null, valueBy here always returns a constant, because any text it cannot match falls back to
 * UNSUPPORTED.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum SDCardLockStatus {
    UNSUPPORTED("nonsupport"),
    LOCKED("locked"),
    UNLOCKED("unlocked"),
    ;

    @NonNull
    private static final Map<String, SDCardLockStatus> VALUE_MAP;

    static {
        final SDCardLockStatus[] statuses = values();
        // Sized to the number of constants, so all the strings are added without the map growing.
        Map<String, SDCardLockStatus> valueMap = new ArrayMap<>(statuses.length);
        for (SDCardLockStatus statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    SDCardLockStatus(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @NonNull
    public static SDCardLockStatus valueBy(@Nullable String value) {
        SDCardLockStatus status = VALUE_MAP.get(value);
        // Fallback case: valueBy("Locked") misses the lowercase key "locked" and yields
        // UNSUPPORTED. So does "nonsupport", which is that constant's own string.
        if (status == null) {
            status = UNSUPPORTED;
        }
        return status;
    }
}
