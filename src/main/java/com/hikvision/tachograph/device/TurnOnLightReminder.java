package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * Light reminder toggle exchanged as the lowercase strings "on" and "off".
 */
public enum TurnOnLightReminder implements Option {
    ON("on"),
    OFF("off"),
    ;
    @NonNull
    private static final Map<String, TurnOnLightReminder> VALUE_MAP;

    static {
        // A duplicate wire string would let one constant overwrite another in the map.
        final TurnOnLightReminder[] statuses = values();
        Map<String, TurnOnLightReminder> valueMap = new ArrayMap<>(statuses.length);
        for (TurnOnLightReminder statue : statuses) {
            valueMap.put(statue.value, statue);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    TurnOnLightReminder(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    /**
     * Null or unknown input returns null rather than OFF.
     */
    @Nullable
    public static TurnOnLightReminder valueBy(@Nullable String value) {
        return VALUE_MAP.get(value);
    }
}
