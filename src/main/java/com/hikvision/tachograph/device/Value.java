/*
 * Declares one accessor that returns a non-null value of any type.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;

public interface Value {
    /**
     * 获取值。
     */
    @NonNull
    Object getValue();
}
