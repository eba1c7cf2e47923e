/*
 * Wraps an integer stream count as an Option; getValue boxes the stored int, and no range is
 * enforced.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;

/**
 * 最大码流路数。
 */
public final class MaxStream implements Option {

    private final int value;

    public MaxStream(int value) {
        this.value = value;
    }

    @NonNull
    @Override
    public Integer getValue() {
        return value;
    }

}
