package com.hikvision.tachograph.communication;

/**
 * The callback for file uploading.
 */

public interface UploadFileCallBack {
    /**
     * 上传进度
     *
     * @param progress  进度值
     * @param speed     上传速度
     * @param totalSize 文件总大小
     */
    void onUploading(long progress, long speed, long totalSize);

    /**
     * 上传成功
     *
     * @param result 成功信息
     */
    void onSuccess(String result);

    /**
     * 上传失败
     *
     * @param msg 上传异常或失败信息
     */
    void onFailure(String msg);
}
