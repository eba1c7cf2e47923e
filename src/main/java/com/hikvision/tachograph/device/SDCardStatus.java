/*
 * Pairs four card-state constants with their strings, one of which, "no card", contains a space.
 * getValue returns a constant's string, and valueBy resolves a string through a table built from
 * values() when the class loads.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum SDCardStatus implements Option {

    NO_CARD("no card"),
    NORMAL("normal"),
    FULL("full"),
    ERROR("error"),
    ;
    @NonNull
    private static final Map<String, SDCardStatus> VALUE_MAP;

    static {
        final SDCardStatus[] statuses = values();
        Map<String, SDCardStatus> valueMap = new ArrayMap<>(statuses.length);
        for (SDCardStatus statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    SDCardStatus(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static SDCardStatus valueBy(@Nullable String value) {
        // The match must be exact: "no_card" or "nocard" gives null, and callers must handle that
        // null.
        return VALUE_MAP.get(value);
    }
}
