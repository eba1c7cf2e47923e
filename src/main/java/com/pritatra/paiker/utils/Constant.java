/*
 * Groups app-wide values: a mutable static flag for the recorder WiFi link, and local storage
 * paths under the external storage root.
 */
package com.pritatra.paiker.utils;

import android.os.Environment;

/**
 * 全局常量
 */
public class Constant {

    /**
     * 记录仪连接状态
     */
    public static class CarRecordContant {
        /**
         * 手机是否连接在记录仪的WiFi上，由BaseApplication根据SSID设置
         */
        public static boolean bConnected = false;
    }

    /**
     * 本地存储路径
     */
    public static class SDPath {
        /**
         * Evaluated once, when SDPath is first loaded. The trailing "/" lets file names be
         * appended directly, as PATH_SYSTEM_INI does.
         */
        public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/";
        /**
         * 从记录仪下载的配置文件(ini.htm?cmd=getiniconfig)的本地副本
         */
        public static final String PATH_SYSTEM_INI = PATH_ROOT + "system.ini";
    }
}
