package com.hikvision.tachograph.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;

import com.hikvision.kit.util.HikLog;
import com.hikvision.tachograph.communication.CommunicationException;
import com.hikvision.tachograph.signalling.Event;
import com.hikvision.tachograph.signalling.NotificationEventBO;

/**
 * This is a receiver for listen the receive notification events from 37A8 automatically.
 * <p>
 *     You can call {@link TachographApi#bindEventService(Service)} before receives the notification events , then you
 * can receive the notification events without registering {@link EventReceiver} in AndroidManifest.xml. Or you can
 * register it in AndroidManifest.xml like this
 * </p>
 * <pre>
 * {@code
 *      <receiver android:name=".CommandDialog" >
 *      </receiver>
 * }
 * </pre>
 * Don't forget to call {@link CommunicationService#start(Context, TachographApi)} to make sure the event can be
 * auto-notified.
 * @see TachographApi#bindEventService(Service)
 */
public class EventReceiver extends BroadcastReceiver {

    /**
     * Log tag for this receiver.
     */
    private static final String TAG = EventReceiver.class.getSimpleName();

    @Nullable
    private EventListener mListener = null;

    public EventReceiver() {
    }

    /**
     * A null listener means broadcasts are only logged.
     */
    public EventReceiver(@Nullable EventListener listener) {
        mListener = listener;
    }

    /**
     * The listener can be replaced or cleared at any time; null stops delivery.
     */
    public void setListener(@Nullable EventListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the two actions below are handled; any other action is ignored.
        switch (intent.getAction()) {
            case EventListener.ACTION_NOTIFICATION_EVENT:
                // Extras are read with the keys CommunicationService writes, so the casts rely on
                // the broadcast coming from that service.
                Event event = (Event) intent.getSerializableExtra(EventListener.EXTRA_EVENT);
                NotificationEventBO data = intent.getParcelableExtra(EventListener.EXTRA_DATA);
                HikLog.i(TAG, context + " receive notification event: " + event + " and extra data:" + data);
                // With no listener set, the event is logged and then dropped.
                if (mListener != null) {
                    mListener.onEventReceived(event, data);
                }
                break;
            case EventListener.ACTION_NOTIFICATION_EXCEPTION:
                CommunicationException exception = (CommunicationException) intent.getSerializableExtra
                        (EventListener.EXTRA_EXCEPTION);
                HikLog.i(TAG, context + " receive " + exception);
                if (mListener != null) {
                    mListener.onException(exception);
                }
                break;
        }
    }

    /**
     * Matches both broadcast actions. Use it when registering this receiver at runtime instead of
     * in the manifest.
     */
    public static IntentFilter generateIntentFilter() {
        IntentFilter result = new IntentFilter();
        result.addAction(EventListener.ACTION_NOTIFICATION_EVENT);
        result.addAction(EventListener.ACTION_NOTIFICATION_EXCEPTION);
        return result;
    }

}
