/*
 * Package-private numeric constants that Resolution joins into its device strings.
 */
package com.hikvision.tachograph.device;

/**
 * 视频分辨率常量。
 */
interface ResolutionConstant {

    int FULL_HIGH_DEFINITION = 1080;

    int HIGH_DEFINITION = 720;

    int VIDEO_GRAPHICS_ARRAY = 480;

    int HIGH_FPS = 60;

    int MIDDLE_FPS = 30;

    int LOW_FPS = 25;
}
