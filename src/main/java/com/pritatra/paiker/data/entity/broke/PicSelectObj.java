/*
 * Serializable album entry holding a video path, an image path, the video size and a selection
 * flag that callers set and read.
 */
package com.pritatra.paiker.data.entity.broke;

import java.io.Serializable;

/**
 * 图片相册实体
 */
public class PicSelectObj implements Serializable {

    /**
     * 视频地址
     */
    private String path;

    /**
     * 图片地址
     */
    private String Img_path;

    /**
     * 视频大小
     */
    private long video_size;

    /**
     * 是否被选中
     */
    private boolean isSelect;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImg_path() {
        return Img_path;
    }

    /**
     * The field is capitalised Img_path, so it differs from the parameter img_path and the
     * assignment needs no this prefix.
     */
    public void setImg_path(String img_path) {
        Img_path = img_path;
    }

    public long getVideo_size() {
        return video_size;
    }

    public void setVideo_size(long video_size) {
        this.video_size = video_size;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
