/*
 * Wraps one int and exposes it boxed through getValue and as a primitive through
 * getSpeedingThreshold, which unboxes getValue.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;

public final class SpeedingReminderThreshold implements Option {
    /**
     * A public constant for callers; the constructor does not apply it, and it stores any int
     * unchanged.
     */
    public static final int DEFAULT_VALUE = 120;

    /**
     * 状态数值。
     */
    private final int kilometerPerHour;

    public SpeedingReminderThreshold(int kilometerPerHour) {
        this.kilometerPerHour = kilometerPerHour;
    }

    @NonNull
    @Override
    public Integer getValue() {
        return kilometerPerHour;
    }

    public int getSpeedingThreshold() {
        return getValue();
    }
}
