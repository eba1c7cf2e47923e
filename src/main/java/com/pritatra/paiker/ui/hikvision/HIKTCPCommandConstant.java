/*
 * Message ids put into the "msg_id" field of JSON commands sent to the device over TCP and matched
 * against its replies, plus the HTTP base paths from which normal recordings, event recordings and
 * photos are fetched by appending a file name.
 */
package com.pritatra.paiker.ui.hikvision;

import com.pritatra.paiker.global.HostConfig;

public class HIKTCPCommandConstant {

    public static final int AMBA_GET_SETTING = 0x01;
    public static final int AMBA_SET_SETTING = 0x02;
    public static final int AMBA_GET_ALL_CURRENT_SETTINGS = 0x03;
    public static final int AMBA_FORMAT = 0x04;
    public static final int AMBA_TAKE_PHOTO = 0x301;
    public static final int AMBA_WIFI_RESTART = 0x601;
    /**
     * Sent with token 0 to open a session; the reply's "param" carries the token that every later
     * command sends.
     */
    public static final int AMBA_START_SESSION = 0x100001;
    public static final int AMBA_GET_SINGLE_SETTING_OPTIONS = 0x09;
    public static final int AMBA_GET_DEVICE_INFO = 11;
    public static final int AMBA_GET_SD_INFO = 100;
    public static final int AMBA_GET_MEDIA_FILE_LIST_NORMAL = 0x508;
    public static final int AMBA_GET_MEDIA_FILE_LIST_EVENT = 0x509;
    public static final int AMBA_GET_MEDIA_FILE_LIST_IMG = 0x50a;
    public static final int AMBA_GET_DEV_ACTIVE_STATUS = 0x614;
    public static final int AMBA_SET_TIMEZONE = 0x72;
    public static final int AMBA_RESET_DEFAULT = 0x0c;
    public static final int SET_AP_PARAM = 0x612;

    /**
     * Each base ends in a slash, so a bare file name can be appended directly.
     */
    public static final String BASE_HIK_NORMAL_URL = HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/DCIM/";
    public static final String BASE_HIK_EVENT_URL = HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/EVENT/";
    public static final String BASE_HIK_PHOTO_URL = HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/PICTURE/";

}
