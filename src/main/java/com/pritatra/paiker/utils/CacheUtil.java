/*
 * Recursive helpers over a path string: one sums the byte sizes of all files beneath it, the other
 * deletes those files.
 */
package com.pritatra.paiker.utils;

import java.io.File;

public class CacheUtil {
    /**
     * 递归求取目录下所有文件的总大小
     * @param dir
     * @return 总字节数
     */
    public static long getFileDirSize(String dir){

        File f = new File(dir);
        long size = 0;
        // A plain file yields its own length; a missing path yields 0, since isDirectory is false
        // and File.length returns 0.
        if(f.isDirectory()) {
            File[] subFileArr = f.listFiles();
            // listFiles gives null for a directory it cannot read; that case, like an empty
            // directory, adds 0.
            if(subFileArr!=null&&subFileArr.length>0) {
                for(File file : subFileArr) {
                    if(file.isFile()) {//如果是文件则直接统计大小
                        size = size + file.length();
                    }else {//如果是目录，则递归计算其内容的总大小
                        size = size + getFileDirSize(file.getAbsolutePath());
                    }
                }
            }
        }else {
            size = f.length();
        }
        return size;
    }

    /**
     * Deletes every file under dir, descending into subdirectories; the directories themselves,
     * dir included, are kept, and a file that fails to delete is passed over without notice.
     */
    public static void deleteFile(String dir){

        File f = new File(dir);
        if(f.isDirectory()) {
            File[] subFileArr = f.listFiles();
            if(subFileArr!=null&&subFileArr.length>0) {
                for(File file : subFileArr) {
                    if(file.isFile()) {//如果是文件则直接删除
                        file.delete();
                    }else {//如果是目录，则递归删除其内容
                        deleteFile(file.getAbsolutePath());
                    }
                }
            }
        }else {
            f.delete();
        }
    }
}
