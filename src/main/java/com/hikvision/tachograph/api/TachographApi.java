/*
 * Declares the tachograph client contract: connecting and disconnecting, binding an
 * event-listening Service, watching for disconnection, and sending transfer signalling, commands
 * and option reads or writes, each reporting through an optional listener.
 */
package com.hikvision.tachograph.api;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.tachograph.device.Option;
import com.hikvision.tachograph.device.OptionType;
import com.hikvision.tachograph.signalling.Command;
import com.hikvision.tachograph.signalling.TransferSignalling;

public interface TachographApi {

    <T extends Service & EventListener> void bindEventService(@NonNull T service);

    <T extends Service & EventListener> void unBindEventService(@NonNull T service);

    void disconnect();

    void connect(@NonNull Context context, @Nullable ConnectListener listener);

    boolean isConnected();

    /**
     * Pair the returned receiver with onDisconnectedIntentFilter when registering it, so it hears
     * the disconnection broadcast.
     */
    @NonNull
    BroadcastReceiver newOnDisconnectedReceiver(@Nullable OnDisconnectedListener listener);

    @NonNull
    IntentFilter onDisconnectedIntentFilter();

    /**
     * The listener may be null, so callers can send without waiting for a result.
     */
    void send(@NonNull TransferSignalling signalling, @Nullable SignallingListener listener);

    void command(@NonNull Command command, @Nullable CommandListener listener);

    void getOption(@NonNull OptionType type, @Nullable OptionListener listener);

    void setOption(@NonNull Option option, @Nullable OptionListener listener);

}
