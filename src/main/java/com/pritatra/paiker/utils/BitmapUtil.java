/*
 * Holds two static image helpers: one rotates a bitmap, and the other decodes a file shrunk by a
 * power of two so that its longer side is about MAX_SIDE or less. Both catch OutOfMemoryError and
 * return a fallback instead of throwing.
 */
package com.pritatra.paiker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 位图工具
 */
public class BitmapUtil {

    /** 从SD卡解码时长边的上限(像素)，超出按2的倍数缩小 */
    private static final int MAX_SIDE = 1280;

    /**
     * 把图片旋转degree度，返回新的位图
     */
    public static Bitmap adjustPhotoRotation(Bitmap bm, int degree) {
        // Multiples of 360, including 0 and -360, return the same object without making a copy.
        if (bm == null || degree % 360 == 0) {
            return bm;
        }
        Matrix matrix = new Matrix();
        // The rotation is about the centre, and createBitmap sizes the result to fit, so a
        // 90-degree turn of 800x600 gives 600x800.
        matrix.setRotate(degree, bm.getWidth() / 2f, bm.getHeight() / 2f);
        try {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On failure the unrotated input is returned, so callers cannot assume that the
            // rotation happened.
            return bm;
        }
    }

    /**
     * 读取SD卡上的图片，文件为 path + fileName，读不出时返回null
     */
    public static Bitmap getBitmapBySD(String path, String fileName) {
        if (path == null) {
            return null;
        }
        // With a null fileName, path is the whole file path; otherwise the two are joined with no
        // separator, so path must end with one, as SDPath.PATH_ROOT does.
        String file = fileName == null ? path : path + fileName;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opts);
        int sample = 1;
        // Example: for 4000x3000, 4000 > 1280 gives 2, 2000 > 1280 gives 4, and 1000 ≤ 1280 stops
        // with sample 4, decoding about 1000x750.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(file, opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
