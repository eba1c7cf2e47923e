/*
 * On/off setting for loop-recording overwrite that holds "on" and "off" as device strings, with a
 * static reverse lookup from string to constant.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 循环录像覆盖。
 */
public enum RecordLoopOverride implements Option {

    /** 开 */
    ON("on"),

    /** 关 */
    OFF("off");

    @NonNull
    private static final Map<String, RecordLoopOverride> VALUE_MAP;

    static {
        // Filled after both constants exist, because the constructor cannot use static fields of
        // its own enum.
        RecordLoopOverride[] statuses = RecordLoopOverride.values();
        Map<String, RecordLoopOverride> valueMap = new ArrayMap<>(statuses.length);
        for (RecordLoopOverride status : statuses) {
            valueMap.put(status.value, status);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    RecordLoopOverride(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return this.value;
    }

    @Nullable
    public static RecordLoopOverride valueBy(@Nullable String value) {
        // The lookup matches exactly, so null, "true" or "ON" all give null.
        return VALUE_MAP.get(value);
    }
}
