/*
 * Device connection strings: the IP and the RTSP preview URL are built from HostConfig when the
 * interface is initialized, and the rest are literal prefixes and paths.
 */
package com.hikvision.tachograph.constant;

public interface Constant {
    public static final String DEVICE_IP = com.pritatra.paiker.global.HostConfig.HIK_IP;
    public static final String RTSP_PROTOCOL_HEAD = "rtsp://";
    public static final String HTTP_PROTOCOL_HEAD = "http://";
    public static final String LIVE_PREVIEW_URL = com.pritatra.paiker.global.HostConfig.HIK_RTSP + "/ch1/sub/av_stream";
    public static final String BASE_DIRECTORY = "/SMCAR/DOWNLOAD";



}
