/*
 * Defines storage path constants: relative cache paths under a paiker folder, and absolute ones
 * built from the external storage directory.
 */
package com.pritatra.paiker.global;

import android.os.Environment;

import java.io.File;

public class AppConfig {

    public static final String DEFAULT_STORAGE_PATH_NAME = "paiker";
    public static final String CACHE_PATH = DEFAULT_STORAGE_PATH_NAME + File.separator + "cache";

    public static final String IMAGE_CACHE_PATH = CACHE_PATH + File.separator + "image";
    public static final String VIDEO_CACHE_PATH = CACHE_PATH + File.separator + "video";

    /**
     * Evaluated once when the class loads; a storage root of /storage/emulated/0 gives
     * /storage/emulated/0/paiker/cache/.
     */
    public static final String PATH_SD = Environment.getExternalStorageDirectory().getPath() + "/paiker/cache/";
    public static final String DIR_IMG = PATH_SD + "image/";
    public static final String DIR_VID = PATH_SD + "video/";
}
