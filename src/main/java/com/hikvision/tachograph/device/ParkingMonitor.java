/*
 * Parking-monitoring switch whose constants carry the device strings "on" and "off"; valueBy
 * converts a received string back to a constant through a map filled when the class loads.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 停车监控。
 */
public enum ParkingMonitor implements Option {

    /** 打开 **/
    ON("on"),

    /** 关闭 **/
    OFF("off");

    @NonNull
    private static final Map<String, ParkingMonitor> VALUE_MAP;

    static {
        // Must run here, after the constants exist, because an enum constructor cannot reference
        // this static field.
        ParkingMonitor[] statuses = ParkingMonitor.values();
        Map<String, ParkingMonitor> valueMap = new ArrayMap<>(statuses.length);
        for (ParkingMonitor status : statuses) {
            valueMap.put(status.value, status);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    ParkingMonitor(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return this.value;
    }

    @Nullable
    public static ParkingMonitor valueBy(@Nullable String value) {
        // Null or unmatched input, such as "ON", gives null.
        return VALUE_MAP.get(value);
    }
}
