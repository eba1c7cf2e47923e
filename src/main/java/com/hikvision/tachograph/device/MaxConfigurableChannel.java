/*
 * Wraps a plain integer channel count as an Option so OptionType can return it; any int is stored
 * without range checks.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;

/**
 * 最大可配置通道数。
 */
public final class MaxConfigurableChannel implements Option {

    private final int value;

    public MaxConfigurableChannel(int value) {
        this.value = value;
    }

    @NonNull
    @Override
    public Integer getValue() {
        return this.value;
    }
}
