/*
 * Two callbacks that mirror ServiceConnection, reporting when the TCP service is bound or lost.
 */
package com.pritatra.paiker.utils;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * TCP服务绑定回调，由TCPService在绑定/断开时转发
 */
public interface ITCPBindCallBack {

    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);
}
