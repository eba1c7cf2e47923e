/*
 * External configuration for the app: feature flags, Wi-Fi name prefixes, a page size, and the
 * folders under external storage where downloads, cache, APKs, crash logs and the config file
 * live. The path fields call Environment once, when Config is first loaded, and keep that storage
 * root for the life of the process.
 */
package com.hikvision.tachograph.constant;

import android.os.Environment;

import java.io.File;

/**
 *  外部配置
 */
@SuppressWarnings("WeakerAccess")
public class Config {

    //SD format way
    public static final int SD_FORMAT_TYPE = 1;

    //device type
    @SuppressWarnings("WeakerAccess")
    public static final int DEVICE_TYPE = 1;

    //使用是否记录日志
    public static final boolean LOGGING = true;

    //wifi name prefixes
    public static final boolean IS_REMOTE = true;
    public static final String WIFI_PRE = "HIKVISION";
    public static final String WIFI_PRE_2 = "AE";

    //后门功能
    public static final boolean BACK_DOOR = false;

    public static final int PAGE_COUNT = 20;

    //是否添加红线地图
    public static final boolean hasRedLine = false;


    //external path
    public static final String EXTERNAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "autoMobile";

    //config
    public static final String EXTERNAL_CONFIG_NAME = "config.txt";
    /**
     * EXTERNAL_PATH has no trailing separator, so with external storage at /storage/emulated/0
     * this becomes /storage/emulated/0/autoMobile/config.txt.
     */
    public static final String EXTERNAL_CONFIG_PATH = EXTERNAL_PATH + File.separator + EXTERNAL_CONFIG_NAME;

    //crash path
    public static final String EXTERNAL_CRASH_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "crash" + File.separator;

    //DOWNLOAD PATH
    public static final String NORMAL_DOWNLOAD_PATH = EXTERNAL_PATH + File.separator + "normal" + File.separator;
    /**
     * The _2 variants are relative to the storage root, e.g. autoMobile/normal/, while the plain
     * ones are absolute; both kinds end with a separator.
     */
    public static final String NORMAL_DOWNLOAD_PATH_2 = "autoMobile" + File.separator + "normal" + File.separator;
    public static final String EVENT_DOWNLOAD_PATH = EXTERNAL_PATH + File.separator + "event" + File.separator;
    public static final String EVENT_DOWNLOAD_PATH_2 = "autoMobile" + File.separator + "event" + File.separator;
    public static final String IMG_DOWNLOAD_PATH = EXTERNAL_PATH + File.separator + "image" + File.separator;
    public static final String IMG_DOWNLOAD_PATH_2 = "autoMobile" + File.separator + "image" + File.separator;

    /**
     * Like the download folders these end with a separator so a file name can be appended
     * directly; EXTERNAL_CRASH_PATH also ends with one, but sits under the storage root rather
     * than under autoMobile.
     */
    public static final String CACHE_PATH = EXTERNAL_PATH + File.separator + "cache" + File.separator;
    public static final String APK_PATH = EXTERNAL_PATH + File.separator + "apk" + File.separator;

    //Get total seconds type in Download Fragment
    public static final int GET_VIDEO_SECONDS_TYPE = 2;

    //test device code
    public static final String TEST_DEVICE_CODE = "627704748";

}
