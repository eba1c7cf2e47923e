/*
 * Motion-detection switch whose two constants carry the device strings "on" and "off"; valueBy
 * maps a received string back to a constant through a map filled once at class load.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 动态检测。
 */
public enum MotionDetection implements Option {

    /** 打开 **/
    ON("on"),

    /** 关闭 **/
    OFF("off");

    @NonNull
    private static final Map<String, MotionDetection> VALUE_MAP;

    static {
        // Runs after both constants exist, since the enum constructor may not touch static fields,
        // and it leaves exactly two entries.
        MotionDetection[] statuses = MotionDetection.values();
        Map<String, MotionDetection> valueMap = new ArrayMap<>(statuses.length);
        for (MotionDetection status : statuses) {
            valueMap.put(status.value, status);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    MotionDetection(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return this.value;
    }

    @Nullable
    public static MotionDetection valueBy(@Nullable String value) {
        // Exact match only: "off" gives OFF, while "Off" or null gives null.
        return VALUE_MAP.get(value);
    }

}
