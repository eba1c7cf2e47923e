/*
 * Defines the callback a Service implements to receive notification events, and the action and
 * extra keys that CommunicationService broadcasts with and EventReceiver filters on.
 */
package com.hikvision.tachograph.api;

import android.support.annotation.NonNull;

import com.hikvision.tachograph.signalling.Event;
import com.hikvision.tachograph.signalling.NotificationEventBO;

/**
 * This is a listener for received notification event.
 */
public interface EventListener extends CommunicationExceptionListener {

    String EXTRA_EVENT = "extra:event";

    String EXTRA_DATA = "extra:data";

    String EXTRA_EXCEPTION = "extra:exception";

    /**
     * EventReceiver handles only this action and the exception action and ignores any other.
     */
    String ACTION_NOTIFICATION_EVENT = "com.hikvision.tachograph.component:NOTIFICATION_EVENT";

    String ACTION_NOTIFICATION_EXCEPTION = "com.hikvision.tachograph.component:NOTIFICATION_EXCEPTION";

    void onEventReceived(@NonNull Event event, @NonNull NotificationEventBO data);

}
