/*
 * Binds to TCPCommService: on connect it caches the service taken from the binder, on disconnect
 * it clears it, and it forwards both events to the optional callback.
 */
package com.pritatra.paiker.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 与TCP服务进行绑定
 *
 */

public class TCPService implements ServiceConnection {

    private TCPCommService mTCPCommService = null;

    /**
     * Null until onServiceConnected runs, and again after a disconnect.
     */
    public TCPCommService getmTCPCommService() {
        return mTCPCommService;
    }

    private ITCPBindCallBack itcpBindCallBack = null;

    public TCPService(ITCPBindCallBack spcb) {
        itcpBindCallBack = spcb;
    }

    public TCPService() {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a TCPCommService.TCPCommIBinder; any other type throws
        // ClassCastException.
        mTCPCommService = ((TCPCommService.TCPCommIBinder) service).getService();

        if (itcpBindCallBack != null) {
            itcpBindCallBack.onServiceConnected(name, service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mTCPCommService = null;
        if (itcpBindCallBack != null) {
            itcpBindCallBack.onServiceDisconnected(name);
        }
    }

}
