/*
 * Shrinks an image so that its long side is at most MAX_SIDE, using power-of-two subsampling, and
 * re-encodes it as JPEG into a "small" folder under the app's cache directory. Any failure returns
 * the original path.
 */
package com.pritatra.paiker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片压缩
 */
public class PhotoUtil {

    /** 压缩后长边不超过的像素 */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale used by Bitmap.compress.
     */
    private static final int QUALITY = 80;

    /**
     * 把图片缩小并以JPEG重新压缩到应用缓存目录，原文件不动。
     *
     * @return 压缩后的文件路径；读不出或写不进时返回原路径
     */
    public static String getSmallImg(Context context, String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The bounds-only pass reads the size without allocating pixels. An unreadable file leaves
        // outWidth/outHeight not positive.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return filePath;
        }
        int sample = 1;
        // For example, a 4000x3000 image: 4000/1 and 4000/2 = 2000 both exceed 1280, while 4000/4
        // = 1000 does not. So sample is 4 and the decoded size is about 1000x750.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return filePath;
        }
        if (bitmap == null) {
            return filePath;
        }
        File dir = new File(context.getCacheDir(), "small");
        if (!dir.exists() && !dir.mkdirs()) {
            bitmap.recycle();
            return filePath;
        }
        // The name comes from the hash of the source path, so compressing the same path again
        // overwrites the same cache file.
        File out = new File(dir, "small_" + Integer.toHexString(filePath.hashCode()) + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.flush();
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return filePath;
        } finally {
            // The bitmap is recycled on both success and failure once the write has been tried.
            bitmap.recycle();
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
