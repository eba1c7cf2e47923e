/*
 * Static helpers that classify a path by its name and extension and pull clock and duration fields
 * out of underscore-separated file names. They also read and write whole files as bytes, and sum,
 * list or recursively delete directory trees. getFileTime, getFileDateTime and getVideoSeconds all
 * split the result of getFileName on "_", so they share one naming layout: the date is token 1,
 * the time is token 2 and an optional three-digit seconds count is token 3. Recursive deletion
 * goes through deleteFile, which renames before deleting. The class keeps no state between calls.
 */
package com.hikvision.tachograph.util;

import com.hikvision.tachograph.communication.MediaFile;
import com.hikvision.tachograph.constant.Config;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtil {
    public static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Codes returned by getFileType; FILE_TYPE_OTHER is the fallback whenever no rule below
     * matches.
     */
    public static final int FILE_TYPE_FOLDER = 0;// 文件夹
    public static final int FILE_TYPE_AUDIO = 1;   // 音频文件
    public static final int FILE_TYPE_IMAGE = 2;   // 图片文件
    public static final int FILE_TYPE_VIDEO = 3;   // 视频文件
    public static final int FILE_TYPE_PARTITION = 4;// 分区
    public static final int FILE_TYPE_HIDE = 5;// 隐藏文件
    public static final int FILE_TYPE_APK = 6;//APK
    public static final int FILE_TYPE_SUBTITLE = 7;//subtitle
    public static final int FILE_TYPE_OTHER = 99;   // 其他类型文件

    /**
     * 获取文件类型
     *
     * @param filePath 文件路径
     */
    public static int getFileType(String filePath) {
        // Checks run in a fixed order: a leading dot wins even for directories, then directories,
        // then names with an extension. An extension is tested first against subtitle types, then
        // APK, then the MediaFile table. For example "CLIP.MP4" reaches the MediaFile lookup,
        // while ".cache" is reported as hidden whether it is a file or a folder.
        int result = FILE_TYPE_OTHER;
        File f = new File(filePath);
        if (f != null) {
            String fName = f.getName();
            // The name is upper-cased, so the suffix tests and the MediaFile lookup both match
            // extensions regardless of their case.
            fName = fName.toUpperCase(Locale.getDefault());
            if (fName.startsWith(".")) {
                result = FILE_TYPE_HIDE;

            } else if (f.isDirectory()) {
                result = FILE_TYPE_FOLDER;

            } else {
                int lastDotIndex = fName.lastIndexOf(".");
                // A name with no dot keeps FILE_TYPE_OTHER, as does an extension that MediaFile
                // does not map to audio, video or image.
                if (lastDotIndex != -1) {
                    if (fName.endsWith(".SRT") || fName.endsWith(".SSA")
                        || fName.endsWith(".ASS") || fName.endsWith(".IDX")) {
                        result = FILE_TYPE_SUBTITLE;

                    } else if (fName.endsWith(".APK")) {
                        result = FILE_TYPE_APK;

                    } else {
                        MediaFile.MediaFileType type = MediaFile.getFileType(fName);
                        if (type != null) {
                            if (MediaFile.isAudioFileType(type.fileType)) {
                                result = FILE_TYPE_AUDIO;

                            } else if (MediaFile.isVideoFileType(type.fileType)) {
                                result = FILE_TYPE_VIDEO;

                            } else if (MediaFile.isImageFileType(type.fileType)) {
                                result = FILE_TYPE_IMAGE;
                            }
                        }
                    }
                }
            }
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * 获取不带扩展名的文件名
     *
     * @return String
     */
    public static String getFileName(String filePath) {
        // Strips the directory part and the last extension: "/a/b/clip.mp4" gives "clip". A null
        // or empty path gives "". A path with no dot, or whose last '/' comes after its last dot
        // (such as "/a.b/clip"), is returned unchanged.
        String fileName = filePath;

        if (StringUtils.isEmpty(fileName)) {
            fileName = "";
        } else {
            if (fileName.lastIndexOf(".") != -1) {
                if ((fileName.lastIndexOf("/") <= fileName.lastIndexOf("."))) {
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
                }
            }
        }

        return fileName;
    }

    public static String getThumbPath(String filePath) {
        // Swaps the extension for ".thm": "/x/y.mp4" becomes "/x/y.thm". A path with no dot yields
        // "" rather than a thumbnail path.
        int index = filePath.lastIndexOf(".");
        if (index == -1) {
            return "";
        }
        String path = filePath.substring(0, index);
        return path + ".thm";
    }

    /**
     * 获取带扩展名的文件名
     *
     * @param filePath 文件路径
     * @return 带扩展名的文件名
     */
    public static String getFileNameWithType(String filePath) {
        String result;
        if (StringUtils.isEmpty(filePath)) {
            result = "";
        } else {
            // Keeps everything after the last '/'; with no slash lastIndexOf returns -1, so the
            // whole string is returned.
            result = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        }
        return result;
    }

    public static String getFileNameIndex(String filePath) {
        // Takes the four characters just before the last dot, so "A_0123.mp4" gives "0123". If
        // fewer than four characters precede the dot, or there is no dot, substring throws
        // StringIndexOutOfBoundsException.
        return StringUtils.isEmpty(filePath) ? "" : filePath.substring(filePath.lastIndexOf(".") - 4, filePath.lastIndexOf("."));
    }

    /**
     * 获取文件创建时间
     *
     * @return String 时间
     */
    public static String getFileTime(String filePath) {
        // Only names that split into three or four "_" tokens are parsed; any other shape returns
        // "".
        String time = "";
        // 分割文件获取时间
        String[] temp = getFileName(filePath).split("_");
        // 有效文件处理
        if (temp.length == 4 || temp.length == 3) {

            // HHmm 或者 HHmmss
            String timeStr = temp[2];
            // Token 2 of four digits becomes "HH:mm", e.g. "1234" gives "12:34"; six digits give
            // "HH:mm:ss", e.g. "123456" gives "12:34:56". Any other length leaves the result
            // empty.
            if (timeStr.length() == 4) {
                time = timeStr.substring(0, 2) + ":" + timeStr.substring(2, timeStr.length());

            } else if (timeStr.length() == 6) {
                time = timeStr.substring(0, 2) + ":" + timeStr.substring(2, 4) + ":" + timeStr.substring(4, timeStr.length());
            }
        }
        return time;
    }

    /**
     * 获取文件创建时间
     *
     * @param filePath 文件路径
     * @return String 时间
     */
    public static String getFileDateTime(final String filePath) {
        // Same token layout as getFileTime, but it also needs token 1 to have exactly eight
        // characters. For example, tokens "12345678" and "123456" give "1234-56-78 12:34:56".
        // Anything that does not fit returns "".
        String time = "";
        // 判断长度
        if (StringUtils.isEmpty(filePath)) {
            return time;
        }

        // 分割文件获取时间
        String[] temp = getFileName(filePath).split("_");
        // 有效文件处理
        if (temp.length == 4 || temp.length == 3) {

            // yyyyMMdd
            String dateStr = temp[1];
            if (dateStr.length() == 8) {

                // HHmm 或者 HHmmss
                String timeStr = temp[2];
                if (timeStr.length() == 4) {
                    time = dateStr.substring(0, 4) + "-" + dateStr.substring(4, 6) + "-" + dateStr.substring(6, dateStr.length()) + " " +
                        timeStr.substring(0, 2) + ":" + timeStr.substring(2, timeStr.length());

                } else if (timeStr.length() == 6) {
                    time = dateStr.substring(0, 4) + "-" + dateStr.substring(4, 6) + "-" + dateStr.substring(6, dateStr.length()) + " " +
                        timeStr.substring(0, 2) + ":" + timeStr.substring(2, 4) + ":" + timeStr.substring(4, timeStr.length());
                }
            }
        }
        return time;
    }

    /**
     * 功能:根据日期，转成自定义的格式
     *
     * @param time   需要解析的毫秒数
     * @param format 需要转换格式
     */
    public static String parseTimeToYMD(final long time, final String format) {
        // 时间转日期
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so the same millisecond value can
        // format differently on devices set to other zones.
        calendar.setTimeInMillis(time);
        // Locale.CHINA only affects locale-dependent pattern letters such as month or weekday
        // names; numeric fields are the same in any locale.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(calendar.getTime());
    }

    /**
     * 获取视频时长
     *
     * @param filePath 视频路径
     */
    public static int getVideoSeconds(String filePath) {
        int seconds = 0;

        String[] temp = getFileName(filePath).split("_");
        // A duration is read only from a four-token name whose last token has exactly three
        // characters, e.g. "060" gives 60. A non-numeric three-character token makes parseInt
        // throw NumberFormatException.
        if (temp.length == 4) {

            String secondsStr = temp[3];
            if (secondsStr.length() == 3) {
                seconds = Integer.parseInt(secondsStr);
            }
        }
        return seconds;
    }

    /**
     * 文件转成byte数组
     *
     * @param filePath 文件路径
     * @return byte数组
     */
    public static byte[] File2byte(String filePath) {
        // Returns null when the file does not exist or an IOException is caught. Otherwise it
        // copies the file in 1024-byte chunks into memory.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                fis.close();
                bos.close();
                buffer = bos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * byte数组转成文件
     *
     * @param buffer   byte数组
     * @param filePath 文件路径
     * @param fileName 文件名称
     */
    public static void byte2File(byte[] buffer, String filePath, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists()) {
                // Creates every missing parent directory first; an existing file of the same name
                // is overwritten.
                dir.mkdirs();
            }
            File file = new File(filePath + File.separator + fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffered stream is closed first so its pending bytes are flushed before the
            // underlying file stream is closed.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param strFile path
     */
    public static boolean fileExists(String strFile) {
        // Any exception, including the NullPointerException that new File(null) throws, is
        // swallowed and reported as false.
        boolean fileExist = false;
        try {
            File file = new File(strFile);
            if (file.exists()) {
                fileExist = true;
            }
        } catch (Exception e) {
        }
        return fileExist;
    }


    /**
     * 获取文件夹大小
     *
     * @param file File类型
     */
    public static long getFolderSize(final File file) {
        // Adds the lengths of all regular files at any depth. A directory whose listFiles returns
        // null, for example because it is unreadable, contributes 0.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (File aFileList : fileList) {
                    if (aFileList.isDirectory()) {
                        size = size + getFolderSize(aFileList);
                    } else {
                        size = size + aFileList.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 删除文件夹
     *
     * @param filePath 文件夹路径名称
     */
    public static void deleteFolderFile(final String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        try {
            File file = new File(filePath);
            // 判断是否为文件夹
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // Depth-first: children are removed before their parent is examined.
                for (File file1 : files) {
                    deleteFolderFile(file1.getAbsolutePath());
                }
            }
            if (!file.isDirectory()) {// 如果不是文件夹
                deleteFile(file);
            } else if (file.listFiles().length == 0) {
                deleteFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有文件
     *
     * @param root 文件
     * @return 文件列表
     */
    public static List<File> getAllFiles(File root) {
        // Collects the regular files under root at any depth; the directories themselves are not
        // added.
        List<File> fileList = new ArrayList<>();

        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    fileList.addAll(getAllFiles(f));
                } else {
                    fileList.add(f);
                }
            }
        }
        // 去掉rtsp播放的mp4
        File mp4 = new File(Config.EXTERNAL_PATH + File.separator + "rtsp.mp4");
        // File.equals compares path strings, so the entry is dropped only when its path matches
        // this one exactly.
        fileList.remove(mp4);
        return fileList;
    }

    /**
     * 安全删除文件
     *
     * @param oldFile 文件
     */
    public static boolean deleteFile(final File oldFile) {
        boolean result = false;
        // 先重命名再删除
        File to = new File(oldFile.getAbsolutePath() + System.currentTimeMillis());
        if (oldFile.renameTo(to)) {
            result = to.delete();
        }
        return result;
    }

    /**
     * 重命名
     *
     * @param dir path
     */
    public static boolean renameFile(String dir, String oldname, String newname) {
        if (StringUtils.isEmpty(oldname) || StringUtils.isEmpty(newname)) {
            return false;
        }
        // An empty name, an identical old and new name, or a missing source file all return false
        // without touching the disk.
        if (oldname.equals(newname)) { //新的文件名和以前文件名相同
            return false;
        }
        File oldfile = new File(dir, oldname);
        if (!oldfile.exists()) {
            return false;
        }
        File newfile = new File(dir, newname);
        if (newfile.exists()) {
            // An existing target is deleted first so renameTo can take its name. If the later
            // rename fails, that deleted file is already gone.
            newfile.delete();
        }
        return oldfile.renameTo(newfile);
    }

    /**
     * 检查文件包的文件校验值
     *
     * @param str  文件包路径
     * @param code 升级信息中传入的文件校验值
     * @return 文件校验结果
     */
    public static boolean verifyInstallPackage(String str, String code) {
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            File file = new File(str);
            InputStream inputStream;
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024 * 4];
            long readCount = 0L;
            int numRead = 0;
            long sum = file.length();
            // Reads until the byte count reaches the length sampled before reading, or stops early
            // if the thread is interrupted. After an interruption the digest covers only part of
            // the file and normally will not match.
            while ((readCount < sum) && !Thread.interrupted()) {
                numRead = inputStream.read(buffer);
                readCount += numRead;
                msgDigest.update(buffer, 0, numRead);
            }
            byte[] md5sum = msgDigest.digest();
            String sum2 = StringUtils.bytes2HexString(md5sum);
            sum2 = sum2.toLowerCase();
            // Both hex strings are lower-cased, so the expected checksum may be given in either
            // case. Any exception, including a null code, gives false.
            return sum2.equals(code.toLowerCase());
        } catch (Exception e) {

            return false;
        }
    }
}
