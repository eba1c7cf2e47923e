/*
 * Wraps one int and returns it boxed from getValue; the constructor stores the number as given,
 * with no range check.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;

public final class StreamChannelInfo implements Option {
    /**
     * 状态数值。
     */
    private final int value;

    public StreamChannelInfo(int value) {
        this.value = value;
    }

    @NonNull
    @Override
    public Integer getValue() {
        return value;
    }
}
