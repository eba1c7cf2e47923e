/*
 * Static entry point that hands out the shared Communicator as the TachographApi and wraps the
 * CommunicationService and EventReceiver helpers. Callers can set up the connection, the event
 * service and the event receiver from this one class.
 */
package com.hikvision.tachograph.api;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.tachograph.BuildConfig;
import com.hikvision.tachograph.communication.Communicator;

public final class TachographSDK {

    /**
     * This is the rtsp url for preview live stream from 37A8 camera.
     */
    public static final String LIVE_PREVIEW_URL = BuildConfig.LIVE_PREVIEW_URL;

    /**
     * The private constructor keeps this a static-only holder.
     */
    private TachographSDK() {
    }

    /**
     * Returns the same Communicator.getInstance() result as getCommunicator, typed as the
     * interface.
     */
    public static TachographApi getTachographApi() {
        return getCommunicator();
    }

    public static Communicator getCommunicator() {
        return Communicator.getInstance();
    }

    @NonNull
    public static <T extends TachographApi & Parcelable> Intent generateCommunicationServiceIntent(
            @NonNull Context context, T tachographApiInstance) {
        return CommunicationService.generateIntent(context, tachographApiInstance);
    }

    /**
     * The instance must be both TachographApi and Parcelable because it travels as an intent
     * extra. CommunicationService reads it back and throws if it is absent.
     */
    public static <T extends TachographApi & Parcelable> void startCommunicationService(@NonNull Context context,
                                                                                            T tachographApiInstance) {
        CommunicationService.start(context, tachographApiInstance);
    }

    public static EventReceiver genereateEventReceiver(@Nullable EventListener listener) {
        return new EventReceiver(listener);
    }

    public static IntentFilter generateEventRecieverFilter() {
        return EventReceiver.generateIntentFilter();
    }

}
