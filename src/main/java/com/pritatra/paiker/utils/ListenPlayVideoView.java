/*
 * A VideoView that reports calls to its own start() and pause() to a single optional listener.
 */
package com.pritatra.paiker.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 可监听播放/暂停的VideoView，列表中用它切换播放按钮和封面
 */
public class ListenPlayVideoView extends VideoView {

    /**
     * The listener is optional. Setting another one replaces it, and setting null stops the
     * notices.
     */
    private PlayPauseListener mListener;

    public ListenPlayVideoView(Context context) {
        super(context);
    }

    public ListenPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenPlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    /**
     * The listener is told after the superclass call, and only calls that go through this override
     * are reported.
     */
    @Override
    public void start() {
        super.start();
        if (mListener != null) {
            mListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }
}
