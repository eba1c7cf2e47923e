package com.hikvision.tachograph.api;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.tachograph.communication.CommunicationException;
import com.hikvision.tachograph.signalling.Event;
import com.hikvision.tachograph.signalling.NotificationEventBO;

/**
 * This is a service for receive the notification event automatically.
 * <p>
 *     You must start this service after call the {@link TachographApi#connect(Context, ConnectListener)} and begin to
 * send any commands. For example, start by {@link TachographSDK#startCommunicationService(Context, TachographApi)}.
 * </p>
 * <p>
 *     After start this service, the notification event will be broadcast by itself. You can use
 * {@link EventReceiver} to handle it. It also highly recommended registering the on disconnect listener{@link
 * TachographApi#newOnDisconnectedReceiver(OnDisconnectedListener)} with this service.
 * </p>
 */
public class CommunicationService extends Service implements EventListener {

    /**
     * Log tag for this service.
     */
    public static final String TAG = CommunicationService.class.getSimpleName();

    @Nullable
    private TachographApi mApi = null;

    public static final String EXTRA_TACHOGRAPH_API = "extra:tachographApi";

    public CommunicationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        // The api has to arrive as a parcelable extra. A start without one throws at once instead
        // of running with no event source.
        TachographApi tachographApi = intent.getParcelableExtra(EXTRA_TACHOGRAPH_API);
        if (tachographApi == null) {
            throw new NullPointerException("Tachograph api is null.");
        }
        // Keeps the api it registered with so onDestroy can unregister that same instance. A later
        // start replaces the stored one.
        tachographApi.bindEventService(this);
        mApi = tachographApi;
        return result;
    }

    /**
     * Binding attaches the api the same way a start does.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        TachographApi tachographApi = intent.getParcelableExtra(EXTRA_TACHOGRAPH_API);
        if (tachographApi == null) {
            throw new NullPointerException("Tachograph api is null.");
        }
        tachographApi.bindEventService(this);
        mApi = tachographApi;
        // The binder exposes no methods; binding only keeps the service alive while a client stays
        // bound.
        return new Binder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if the service was never started or bound with an api.
        if (mApi != null) {
            mApi.unBindEventService(this);
        }
        mApi = null;
    }

    @Override
    public void onEventReceived(@NonNull Event event, @NonNull NotificationEventBO data) {
        // Relays each device event as a broadcast. Any EventReceiver registered with its intent
        // filter gets it.
        Intent intent = new Intent(ACTION_NOTIFICATION_EVENT);
        intent.putExtra(EXTRA_EVENT, event);
        intent.putExtra(EXTRA_DATA , data);
        sendBroadcast(intent);
    }

    @Override
    public void onException(@NonNull CommunicationException e) {
        // Exceptions use their own action and travel as a Serializable extra.
        Intent intent = new Intent(ACTION_NOTIFICATION_EXCEPTION);
        intent.putExtra(EXTRA_EXCEPTION , e);
        sendBroadcast(intent);
    }

    /**
     * The api must also be Parcelable so it can be carried in the intent under
     * EXTRA_TACHOGRAPH_API.
     */
    @NonNull
    public static <T extends TachographApi & Parcelable> Intent generateIntent(@NonNull Context context,
                                                                               T tachographApiInstance) {
        Intent intent = new Intent(context, CommunicationService.class);
        intent.putExtra(EXTRA_TACHOGRAPH_API, tachographApiInstance);
        return intent;
    }

    public static <T extends TachographApi & Parcelable> void start(@NonNull Context context,
                                                                        T tachographApiInstance) {
        context.startService(generateIntent(context, tachographApiInstance));
    }

}
