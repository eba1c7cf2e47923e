/*
 * Plain holder for a local video's path, album and duration, all kept as strings, so a duration
 * must be parsed by whoever needs it as a number.
 */
package com.pritatra.paiker.data.entity;

/**
 * 本地视频
 */
public class Video {

    private String path;
    private String album;
    private String duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
