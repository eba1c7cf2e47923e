/*
 * Holds a supported/unsupported flag and exposes it as a boxed byte through getValue.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;

public final class TimeAxis implements Option {
    @NonNull
    public static final TimeAxis SUPPORTED = new TimeAxis(true);
    @NonNull
    public static final TimeAxis UNSUPPORTED = new TimeAxis(false);

    private final boolean supportable;

    public TimeAxis(boolean supportable) {
        this.supportable = supportable;
    }

    @NonNull
    @Override
    public Byte getValue() {
        // 1 when supported, 0 when not.
        return supportable ? (byte) 1 : (byte) 0;
    }

    public boolean isSupportable() {
        return supportable;
    }

    @NonNull
    public static TimeAxis valueBy(boolean supported) {
        // Returns one of the two shared instances. The public constructor can still create
        // separate objects, so compare instances with isSupportable rather than by reference.
        return supported ? SUPPORTED : UNSUPPORTED;
    }
}
