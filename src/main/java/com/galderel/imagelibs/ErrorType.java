package com.galderel.imagelibs;

/**
 * 错误异常类型
 */
public class ErrorType {
	/**
     * 未知错误
     */
    public static final int ERROR_UNKNOWN= 0;
    /**
     * 摄像头不可用
     */
    public static final int ERROR_NO_CAMERA = 1;
    /**
     * 未找到裁切应用错误
     */
    public static final int ERROR_NO_CROP_APP = 3;
    /**
     * 用户取消
     */
    public static final int ERROR_USER_CANCELLED = 4;
    /**
     * 图库中读取不到图片
     */
    public static final int ERROR_NO_GALLERY= 2;
    /**
     * 图片文件不存在
     */
    public static final int ERROR_PHOTO_NOT_EXIST = 5;
}
