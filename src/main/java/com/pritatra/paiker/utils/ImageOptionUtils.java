/*
 * Supplies one lazily built set of Universal Image Loader options for avatars and thumbnails.
 */
package com.pritatra.paiker.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pritatra.paiker.R;

/**
 * ImageLoader显示参数
 */
public class ImageOptionUtils {

    /**
     * Built on the first call to getHeadImageOption and shared with every later caller.
     */
    private static DisplayImageOptions sHeadImageOption;

    /**
     * 头像/缩略图用：加载中、空地址和失败时都显示默认图，内存和磁盘缓存
     */
    public static DisplayImageOptions getHeadImageOption() {
        if (sHeadImageOption == null) {
            sHeadImageOption = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_default_avatar)
                    .showImageForEmptyUri(R.drawable.ic_default_avatar)
                    .showImageOnFail(R.drawable.ic_default_avatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        // considerExifParams lets the loader rotate images according to their EXIF orientation.
        return sHeadImageOption;
    }
}
