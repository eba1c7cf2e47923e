/*
 * Video resolution and frame-rate choices, each paired with a device string built by joining
 * ResolutionConstant values: VGA_LOW_FPS becomes "480P@25fps" and FHD_HIGH_FPS becomes
 * "1080P@60fps". The deprecated constants use an older text layout, e.g. OLD_HD_LOW_FPS is
 * "1280x720 25P 16:9", and they are kept in the lookup map like the rest, so those strings still
 * resolve. valueBy turns a received string into its constant through a map built once.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 视频分辨率。
 */
public enum Resolution implements Option, ResolutionConstant {

    /** 720*480 25fps */
    VGA_LOW_FPS(VIDEO_GRAPHICS_ARRAY + "P@" + LOW_FPS + "fps"),

    /** 720*480 30fps */
    VGA_MIDDLE_FPS(VIDEO_GRAPHICS_ARRAY + "P@" + MIDDLE_FPS + "fps"),

    /** 720*480 60fps */
    VGA_HIGH_FPS(VIDEO_GRAPHICS_ARRAY + "P@" + HIGH_FPS + "fps"),

    /** 1280*720 25fps */
    HD_LOW_FPS(HIGH_DEFINITION + "P@" + LOW_FPS + "fps"),

    /** 1280*720 30fps */
    HD_MIDDLE_FPS(HIGH_DEFINITION + "P@" + MIDDLE_FPS + "fps"),

    /** 1280*720 60fps */
    HD_HIGH_FPS(HIGH_DEFINITION + "P@" + HIGH_FPS + "fps"),

    /** 1920*1080 25fps */
    FHD_LOW_FPS(FULL_HIGH_DEFINITION + "P@" + LOW_FPS + "fps"),

    /** 1920*1080 30fps */
    FHD_MIDDLE_FPS(FULL_HIGH_DEFINITION + "P@" + MIDDLE_FPS + "fps"),

    /** 1920*1080 60fps */
    FHD_HIGH_FPS(FULL_HIGH_DEFINITION + "P@" + HIGH_FPS + "fps"),

    /** 1920*1200 25fps */
    WUXGA_LOW_FPS(FULL_HIGH_DEFINITION + 120 + "P@" + LOW_FPS + "fps"),

    /** 1920*1200 30fps */
    WUXGA_MIDDLE_FPS(FULL_HIGH_DEFINITION + 120 + "P@" + MIDDLE_FPS + "fps"),

    /** 1920*1200 60fps */
    WUXGA_HIGH_FPS(FULL_HIGH_DEFINITION + 120 + "P@" + HIGH_FPS + "fps"),

    /** 2304*1296 25fps */
    ESPECIAL_1296P_LOW_FPS("1296P@" + LOW_FPS + "fps"),

    /** 2304*1296 30fps */
    ESPECIAL_1296P_MIDDLE_FPS("1296P@" + MIDDLE_FPS + "fps"),

    /** 2304*1296 60fps */
    ESPECIAL_1296P_HIGH_FPS("1296P@" + HIGH_FPS + "fps"),

    // 以下为旧版本使用的取值，勿用

    /** 1280*720 25fps 老版本使用 */
    @Deprecated
    OLD_HD_LOW_FPS("1280x" + HIGH_DEFINITION + " " + LOW_FPS + "P 16:9"),

    /** 1280*720 30fps 老版本使用 */
    @Deprecated
    OLD_HD_MIDDLE_FPS("1280x" + HIGH_DEFINITION + " " + MIDDLE_FPS + "P 16:9"),

    /** 1280*720 60fps 老版本使用 */
    @Deprecated
    OLD_HD_HIGH_FPS("1280x" + HIGH_DEFINITION + " " + HIGH_FPS + "P 16:9"),

    /** 1920*1080 25fps 老版本使用 */
    @Deprecated
    OLD_FHD_LOW_FPS("1920x" + FULL_HIGH_DEFINITION + " " + LOW_FPS + "P 16:9"),

    /** 1920*1080 30fps 老版本使用 */
    @Deprecated
    OLD_FHD_MIDDLE_FPS("1920x" + FULL_HIGH_DEFINITION + " " + MIDDLE_FPS + "P 16:9");

    /**
     * Holds all twenty constants, the deprecated ones included. For the WUXGA ones,
     * FULL_HIGH_DEFINITION + 120 is added as ints before the text is joined, which gives
     * "1200P@25fps" rather than "1080120P@25fps".
     */
    @NonNull
    private static final Map<String, Resolution> VALUE_MAP;

    static {
        Resolution[] resolutions = Resolution.values();
        Map<String, Resolution> valueMap = new ArrayMap<>(resolutions.length);
        for (Resolution resolution : resolutions) {
            valueMap.put(resolution.value, resolution);
        }
        VALUE_MAP = valueMap;
    }

    @NonNull
    private final String value;

    Resolution(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return this.value;
    }

    @Nullable
    public static Resolution valueBy(@Nullable String value) {
        // The match must be exact, including "P@" and "fps": "720P@30fps" gives HD_MIDDLE_FPS, but
        // "720p@30fps" gives null.
        return VALUE_MAP.get(value);
    }
}
