/*
 * Holds one string that is returned unchanged from both getValue and getInfo.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;

public final class TrainInfo implements Option {
    @NonNull
    private final String value;

    public TrainInfo(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }

    /**
     * Only delegates to getValue, so the two methods always return the same string.
     */
    public String getInfo() {
        return getValue();
    }
}
