/*
 * Serializable record of one violation capture, holding a photo path, a video path, a long time
 * value and a flag marking whether it is a photo.
 */
package com.pritatra.paiker.data.entity.broke;

import java.io.Serializable;

/**
 * 车辆违章实体
 */
public class BrokeObj implements Serializable {

    private String photopath;

    private String videoPath;

    private long time;

    private boolean isPhoto;

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isPhoto() {
        return isPhoto;
    }

    /**
     * The setter drops the is prefix so it pairs with isPhoto() as a bean property named photo.
     */
    public void setPhoto(boolean photo) {
        isPhoto = photo;
    }

    /**
     * Lists all four fields; a null path prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "BrokeObj{" +
                "photopath='" + photopath + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", time=" + time +
                ", isPhoto=" + isPhoto +
                '}';
    }
}
