/*
 * Maps a file name's extension to a media category. A static table, built once when the class
 * loads, links upper-case extensions to MediaFileType objects, and getFileType looks up the text
 * after the last dot. Each category has its own block of values: audio 1–9, video 21–33 and image
 * 41–46. The is*FileType checks are therefore inclusive range tests on the fileType int. Values in
 * the gaps (10–20, 34–40) match none of the three checks.
 */
package com.hikvision.tachograph.communication;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 按文件扩展名识别媒体文件类型（音频、视频、图片）。
 * <p>音频、视频、图片的类型值各占一段连续区间，is*FileType 按区间判断。</p>
 *
 * @see com.hikvision.tachograph.util.FileUtil#getFileType(String)
 */
public class MediaFile {

    // 音频
    private static final int FILE_TYPE_MP3 = 1;
    private static final int FILE_TYPE_M4A = 2;
    private static final int FILE_TYPE_WAV = 3;
    private static final int FILE_TYPE_AMR = 4;
    private static final int FILE_TYPE_AWB = 5;
    private static final int FILE_TYPE_WMA = 6;
    private static final int FILE_TYPE_OGG = 7;
    private static final int FILE_TYPE_AAC = 8;
    private static final int FILE_TYPE_FLAC = 9;
    /**
     * Audio is bounded by its first and last constants. A new audio type must fall between them,
     * or LAST_AUDIO_FILE_TYPE must move with it; otherwise isAudioFileType rejects it.
     */
    private static final int FIRST_AUDIO_FILE_TYPE = FILE_TYPE_MP3;
    private static final int LAST_AUDIO_FILE_TYPE = FILE_TYPE_FLAC;

    // 视频
    private static final int FILE_TYPE_MP4 = 21;
    private static final int FILE_TYPE_M4V = 22;
    private static final int FILE_TYPE_3GPP = 23;
    private static final int FILE_TYPE_3GPP2 = 24;
    private static final int FILE_TYPE_WMV = 25;
    private static final int FILE_TYPE_ASF = 26;
    private static final int FILE_TYPE_MKV = 27;
    private static final int FILE_TYPE_MP2TS = 28;
    private static final int FILE_TYPE_AVI = 29;
    private static final int FILE_TYPE_MOV = 30;
    private static final int FILE_TYPE_FLV = 31;
    private static final int FILE_TYPE_MPG = 32;
    private static final int FILE_TYPE_WEBM = 33;
    /**
     * The same range rule holds for video. A type added past WEBM's 33 needs LAST_VIDEO_FILE_TYPE
     * updated to match.
     */
    private static final int FIRST_VIDEO_FILE_TYPE = FILE_TYPE_MP4;
    private static final int LAST_VIDEO_FILE_TYPE = FILE_TYPE_WEBM;

    // 图片
    private static final int FILE_TYPE_JPEG = 41;
    private static final int FILE_TYPE_GIF = 42;
    private static final int FILE_TYPE_PNG = 43;
    private static final int FILE_TYPE_BMP = 44;
    private static final int FILE_TYPE_WBMP = 45;
    private static final int FILE_TYPE_WEBP = 46;
    /**
     * The image range works the same way, from 41 to 46 inclusive.
     */
    private static final int FIRST_IMAGE_FILE_TYPE = FILE_TYPE_JPEG;
    private static final int LAST_IMAGE_FILE_TYPE = FILE_TYPE_WEBP;

    /**
     * 一种媒体文件类型。
     */
    public static class MediaFileType {

        /** 类型值，交给 is*FileType 判断。 */
        public final int fileType;

        /**
         * The constructor is package-private, so outside code only gets instances through
         * getFileType.
         */
        MediaFileType(int fileType) {
            this.fileType = fileType;
        }
    }

    /** 大写扩展名（不带点）到类型的映射。 */
    private static final Map<String, MediaFileType> FILE_TYPE_MAP = new HashMap<>();

    static {
        // Keys are stored in upper case because getFileType upper-cases the extension before the
        // lookup. A lower-case key here would never match.
        addFileType("MP3", FILE_TYPE_MP3);
        addFileType("M4A", FILE_TYPE_M4A);
        addFileType("WAV", FILE_TYPE_WAV);
        addFileType("AMR", FILE_TYPE_AMR);
        addFileType("AWB", FILE_TYPE_AWB);
        addFileType("WMA", FILE_TYPE_WMA);
        addFileType("OGG", FILE_TYPE_OGG);
        // Several extensions can share one type value. OGA reuses OGG's, and below 3GP/3GPP,
        // 3G2/3GPP2, MPG/MPEG and JPG/JPEG do the same.
        addFileType("OGA", FILE_TYPE_OGG);
        addFileType("AAC", FILE_TYPE_AAC);
        addFileType("FLAC", FILE_TYPE_FLAC);

        addFileType("MP4", FILE_TYPE_MP4);
        addFileType("M4V", FILE_TYPE_M4V);
        addFileType("3GP", FILE_TYPE_3GPP);
        addFileType("3GPP", FILE_TYPE_3GPP);
        addFileType("3G2", FILE_TYPE_3GPP2);
        addFileType("3GPP2", FILE_TYPE_3GPP2);
        addFileType("WMV", FILE_TYPE_WMV);
        addFileType("ASF", FILE_TYPE_ASF);
        addFileType("MKV", FILE_TYPE_MKV);
        addFileType("TS", FILE_TYPE_MP2TS);
        addFileType("AVI", FILE_TYPE_AVI);
        addFileType("MOV", FILE_TYPE_MOV);
        addFileType("FLV", FILE_TYPE_FLV);
        addFileType("MPG", FILE_TYPE_MPG);
        addFileType("MPEG", FILE_TYPE_MPG);
        addFileType("WEBM", FILE_TYPE_WEBM);

        addFileType("JPG", FILE_TYPE_JPEG);
        addFileType("JPEG", FILE_TYPE_JPEG);
        addFileType("GIF", FILE_TYPE_GIF);
        addFileType("PNG", FILE_TYPE_PNG);
        addFileType("BMP", FILE_TYPE_BMP);
        addFileType("WBMP", FILE_TYPE_WBMP);
        addFileType("WEBP", FILE_TYPE_WEBP);
    }

    private static void addFileType(@NonNull String extension, int fileType) {
        // HashMap.put replaces any earlier entry for the same extension. Each call makes a new
        // MediaFileType, so extensions sharing a value map to separate objects with the same
        // fileType.
        FILE_TYPE_MAP.put(extension, new MediaFileType(fileType));
    }

    /**
     * 按扩展名获取文件类型，扩展名不区分大小写。
     *
     * @param path 文件路径或文件名
     * @return 文件类型，没有扩展名或扩展名不认识时返回 null
     */
    @Nullable
    public static MediaFileType getFileType(@Nullable String path) {
        if (path == null) {
            return null;
        }
        // Only the last dot counts: "clip.v1.mp4" gives "MP4". A name ending in a dot gives an
        // empty extension, and a dot inside a directory name gives text containing a slash.
        // Neither matches any key, so both return null.
        int lastDot = path.lastIndexOf('.');
        if (lastDot < 0) {
            return null;
        }
        // Locale.ROOT makes the upper-casing independent of the device's default locale, so "jpg"
        // always becomes "JPG".
        return FILE_TYPE_MAP.get(path.substring(lastDot + 1).toUpperCase(Locale.ROOT));
    }

    public static boolean isAudioFileType(int fileType) {
        // For example, WAV's value 3 lies within 1..9 and returns true, while MP4's 21 lies
        // outside and returns false.
        return fileType >= FIRST_AUDIO_FILE_TYPE && fileType <= LAST_AUDIO_FILE_TYPE;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType >= FIRST_VIDEO_FILE_TYPE && fileType <= LAST_VIDEO_FILE_TYPE;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType >= FIRST_IMAGE_FILE_TYPE && fileType <= LAST_IMAGE_FILE_TYPE;
    }
}
