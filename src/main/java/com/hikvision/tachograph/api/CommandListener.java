package com.hikvision.tachograph.api;

import android.support.annotation.NonNull;

import com.hikvision.tachograph.signalling.Command;
import com.hikvision.tachograph.signalling.CommandBO;

/**
 * This is a listener for received command.
 * <p>
 * Note that, it will not be called if the command send fail.
 */
public interface CommandListener extends CommunicationExceptionListener {

    /**
     * Receives the command that was sent together with the response data parsed for it.
     */
    void onResponse(@NonNull Command command, @NonNull CommandBO data);

}
