/*
 * Turns the disconnect broadcast into a call on an optional OnDisconnectedListener. Register it
 * with the filter from intentFilter() so that only that action arrives.
 */
package com.hikvision.tachograph.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.tachograph.api.OnDisconnectedListener;

/**
 * The ACTION_ON_DISCONNECTED broadcast for receive disconnection.
 */

public final class OnDisconnectedReceiver extends BroadcastReceiver {

    /**
     * Identical to TachographClient.ACTION_ON_DISCONNECTED, the action HeartBeatThread broadcasts
     * when its loop ends.
     */
    private static final String ACTION = "com.hikvision.tachograph:ACTION_ON_DISCONNECTED";

    // the listener which to receive the disconnection and response it.
    @Nullable
    private final OnDisconnectedListener mOnDisconnectedListener;

    public OnDisconnectedReceiver(@Nullable OnDisconnectedListener onDisconnectedListener) {
        mOnDisconnectedListener = onDisconnectedListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions fall through the switch and do nothing.
        switch (intent.getAction()) {
            case ACTION:
                // With no listener the broadcast is consumed silently.
                if (mOnDisconnectedListener != null) {
                    mOnDisconnectedListener.onDisconnected();
                }
                break;
        }
    }

    @NonNull
    public static IntentFilter intentFilter() {
        return new IntentFilter(ACTION);
    }

}
