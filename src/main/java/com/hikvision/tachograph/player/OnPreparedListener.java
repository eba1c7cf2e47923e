package com.hikvision.tachograph.player;

import android.support.annotation.NonNull;

import org.MediaPlayer.PlayM4.Player;

/**
 * Prepared listener.
 * 
 */
interface OnPreparedListener {
    /**
     * The play status is ready, and it is time to play.
     * 
     * @param port the play port number.
     * @param info {@link Player.SESSION_INFO}
     * @param head head bytes
     */
    public void onPrepared(final int port, @NonNull Player.SESSION_INFO info, byte[] head);
}
