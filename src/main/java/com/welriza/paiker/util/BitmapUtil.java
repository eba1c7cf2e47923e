/*
 * Decodes an image file at a reduced size so its longest side stays within MAX_SIDE. It returns
 * null when the path is null or decoding runs out of memory.
 */
package com.welriza.paiker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class BitmapUtil {

	/** 解码后的最长边不超过此值，以免大图占满内存 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 读取SD卡上的图片，文件为 path + fileName，读不出时返回null
	 */
	public static Bitmap getBitmapBySD(String path, String fileName) {
		if (path == null) {
			return null;
		}
		String file = fileName == null ? path : path + fileName;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opts);
		int sample = 1;
		// Doubles the sample until the scaled longest side fits; a 4000×3000 image gives 4000,
		// then 2000, then 1000, so sample is 4.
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
