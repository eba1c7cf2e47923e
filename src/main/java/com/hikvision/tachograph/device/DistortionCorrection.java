/*
 * On/off switch for distortion correction, binding each constant to its lower-case device string.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum DistortionCorrection implements Option {

    ON("on"),
    OFF("off");
    @NonNull
    private static final Map<String, DistortionCorrection> VALUE_MAP;

    static {
        final DistortionCorrection[] values = values();
        VALUE_MAP = new ArrayMap<>(values.length);
        for (final DistortionCorrection option : values) {
            VALUE_MAP.put(option.value, option);
        }
    }

    @NonNull
    private final String value;

    DistortionCorrection(@NonNull final String value) {
        this.value = value;
    }

    /**
     * getValue gives the string and valueBy reverses it; for any constant c, valueBy(c.getValue())
     * returns c because every value string is distinct.
     */
    @NonNull
    public String getValue() {
        return value;
    }

    @Nullable
    public static DistortionCorrection valueBy(@Nullable final String value) {
        return VALUE_MAP.get(value);
    }
}
