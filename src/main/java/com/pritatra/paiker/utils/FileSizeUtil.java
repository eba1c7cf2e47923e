/*
 * Sums the byte length of a single file, or recursively of every file under a directory, then
 * converts the total to B, KB, MB or GB by dividing by powers of 1024.
 */
package com.pritatra.paiker.utils;

import java.io.File;

/**
 * 文件大小
 */
public class FileSizeUtil {

    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /**
     * 文件或文件夹(含子目录)的大小
     *
     * @param sizeType 1:B 2:KB 3:MB 4:GB
     * @return 指定单位下的大小，路径为空或不存在时为0
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        if (filePath == null) {
            return 0;
        }
        File file = new File(filePath);
        // A path that does not exist is not a directory, and File.length() returns 0 for it, so
        // the result is 0.
        long size = file.isDirectory() ? getFilesSize(file) : file.length();
        switch (sizeType) {
            case SIZETYPE_KB:
                // Example: 3145728 bytes with sizeType 3 gives 3145728 / 1048576.0 = 3.0. Any
                // sizeType other than 2, 3 or 4, including 1, returns plain bytes.
                return size / 1024.0;
            case SIZETYPE_MB:
                return size / 1048576.0;
            case SIZETYPE_GB:
                return size / 1073741824.0;
            default:
                return size;
        }
    }

    private static long getFilesSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null when a directory cannot be listed, and such a directory then adds
        // 0 to the total.
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFilesSize(f) : f.length();
            }
        }
        return size;
    }
}
