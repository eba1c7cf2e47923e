package com.hikvision.tachograph.player;

import android.support.annotation.NonNull;

/**
 * Play completed listener.
 * 
 */
public interface PlayCompletedListener {
    /**
     * Callback when play completed.
     * 
     * @param player {@link HikPlayer}
     */
    public void onCompletion(@NonNull HikPlayer player);
}
