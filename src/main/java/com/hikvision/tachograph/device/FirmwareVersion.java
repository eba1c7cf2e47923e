/*
 * Holds a firmware version string as given; getInfo returns exactly what getValue returns.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;

public final class FirmwareVersion implements Option {

    @NonNull
    private final String value;

    public FirmwareVersion(@NonNull final String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    public String getInfo() {
        return getValue();
    }
}
