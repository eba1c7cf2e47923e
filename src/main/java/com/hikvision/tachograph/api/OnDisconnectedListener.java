package com.hikvision.tachograph.api;

/**
 * This is a listener to monitor the disconnection.
 */
public interface OnDisconnectedListener {

    /**
     * This method will be called when the communication between this sdk and 37A8 tachograph is closed.
     * <p>There are two situations of disconnection :</p>
     * <ul>
     * <li>
     * You call {@link TachographApi#disconnect()} explicitly.
     * </li>
     * <li>
     * The heartbeat test failed before connection timeout. In this case, the SDK will disconnect the communication
     * automatically.
     * </li>
     * </ul>
     */
    void onDisconnected();

}
