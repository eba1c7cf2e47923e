/*
 * Event carrying the chosen Video. The field is set once in the constructor and has no setter.
 */
package com.pritatra.paiker.data.event;

import com.pritatra.paiker.data.entity.Video;

/**
 * 选好视频，结束选择页面；带着所选视频
 */
public class FinishEvent {
    private Video video;

    public FinishEvent(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }
}
