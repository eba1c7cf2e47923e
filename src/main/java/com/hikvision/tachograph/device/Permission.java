/*
 * Access level for settings, paired with the device strings "readonly" and "settable"; it
 * implements Value rather than Option, so OptionType cannot register it. valueBy maps a received
 * string back to a constant.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 某些 Path 或者 Option 的访问权限。
 */
public enum Permission implements Value {

    /** 只读的。 */
    READONLY("readonly"),

    /** 可以设置。 */
    SETTABLE("settable");

    @NonNull
    private static final Map<String, Permission> VALUE_MAP;

    static {
        Permission[] permissions = Permission.values();
        Map<String, Permission> valueMap = new ArrayMap<>(permissions.length);
        for (Permission permission : permissions) {
            valueMap.put(permission.value, permission);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    Permission(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return this.value;
    }

    @Nullable
    public static Permission valueBy(@Nullable String value) {
        // "settable" gives SETTABLE; null or any other text gives null, which callers must treat
        // as unknown.
        return VALUE_MAP.get(value);
    }
}
