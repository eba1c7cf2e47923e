package com.hikvision.tachograph.api;

import android.support.annotation.NonNull;

import com.hikvision.tachograph.communication.CommunicationException;

/**
 * This is an exception listener for all kinds of operations during communication. All the operations will notify the
 * failure by the method onException().
 */
interface CommunicationExceptionListener {

    /**
     * Single failure path shared by every listener extending this interface.
     */
    void onException(@NonNull CommunicationException e);

}
