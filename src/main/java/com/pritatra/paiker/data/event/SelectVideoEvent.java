package com.pritatra.paiker.data.event;

import com.pritatra.paiker.data.entity.Video;

/**
 * 选择视频的结果。id is the request type the selection page was opened with, so a receiver
 * handles only the selections it asked for.
 */
public class SelectVideoEvent {
    private Video video;
    private int id;

    public SelectVideoEvent(Video video, int id) {
        this.video = video;
        this.id = id;
    }

    public Video getVideo() {
        return video;
    }

    public int getId() {
        return id;
    }
}
