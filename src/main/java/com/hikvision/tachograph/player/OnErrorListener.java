package com.hikvision.tachograph.player;

import android.support.annotation.NonNull;

/**
 * Error listener.
 * 
 */
public interface OnErrorListener {
    /**
     * Callback the exception when it happens.
     * 
     * @param player {@link HikPlayer}
     * @param e {@link PlayerException}
     */
    public void onError(@NonNull HikPlayer player, @NonNull PlayerException e);
}
