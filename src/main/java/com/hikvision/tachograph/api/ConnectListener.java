package com.hikvision.tachograph.api;

import android.support.annotation.NonNull;

import com.hikvision.tachograph.signalling.SessionBO;

/**
 * This is a listener for connection, you can register it by {@link TachographApi#connect(Context, ConnectListener)}
 */
public interface ConnectListener {

    /**
     * This method will be called when the communication between this sdk and 37A8 tachograph is set up successfully.
     *
     * @param sessionBO Additional data. it is recommended that you save the session id at local. When your app caught the sudden and
     *                  unexpected http error, it may due to the heart beat failed. Why ? Please look the
     *                  {@link com.hikvision.tachograph.signalling.Signalling}
     */
    void onConnected(@NonNull SessionBO sessionBO);

    /**
     * This method will be called only when error happened.
     * <p>
     *     After this method invoked, communication between this sdk and 37A8 tachograph will be closed. However, you can
     *     register a {@link OnDisconnectedListener} to listen the disconnection event.</p>
     * @param e the exception .
     */
    void onConnectException(@NonNull Exception e);

}
