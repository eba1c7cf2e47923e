/*
 * Pairs the two interface languages with the strings the device uses, with a reverse lookup from
 * string to constant that is built when the class loads.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 语言。
 */
public enum Language implements Option {

    /** 英语 */
    ENGLISH("english"),

    /** 中文简体 */
    CHINESE_SIMPLE("chinese_simple");

    @NonNull
    private static final Map<String, Language> VALUE_MAP;

    static {
        // Runs after all constants are constructed, because an enum constructor cannot write this
        // static map itself.
        Language[] statuses = Language.values();
        Map<String, Language> valueMap = new ArrayMap<>(statuses.length);
        for (Language status : statuses) {
            valueMap.put(status.value, status);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    Language(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return this.value;
    }

    @Nullable
    public static Language valueBy(@Nullable String value) {
        // "chinese_simple" gives CHINESE_SIMPLE; any other string, and null, gives null.
        return VALUE_MAP.get(value);
    }
}
