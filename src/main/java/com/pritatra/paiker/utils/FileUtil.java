/*
 * Writes bitmaps to JPEG files, grabs a frame from a video for thumbnails and covers, reads a
 * photo's EXIF capture time, and splices several MP4 segments into one file. Frames come from
 * getFrame, and every image write goes through writeJpeg, which also creates the parent folder.
 * saveBitmap and extractThumbnailFromMp4 then ask the media scanner to index the new file.
 * getVideoThumb reuses a cover that already exists instead of writing it again. combineMp4 takes
 * its track formats from the first segment, then copies each segment's samples into one
 * MediaMuxer, shifting their timestamps past the end of the previous segment.
 */
package com.pritatra.paiker.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;

import com.pritatra.paiker.global.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 本地文件读写
 */
public class FileUtil {

    /** 记录仪视频缩略图目录，缩略图名为视频文件名加".jpg" */
    private static final String RECORD_THUMB_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/image/";

    /**
     * 把位图以JPEG存到path(父目录不存在时创建)，并通知媒体库扫描，使相册能看到
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String path) {
        // A null bitmap or path writes nothing and sends no broadcast.
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        // The scan request is sent only when writeJpeg returns true.
        if (writeJpeg(bitmap, file)) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /**
     * 取本地视频的第一帧存为 /jtpk/image/thumbName，记录仪文件列表据此显示缩略图
     */
    public static void extractThumbnailFromMp4(Context context, String videoPath, String thumbName) {
        // getFrame returns null when the video can't be opened or decoded, and then nothing is
        // written.
        Bitmap frame = getFrame(videoPath);
        if (frame == null) {
            return;
        }
        // thumbName is appended exactly as given, so the caller supplies the extension.
        File file = new File(RECORD_THUMB_DIR + thumbName);
        if (writeJpeg(frame, file)) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        // The frame is never returned to the caller, so it is recycled here whether or not the
        // write succeeded.
        frame.recycle();
    }

    /**
     * 为待发布的视频生成封面图(第一帧)，存在AppConfig.DIR_IMG下，名为视频文件名加".jpg"
     *
     * @return 封面图路径，取不到帧时返回""
     */
    public static String getVideoThumb(String videoPath) {
        if (videoPath == null) {
            return "";
        }
        // The cover name is the video's file name plus ".jpg", so "/x/a.mp4" gives DIR_IMG +
        // "a.mp4.jpg". DIR_IMG is joined to it without adding a separator.
        File thumb = new File(AppConfig.DIR_IMG + new File(videoPath).getName() + ".jpg");
        // A file that already has this name is returned as it is, so a cover is generated only
        // once per video file name.
        if (thumb.exists()) {
            return thumb.getAbsolutePath();
        }
        Bitmap frame = getFrame(videoPath);
        if (frame == null) {
            return "";
        }
        boolean ok = writeJpeg(frame, thumb);
        frame.recycle();
        return ok ? thumb.getAbsolutePath() : "";
    }

    /**
     * 读取照片EXIF中的拍摄时间(DateTime，如"2018:03:12 10:15:00")，没有或读不出时返回null
     */
    public static String readPhotoExif(String path) {
        if (path == null) {
            return null;
        }
        try {
            // The constructor throws IOException when the file can't be read. getAttribute returns
            // null when the tag is absent.
            ExifInterface exif = new ExifInterface(path);
            return exif.getAttribute(ExifInterface.TAG_DATETIME);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把拍摄时分段录下的mp4按顺序接成一个文件，存在AppConfig.DIR_VID下。
     * 各段须是同一种编码(同一台相机同样的参数录制)；音视频轨取自第一段，旋转角度也按第一段。
     *
     * @return 合成后的文件路径；只有一段时直接返回该段；合成失败时返回第一段
     */
    public static String combineMp4(List<String> paths) {
        // A null or empty list yields "" rather than a path.
        if (paths == null || paths.isEmpty()) {
            return "";
        }
        // A single segment is returned without copying it.
        if (paths.size() == 1) {
            return paths.get(0);
        }
        File dir = new File(AppConfig.DIR_VID);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, DateUtil.format(System.currentTimeMillis(), "yyyyMMddHHmmss") + "_combine.mp4");
        MediaMuxer muxer = null;
        // Records whether start() has run, so the finally block calls stop() only in that case,
        // since MediaMuxer.stop throws if the muxer was never started.
        boolean started = false;
        try {
            muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = -1;
            int audioTrack = -1;
            // The default 1 MB sample buffer is raised to the largest KEY_MAX_INPUT_SIZE among the
            // first segment's tracks, so that readSampleData has room for any one sample.
            int bufferSize = 1024 * 1024;
            MediaExtractor first = new MediaExtractor();
            try {
                first.setDataSource(paths.get(0));
                for (int i = 0; i < first.getTrackCount(); i++) {
                    MediaFormat format = first.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                    // Only the first video track and the first audio track of the first segment
                    // are added. The rotation hint has to be set before start().
                    if (mime.startsWith("video/") && videoTrack < 0) {
                        videoTrack = muxer.addTrack(format);
                        if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                            muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                        }
                    } else if (mime.startsWith("audio/") && audioTrack < 0) {
                        audioTrack = muxer.addTrack(format);
                    }
                }
            } finally {
                first.release();
            }
            // Every addTrack call must happen before start(), because tracks can't be added
            // afterwards.
            muxer.start();
            started = true;

            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // The sum of the lengths of the segments already copied, added to each sample time of
            // the current segment.
            long offsetUs = 0;
            for (String path : paths) {
                MediaExtractor extractor = new MediaExtractor();
                // Example: if the last sample of the first segment is at 9,966,667 µs, then
                // offsetUs becomes 9,966,667 + 33,333 = 10,000,000, so the second segment starts
                // at 10 s.
                long lastUs = 0;
                try {
                    extractor.setDataSource(path);
                    // Tracks are handled one at a time: select, drain, then unselect. So all of a
                    // segment's video samples are written before its audio. A track whose kind was
                    // not added from the first segment gets target -1 and is skipped.
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                        int target = mime.startsWith("video/") ? videoTrack : mime.startsWith("audio/") ? audioTrack : -1;
                        if (target < 0) {
                            continue;
                        }
                        extractor.selectTrack(i);
                        // readSampleData returns -1 at the end of the selected track, which ends
                        // the loop.
                        while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                            info.offset = 0;
                            info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                            // Only the extractor's sync flag is carried over, mapped to the
                            // muxer's key-frame flag.
                            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                            muxer.writeSampleData(target, buffer, info);
                            // lastUs ends as the latest sample time across all tracks of this
                            // segment.
                            lastUs = Math.max(lastUs, extractor.getSampleTime());
                            extractor.advance();
                        }
                        extractor.unselectTrack(i);
                    }
                } finally {
                    extractor.release();
                }
                // 下一段接在这一段最后一帧之后(约一帧的间隔)
                offsetUs += lastUs + 33333;
            }
            // stop() finishes the file. started is cleared so that the finally block does not stop
            // the muxer a second time.
            muxer.stop();
            started = false;
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the partial output is deleted and the first segment's path is
            // returned instead.
            out.delete();
            return paths.get(0);
        } finally {
            // The muxer is released on every path, and errors from stop() or release() are only
            // logged.
            if (muxer != null) {
                try {
                    if (started) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the retriever's frame from getFrameAtTime(), or null when setDataSource or decoding
     * throws a RuntimeException (IllegalArgumentException for a bad path is one). The retriever is
     * released on every path.
     */
    private static Bitmap getFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates missing parent folders and returns false if that fails. It writes at JPEG quality
     * 100 and returns true once the stream has been opened and flushed without an IOException.
     */
    private static boolean writeJpeg(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
