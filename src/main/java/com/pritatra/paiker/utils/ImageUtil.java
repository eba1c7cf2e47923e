/*
 * A lazy singleton that hands avatar loading to Universal Image Loader, using the shared avatar
 * options.
 */
package com.pritatra.paiker.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片显示
 */
public class ImageUtil {

    private static ImageUtil sInstance;

    private ImageUtil() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ImageUtil();
        }
        return sInstance;
    }

    /**
     * 显示用户头像，地址为空或加载失败时显示默认头像
     */
    public void displayHeadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, ImageOptionUtils.getHeadImageOption());
    }
}
