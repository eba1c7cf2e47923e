/*
 * Links two constants to the strings "on" and "off". getValue supplies a constant's string, and
 * valueBy resolves a received string by looking it up in a map built from values() during class
 * initialization.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum SoundDuringRecording implements Option {
    ON("on"),
    OFF("off"),
    ;
    @NonNull
    private static final Map<String, SoundDuringRecording> VALUE_MAP;

    static {
        final SoundDuringRecording[] statuses = values();
        Map<String, SoundDuringRecording> valueMap = new ArrayMap<>(statuses.length);
        for (SoundDuringRecording statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    /**
     * Holds the exact text that getValue returns and that serves as this constant's key in
     * VALUE_MAP.
     */
    @NonNull
    private final String value;

    SoundDuringRecording(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    @Nullable
    public static SoundDuringRecording valueBy(@Nullable String value) {
        // Any unmatched text, such as "true" or "1", returns null.
        return VALUE_MAP.get(value);
    }
}
