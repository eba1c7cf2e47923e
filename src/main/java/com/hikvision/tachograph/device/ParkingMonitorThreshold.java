/*
 * Wraps the integer alarm threshold from the device as an Option; the value is stored as given,
 * with no range checks.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;

/**
 * 停车监控报警门限。
 */
public final class ParkingMonitorThreshold implements Option {

    private final int value;

    public ParkingMonitorThreshold(int value) {
        this.value = value;
    }

    @NonNull
    @Override
    public Integer getValue() {
        return this.value;
    }
}
