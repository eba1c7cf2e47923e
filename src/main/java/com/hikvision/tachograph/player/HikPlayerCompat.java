/*
 * Works out a video's duration for the player, first from the player's own file time and, failing
 * that, from a small thumbnail file fetched over HTTP on a background thread. The fetch parses a
 * fixed 14-byte header and stores the result in a caller-owned DurationCompat, which later
 * getDuration calls read back. Until that holder is filled, callers get -1.
 */
package com.hikvision.tachograph.player;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.kit.util.DevelopmentHelper;
import com.hikvision.kit.util.HikLog;
import com.hikvision.tachograph.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.MediaPlayer.PlayM4.Player;

/**
 * 播放器兼容层。
 * 
 */
class HikPlayerCompat {

    private static final String TAG = HikPlayerCompat.class.getSimpleName();

    /** 一个总是{@value}的整型。 */
    public static final int INVALID_DURATION = -1;

    /**
     * 获取播放时长。
     * 
     * @param player {@link Player}
     * @param playPort 端口
     * @param thmUrl 视频路径
     * @param durationCompat 用于保存时长的容器
     * @return 返回 -1，表示出现异常，反之，表示能取回的时长
     */
    public static int getDuration(@NonNull Player player, final int playPort,
            @Nullable final String thmUrl, @Nullable final DurationCompat durationCompat) {
        // -1 serves both as the error result and as the "not yet known" value, matching
        // INVALID_DURATION.
        int duration = -1;
        if (thmUrl == null || durationCompat == null) {
            return duration;
        }

        // The player's file time is preferred and is multiplied by 1000, so a file time of 95
        // returns 95000.
        int fileTime = (int) player.getFileTime(playPort);
        if (-1 != fileTime) {
            return fileTime * 1000;
        } else {
            duration = durationCompat.mDuration;
        }

        // The fetch starts only when neither source has a value, and the call still returns -1 at
        // once. Each such call starts another thread until the holder is filled.
        if (-1 == duration) {
            // 如果获取不到，就从缩略图文件中读取时长
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Every ".mp4" in the path is replaced with ".thm", so "clip.mp4" becomes
                    // "clip.thm".
                    getThumbnailFromWeb(thmUrl.replace(".mp4", ".thm"), durationCompat);
                }
            }).start();
        }
        return duration;
    }

    /**
     * 从网络上获得缩略图相关信息。
     * 
     * @param url 网络路径
     * @param durationCompat 存储视频时长
     */
    private static void getThumbnailFromWeb(String url, @NonNull DurationCompat durationCompat) {
        HttpURLConnection con = null;
        try {
            URL u = new URL(url);
            con = (HttpURLConnection) u.openConnection();
            // The timeouts bound how long the background thread can wait: 10 s to connect and 6 s
            // per read.
            con.setConnectTimeout(10 * 1000);
            con.setReadTimeout(6 * 1000);
            con.setDoInput(true);
            if (200 == con.getResponseCode()) {
                InputStream iStream = con.getInputStream();
                // A single read of at most 14 bytes, which is the header size resolveDatas needs.
                byte[] data = new byte[14];
                int len = iStream.read(data);
                if (len > 0) {
                    resolveDatas(data, durationCompat);
                } else {
                    durationCompat.mDuration = -1;
                }
            } else {
                durationCompat.mDuration = -1;
            }
            con.disconnect();
        } catch (IOException ex) {
            durationCompat.mDuration = -1;
            HikLog.w(TAG, "Exception happened on get thumbnail from web.", ex);
        }
    }

    /**
     * 解析缩略图数据。
     * 
     * @param data 数据
     * @param durationCompat 存储解析结果的地方
     */
    private static void resolveDatas(byte[] data, @NonNull DurationCompat durationCompat) {
        try {
            if (data.length < 14) {
                durationCompat.mDuration = -1;
                DevelopmentHelper.warning("Data length is not correct!");
                return;
            }
            // The start code is stored with its bytes reversed, so bytes 3 and 2 are swapped
            // before being read as hex. Any other value leaves the duration at -1.
            byte[] startCode = new byte[2];
            startCode[0] = data[3];
            startCode[1] = data[2];
            int startCodeInt = Integer.valueOf(StringUtils.bytes2HexString(startCode), 16);
            int needStartCode = 0x0000e2ff;
            if (startCodeInt != needStartCode) {
                durationCompat.mDuration = -1;
                DevelopmentHelper.warning("Start code is not correct!");
                return;
            }
            // Bytes 10 to 13 are read as a big-endian value, so 00 00 01 2C gives 300. A value
            // with the top bit set makes parseInt throw, and the catch below then stores -1.
            byte[] durationByte = new byte[4];
            int validIndex = 0;
            durationByte[validIndex++] = data[10];
            durationByte[validIndex++] = data[11];
            durationByte[validIndex++] = data[12];
            durationByte[validIndex++] = data[13];
            String durationString = StringUtils.bytes2HexString(durationByte);
            int duration = Integer.parseInt(durationString, 16);
            HikLog.d(TAG, "Video time is " + duration);
            durationCompat.mDuration = duration;
        } catch (Exception e) {
            durationCompat.mDuration = -1;
            DevelopmentHelper.catchException(e);
        }
    }

    /**
     * Holds the duration that is fetched asynchronously.
     * 
     */
    public static class DurationCompat {
        /**
         * Written by the fetch thread and read by getDuration. It stays INVALID_DURATION until a
         * header parses.
         */
        private int mDuration;

        /**
         * Constructor.
         * 
         */
        public DurationCompat() {
            mDuration = INVALID_DURATION;
        }
    }

}
