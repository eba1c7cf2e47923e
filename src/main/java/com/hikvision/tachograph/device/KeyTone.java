/*
 * Maps the key-tone on/off setting to the string the device uses and back; each constant keeps its
 * string, and valueBy looks a received string up in a map built once.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 按键音。
 */
public enum KeyTone implements Option {

    /** 开 */
    ON("on"),

    /** 关 */
    OFF("off");

    @NonNull
    private static final Map<String, KeyTone> VALUE_MAP;

    static {
        KeyTone[] statuses = KeyTone.values();
        Map<String, KeyTone> valueMap = new ArrayMap<>(statuses.length);
        for (KeyTone status : statuses) {
            valueMap.put(status.value, status);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    KeyTone(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return this.value;
    }

    @Nullable
    public static KeyTone valueBy(@Nullable String value) {
        // Lookup is exact and case-sensitive: "on" gives ON, while "ON", an unknown string or null
        // gives null.
        return VALUE_MAP.get(value);
    }
}
