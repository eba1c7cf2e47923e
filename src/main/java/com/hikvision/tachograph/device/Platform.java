/*
 * Platform type codes from the device, keyed by int; valueBy looks a code up in a SparseArray and
 * never returns null.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.util.SparseArray;

/**
 * 设备支持的平台类型。
 */
public enum Platform implements Value {


    /** 未知类型 */
    UNKNOWN(0),

    /** E_HOME 平台 */
    E_HOME(1),

    /** IOV 平台 */
    IOV(2);


    /**
     * The SparseArray takes int keys directly, so no boxing is needed, and it is filled once all
     * constants exist.
     */
    private static final SparseArray<Platform> CODE_SPARSE_ARRAY;

    static {
        Platform[] platforms = Platform.values();
        SparseArray<Platform> codeSparseArray = new SparseArray<>(platforms.length);
        for (Platform platform : platforms) {
            codeSparseArray.put(platform.value, platform);
        }
        CODE_SPARSE_ARRAY = codeSparseArray;
    }

    private final int value;

    Platform(int value) {
        this.value = value;
    }

    @NonNull
    @Override
    public Integer getValue() {
        return this.value;
    }


    /**
     * 未知的取值返回 {@link #UNKNOWN}。
     */
    @NonNull
    public static Platform valueBy(int value) {
        // For example, 2 gives IOV, while an unlisted code such as 7 finds nothing and falls back
        // to UNKNOWN, the same constant that code 0 gives.
        Platform platform = CODE_SPARSE_ARRAY.get(value);
        if (platform == null) {
            platform = UNKNOWN;
        }
        return platform;
    }

}
