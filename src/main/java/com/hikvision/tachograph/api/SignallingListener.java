package com.hikvision.tachograph.api;

import android.support.annotation.NonNull;

import com.hikvision.tachograph.signalling.BusinessSignalling;
import com.hikvision.tachograph.signalling.Signalling;

/**
 * This is a listener for received Signalling. The listener called when send the transfer signalling.
 * <p>
 * Note that, it will not be called if the signalling send fail.
 */
public interface SignallingListener extends CommunicationExceptionListener {

    /**
     * Receives the transfer signalling that was sent and the business signalling decoded from its
     * reply.
     */
    void onResponse(@NonNull Signalling signalling, @NonNull BusinessSignalling data);

}
