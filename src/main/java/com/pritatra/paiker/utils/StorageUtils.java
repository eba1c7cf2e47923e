/*
 * Returns a cache folder chosen by the caller, preferring external storage and making sure the
 * folder exists.
 */
package com.pritatra.paiker.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录
 */
public class StorageUtils {

    /**
     * 取应用自己的缓存目录并确保它存在。相对路径放在外部存储根目录下，绝对路径按原样使用；
     * 外部存储不可用或目录建不出来时退回到应用内部的缓存目录。
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // A leading separator marks an absolute path. Otherwise "jtpk/cache", for example,
            // becomes <external root>/jtpk/cache.
            appCacheDir = cacheDir.startsWith(File.separator)
                    ? new File(cacheDir)
                    : new File(Environment.getExternalStorageDirectory(), cacheDir);
            // If the folder can't be created, the method falls back to the internal cache
            // directory below.
            if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                appCacheDir = null;
            }
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }
}
