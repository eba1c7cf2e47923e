package com.hikvision.tachograph;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.hikvision.tachograph";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String DEVICE_IP = com.pritatra.paiker.global.HostConfig.HIK_IP;
  public static final String LIVE_PREVIEW_URL = com.pritatra.paiker.global.HostConfig.HIK_RTSP + "/ch1/sub/av_stream";
}
