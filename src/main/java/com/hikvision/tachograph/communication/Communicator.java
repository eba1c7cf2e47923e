/*
 * Process-wide singleton that exposes the tachograph API on top of the shared TachographClient.
 * For each request it registers a one-shot AmbaListenerImpl keyed by that listener's toString(),
 * subscribed to the request's msg_id, and then sends. The client's reply reaches receiverMessage,
 * which posts it to the main looper. There it is resolved into a Signalling and
 * BusinessSignalling, handed to a typed adapter (command, option or event), and the listener
 * removes itself. connect() waits for the START_SESSION reply, which stores the token and starts
 * the heart beat. Parcelling carries no state: unparcelling returns the singleton.
 */
package com.hikvision.tachograph.communication;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.hikvision.kit.util.DevelopmentHelper;
import com.hikvision.kit.util.HikLog;
import com.hikvision.tachograph.api.CommandListener;
import com.hikvision.tachograph.api.ConnectListener;
import com.hikvision.tachograph.api.EventListener;
import com.hikvision.tachograph.api.OnDisconnectedListener;
import com.hikvision.tachograph.api.OptionListener;
import com.hikvision.tachograph.api.SignallingListener;
import com.hikvision.tachograph.api.TachographApi;
import com.hikvision.tachograph.device.Option;
import com.hikvision.tachograph.device.OptionType;
import com.hikvision.tachograph.signalling.AbsOptionBO;
import com.hikvision.tachograph.signalling.BusinessSignalling;
import com.hikvision.tachograph.signalling.Command;
import com.hikvision.tachograph.signalling.CommandBO;
import com.hikvision.tachograph.signalling.CommandDTO;
import com.hikvision.tachograph.signalling.NotificationEventBO;
import com.hikvision.tachograph.signalling.OptionGetterDTO;
import com.hikvision.tachograph.signalling.OptionSetterDTO;
import com.hikvision.tachograph.signalling.SessionBO;
import com.hikvision.tachograph.signalling.Signalling;
import com.hikvision.tachograph.signalling.TokenProvider;
import com.hikvision.tachograph.signalling.TransferSignalling;

import java.util.ArrayList;
import java.util.List;

/**
 * The communicator to expose the api of tachograph.
 *
 * @see TachographApi
 */
public final class Communicator implements TachographApi, TokenProvider, Parcelable {

    /**
     * Registry key of the heart beat listener; stopHeartBeat removes it by this same key.
     */
    private static final String KEY_HEART_BEAT = "heartBeat";

    public static final String TAG = Communicator.class.getSimpleName();

    public static final Creator<Communicator> CREATOR = new Creator<Communicator>() {
        @Override
        public Communicator createFromParcel(Parcel in) {
            // NOTE: The communicator created from parcel always returns the singleton instance.
            return Communicator.getInstance();
        }

        @Override
        public Communicator[] newArray(int size) {
            return new Communicator[size];
        }
    };

    @NonNull
    private final TachographClient mTachographClient = TachographClient.getInstance();

    @NonNull
    private final AmbaListener mHeartBeatListener = new AmbaListener() {
        @Override
        public void receiverMessage(int msgID, String msg) {
            switch (msgID) {
                case 1:
                    if (!"amba_send_failed".equals(msg)) {
                        HikLog.d(Communicator.TAG, "Clear heart beat.");
                        mTachographClient.clearBeatTime();
                    }
                    break;
            }
        }
    };

    /**
     * The constructor for singleton.
     */
    private Communicator() {
        // Token starts at 0 until a successful START_SESSION reply supplies one.
        mTachographClient.setTokenNumber(0);
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing.
     */
    protected Communicator(Parcel in) { }

    @Override
    public boolean isConnected() {
        // Reports connected only when the client is enabled and the heart beat is alive, so a live
        // socket without heart beats counts as disconnected.
        return mTachographClient.isClientEnable() && mTachographClient.isHeartBeatAlive();
    }

    @Override
    public void connect(@NonNull Context context, @Nullable final ConnectListener connectListener) {
        // Replies go AmbaListenerImpl, then CommandSignallingListener, then SessionListener, then
        // connectListener. The override first runs the base handling and then also reports id -9
        // as a ConnectionException.
        final AmbaListenerImpl ambaListener =
                new AmbaListenerImpl(new CommandSignallingListener(new SessionListener(connectListener, Communicator.this))) {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    void handleMessage(@NonNull Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case -9:
                                if (connectListener != null) {
                                    connectListener.onConnectException(new ConnectionException("Connect fail."));
                                }
                                break;
                        }
                    }
                };
        // Subscribes to the session-start reply and to -9. Registration comes before initClient,
        // so the listener is in place before the client starts.
        final List<Integer> subcribeList = new ArrayList<>();
        subcribeList.add(AmbaApi.AMBA_START_SESSION.getId());
        subcribeList.add(-9);
        mTachographClient.registerAmbaListener(ambaListener.toString(), subcribeList, ambaListener);
        mTachographClient.initClient(context);
    }

    @Override
    public void disconnect() {
        // NOTE: Stop the monitor of heart beat.
        stopHeartBeat();
        // The heart beat is stopped and its listener removed before the client is ended.
        mTachographClient.endClient();
    }

    @Override
    public void send(@NonNull TransferSignalling transferObject, @Nullable SignallingListener listener) {
        // Each send gets its own listener, keyed by Object's toString() of that instance, so
        // concurrent requests do not share a registry entry.
        final AmbaListenerImpl ambaListener = new AmbaListenerImpl(listener);
        final List<Integer> subscribeList = new ArrayList<>();
        try {
            // Subscribes to the msg_id parsed from the request bytes. If those bytes are not JSON,
            // it subscribes to INVALID_API's id instead.
            subscribeList.add(JSON
                    .parseObject(new String(transferObject.transfer())).getIntValue("msg_id"));
        } catch (JSONException e) {
            subscribeList.add(AmbaApi.INVALID_API.getId());
        }
        mTachographClient.registerAmbaListener(ambaListener.toString(), subscribeList, ambaListener);
        mTachographClient.sendRequest(transferObject);
    }

    @Override
    public void command(@NonNull Command command, @Nullable CommandListener listener) {
        // These interface overloads always use channel 1.
        command(command, 1, listener);
    }

    @Override
    public void setOption(@NonNull Option option, @Nullable OptionListener listener) {
        setOption(option, 1, listener);
    }

    @Override
    public void getOption(@NonNull OptionType type, @Nullable OptionListener listener) {
        getOption(type, 1, listener);
    }

    @Override
    public <T extends Service & EventListener> void bindEventService(@NonNull T service) {
        final List<Integer> subscribeList = new ArrayList<>(1);
        subscribeList.add(AmbaApi.AMBA_NOTIFICATION.getId());
        // Keyed by the service's class name, so unBindEventService with any instance of that class
        // removes it. The self-removal in AmbaListenerImpl uses its toString() as the key, not
        // this class name.
        mTachographClient.registerAmbaListener(service.getClass().getName(), subscribeList,
                new AmbaListenerImpl(new EventSignallingListener(service)));
    }

    @Override
    public <T extends Service & EventListener> void unBindEventService(@NonNull T service) {
        mTachographClient.removeAmbaListener(service.getClass().getName());
    }

    @NonNull
    @Override
    public BroadcastReceiver newOnDisconnectedReceiver(
            @Nullable OnDisconnectedListener onDisconnectedListener) {
        return new OnDisconnectedReceiver(onDisconnectedListener);
    }

    @NonNull
    @Override
    public IntentFilter onDisconnectedIntentFilter() {
        return OnDisconnectedReceiver.intentFilter();
    }

    @Override
    public int getToken() {
        return mTachographClient.getToken();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { }

    /**
     * Executes the command on camera with given channel.
     *
     * @param command  The command to be executed.
     * @param channel  The channel to be operated.
     * @param listener called when operate finish or operate exception occurs.
     */
    public void command(@NonNull Command command, int channel, @Nullable CommandListener listener) {
        // Wraps the command in a DTO tagged with the channel and sends it.
        // CommandSignallingListener turns the generic response back into a CommandListener call.
        final CommandDTO commandDTO = new CommandDTO(command);
        commandDTO.setChannel(channel);
        send(commandDTO, new CommandSignallingListener(listener));
    }

    /**
     * Reads the option from remote tachograph.
     *
     * @param type    The option type of the option to be read.
     * @param channel The channel to be operated.
     * @param listener called when operate finish or operate exception occurs.
     * @see Option
     */
    public void getOption(@NonNull OptionType type, int channel, @Nullable OptionListener listener) {
        final OptionGetterDTO getterDTO = new OptionGetterDTO(type);
        getterDTO.setChannel(channel);
        send(getterDTO, new OptionSignallingListener(listener));
    }

    /**
     * Writes the option to remote tachograph.
     *
     * @param option  The option to be set.
     * @param channel The channel to be operated.
     * @param listener called when operate finish or operate exception occurs.
     * @see Option
     */
    public void setOption(@NonNull Option option, int channel, @Nullable OptionListener listener) {
        final OptionSetterDTO setterDTO = new OptionSetterDTO(option);
        setterDTO.setChannel(channel);
        send(setterDTO, new OptionSignallingListener(listener));
    }

    void startHeartBeat() {
        // Subscribes to every AmbaApi id so that every reply reaches mHeartBeatListener.
        List<Integer> subscribeList = new ArrayList<>();
        for (AmbaApi api : AmbaApi.values()) {
            subscribeList.add(api.getId());
        }
        mTachographClient.registerAmbaListener(KEY_HEART_BEAT, subscribeList, mHeartBeatListener);
        mTachographClient.startHeartBeat();
    }

    void stopHeartBeat() {
        mTachographClient.removeAmbaListener(KEY_HEART_BEAT);
        mTachographClient.stopHeartBeat();
    }

    public static Communicator getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder's field is initialised when getInstance first reads it. Class initialisation
     * makes that lazy and happen once.
     */
    private interface Holder {
        Communicator INSTANCE = new Communicator();
    }

    /**
     * Handles only the START_SESSION reply. On success it stores the token before starting the
     * heart beat, then notifies connectListener. Other commands only raise a development warning.
     */
    private static final class SessionListener implements CommandListener {

        private static final String TAG = SessionListener.class.getSimpleName();

        @Nullable
        private final ConnectListener mConnectListener;

        @NonNull
        private final Communicator mCommunicator;

        public SessionListener(@Nullable ConnectListener connectListener, @NonNull Communicator communicator) {
            mConnectListener = connectListener;
            mCommunicator = communicator;
        }

        @Override
        public void onResponse(@NonNull Command command, @NonNull CommandBO commandBO) {
            switch (command) {
                case START_SESSION:
                    if (commandBO.isSuccess()) {
                        final SessionBO sessionBO = (SessionBO) commandBO;
                        TachographClient.getInstance().setTokenNumber(sessionBO.getToken());
                        mCommunicator.startHeartBeat();
                        if (mConnectListener != null) {
                            mConnectListener.onConnected(sessionBO);
                        }
                    } else {
                        if (mConnectListener != null) {
                            mConnectListener.onConnectException(new Exception("Connect fail."));
                        }
                    }
                    break;
                default:
                    DevelopmentHelper.warning(new UnsupportedOperationException(
                            "Listen to command of " + Command.START_SESSION + " only."));
                    break;
            }
        }

        @Override
        public void onException(@NonNull CommunicationException e) {
            // do nothing.
        }
    }

    /**
     * Forwards only COMMAND responses; any other signalling is dropped with no warning.
     */
    private static final class CommandSignallingListener implements SignallingListener {

        @Nullable
        private final CommandListener mListener;

        public CommandSignallingListener(@Nullable CommandListener listener) {
            mListener = listener;
        }

        @Override
        public void onException(@NonNull CommunicationException e) {
            if (mListener != null) {
                mListener.onException(e);
            }
        }

        @Override
        public void onResponse(@NonNull Signalling signalling, @NonNull BusinessSignalling businessObject) {
            switch (signalling) {
                case COMMAND:
                    if (mListener != null) {
                        final CommandBO commandBO = (CommandBO) businessObject;
                        mListener.onResponse(commandBO.getCommand(), commandBO);
                    }
                    break;
            }
        }
    }

    private static final class OptionSignallingListener implements SignallingListener {

        @Nullable
        private final OptionListener mListener;

        public OptionSignallingListener(OptionListener listener) {
            mListener = listener;
        }

        @NonNull
        private OptionListener.Operation resolveOperation(@NonNull Signalling signalling) {
            OptionListener.Operation operation;
            switch (signalling) {
                case GET_OPTION:
                    operation = OptionListener.Operation.GET_OPTION;
                    break;
                case SET_OPTION:
                    operation = OptionListener.Operation.SET_OPTION;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            return operation;
        }

        @Override
        public void onException(@NonNull CommunicationException e) {
            if (mListener != null) {
                mListener.onException(e);
            }
        }

        @Override
        public void onResponse(@NonNull Signalling signalling, @NonNull BusinessSignalling businessObject) {
            switch (signalling) {
                case GET_OPTION:
                case SET_OPTION:
                    if (mListener != null) {
                        final OptionListener.Operation operation = resolveOperation(signalling);
                        // Success is cast to AbsOptionBO to report its type; failure passes the
                        // raw business object.
                        if (businessObject.isSuccess()) {
                            final AbsOptionBO optionBO = (AbsOptionBO) businessObject;
                            mListener.onOperateSucceed(operation, optionBO.getType(), optionBO);
                        } else {
                            mListener.onOperateFail(operation, businessObject);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards EVENT responses as events; any other signalling raises a development warning.
     */
    private static final class EventSignallingListener implements SignallingListener {

        @Nullable
        private final EventListener mListener;

        public EventSignallingListener(@Nullable EventListener listener) {
            mListener = listener;
        }

        @Override
        public void onException(@NonNull CommunicationException e) {
            if (mListener != null) {
                mListener.onException(e);
            }
        }

        @Override
        public void onResponse(@NonNull Signalling signalling, @NonNull BusinessSignalling businessObject) {
            switch (signalling) {
                case EVENT:
                    if (mListener != null) {
                        final NotificationEventBO eventBO = (NotificationEventBO) businessObject;
                        mListener.onEventReceived(eventBO.getEvent(), eventBO);
                    }
                    break;
                default:
                    DevelopmentHelper.warning(new UnsupportedOperationException("Listen to signalling of "
                            + Signalling.EVENT + " only."));
                    break;
            }
        }
    }

    /**
     * receiverMessage may be called on any thread. It posts to a main-looper Handler, so
     * handleMessage and every listener callback run on the main thread.
     */
    private static class AmbaListenerImpl implements AmbaListener {

        public static final String TAG = AmbaListenerImpl.class.getSimpleName();

        @NonNull
        private final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AmbaListenerImpl.this.handleMessage(msg);
            }
        };

        @Nullable
        private final SignallingListener mListener;

        public AmbaListenerImpl(@Nullable SignallingListener listener) {
            mListener = listener;
        }

        @SuppressWarnings("ConstantConditions")
        void handleMessage(@NonNull Message msg) {
            // Without a listener the reply is dropped and the registration removed.
            if (mListener == null) {
                setListenerClosed(true);
                return;
            }

            final int id = msg.what;
            final String content = (String) msg.obj;
            // Maps the id to an AmbaApi and then to a Signalling. An id with no match gives a
            // warning and removes the listener without calling it.
            final Signalling signalling = Signalling.valueBy(AmbaApi.valueBy(id));
            if (signalling == null) {
                DevelopmentHelper.warning(new NullPointerException(
                        "Can not find the signalling by ambapi."));
                setListenerClosed(true);
                return;
            }
            // A send failure calls onException. Processing then continues, so the failure text is
            // also resolved and passed to onResponse.
            if ("amba_send_failed".equals(content)) {
                mListener.onException(new CommunicationException("Send fail."));
            }
            final BusinessSignalling businessSignalling = signalling.resolve(content.getBytes());
            mListener.onResponse(signalling, businessSignalling);
            // NOTE: Set listener closed once message is responded.
            setListenerClosed(true);
        }

        /**
         * Removes by toString(), the same key that connect() and send() registered this instance
         * under.
         */
        private void setListenerClosed(boolean close) {
            if (close) {
                TachographClient.getInstance().removeAmbaListener(toString());
            }
        }

        @Override
        public final void receiverMessage(int msgID, String msg) {
            HikLog.d(TAG, "receive message: id is " + msgID + ", and data is " + msg);
            // Message.obtain reuses a pooled Message. The id and text are carried as what and obj
            // for handleMessage.
            final Message message = Message.obtain();
            message.what = msgID;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    }
}
