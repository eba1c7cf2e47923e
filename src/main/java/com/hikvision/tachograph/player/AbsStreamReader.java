package com.hikvision.tachograph.player;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.kit.util.HikLog;
import com.hikvision.tachograph.util.StringUtils;

import java.util.Arrays;

import org.hik.np.NPClient;

/**
 * 流读取器。
 * 
 */
abstract class AbsStreamReader implements NPCDataCallback, NPCMsgCallback {

    /**
     * Owns one NPClient session for a single url, from its creation in the constructor until close
     * destroys it. Subclasses receive the stream data through onNPCData.
     */
    private static final String TAG = AbsStreamReader.class.getSimpleName();

    /** 播放器。 */
    @NonNull
    private final HikPlayer mHikPlayer;
    /** 播放地址。 */
    @NonNull
    private final byte[] mUrlBytes;
    /** 视频会话的索引id。 */
    private final int mClientId;
    /** 会话是否关闭了。 */
    private boolean mIsClosed;
    /** 会话是否已经开始了。 */
    private boolean mIsStarted;
    /** 网络库工具类。 */
    @NonNull
    private final NPClient mNPClient;

    /**
     * Constructor.
     * 
     * @param hikPlayer {@link HikPlayer}
     * @param url video url
     */
    public AbsStreamReader(@NonNull HikPlayer hikPlayer, @NonNull String url) {
        mHikPlayer = hikPlayer;
        // get client.
        NPClient npClient = NPClient.getInstance();
        if (null == npClient) {
            throw new StreamReaderException("Initialize stream reader fail.",
                    new NullPointerException("NPClient is null."));
        }
        mNPClient = npClient;
        // create client id and create session.
        int clientId = mNPClient.npcCreate(url, NPClient.NPCSignalProtocol.NPC_PRO_AUTO);
        if (0 > clientId) {
            throw new StreamReaderException("Session create fail.Client id is " + clientId);
        }
        mClientId = clientId;
        // resolve the url, and set message callback.
        byte[] url2Byte = transfer(url);
        // A null or empty url makes transfer return null and is rejected here.
        if (null == url2Byte) {
            throw new StreamReaderException("Url can not resolved.");
        }
        int result = mNPClient.npcSetMsgCallBack(mClientId, this, url2Byte);
        if (!NPClientExcpetion.isOperateSuccess(result)) {
            throw new NPClientExcpetion("Set message callback fail.", result);
        }
        mUrlBytes = url2Byte;
    }

    @Override
    public void onNPCMsg(int clientID, int msgType, byte[] msgBuf, int msgSize, byte[] userData) {
        // Only the stream-close message is handled; every other message type is ignored.
        switch (msgType) {
            case NPCMsgCallback.MSG_TYPE_STREAM_CLOSE:
                try {
                    HikLog.d(TAG, "Receive message: stream is closed.");
                    // The reader is stopped before the player gets a null buffer with size -1.
                    // Failures, including a false result, go to the player's onError instead of
                    // being thrown out of the callback.
                    stop();
                    boolean isOk = mHikPlayer.getPlayer().inputData(mHikPlayer.getPort(), null, -1);
                    if (!isOk) {
                        throw new PlayerException("Input data fail.",
                                mHikPlayer.getLastError());
                    }
                } catch (Exception e) {
                    mHikPlayer.onError(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Open a stream reader.
     */
    protected abstract void startInternal();

    /**
     * Stop a stream reader.
     */
    protected abstract void stopInternal();

    /**
     * Start the reader.
     */
    public void start() {
        // Calling start while already started does nothing. mIsStarted is set only after
        // startInternal returns, so a throwing startInternal leaves the reader not started.
        if (mIsClosed) {
            throw new StreamReaderException("Stream reader is closed.");
        }
        if (!mIsStarted) {
            startInternal();
            mIsStarted = true;
        }
    }

    /**
     * Stop the reader.
     */
    public void stop() {
        if (mIsClosed) {
            throw new StreamReaderException("Stream reader is closed.");
        }
        // Calling stop while not started does nothing. The flag is cleared only after stopInternal
        // returns.
        if (mIsStarted) {
            stopInternal();
            mIsStarted = false;
        }
    }

    /**
     * Close the reader.
     */
    public final void close() {
        if (mIsClosed) {
            throw new StreamReaderException("Stream reader is closed.");
        }
        // mIsClosed becomes true only when npcDestroy succeeds, so a failed close can be tried
        // again. After a successful close, start, stop and close all throw.
        int result = getNPClient().npcDestroy(getClientId());
        if (!NPClientExcpetion.isOperateSuccess(result)) {
            throw new NPClientExcpetion("NPClient destroy fail.", result);
        }
        mIsClosed = true;
    }

    /**
     * Get the client id.
     * 
     * @return an integer
     */
    public int getClientId() {
        return mClientId;
    }

    /**
     * 获取播放器。
     * 
     * @return {@link HikPlayer}
     */
    @NonNull
    public HikPlayer getHikPlayer() {
        return mHikPlayer;
    }

    /**
     * Is this stream reader is closed.
     * 
     * @return <tt>ture</tt> if closed
     */
    public boolean isClosed() {
        return mIsClosed;
    }

    /**
     * Set the reader closed state.
     * 
     * @param closed <tt>true</tt> closed
     */
    protected void setClosed(boolean closed) {
        mIsClosed = closed;
    }

    /**
     * Get the reader started state.
     * 
     * @return <tt>ture</tt> if started
     */
    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Set the reader started state.
     * 
     * @param started <tt>true</tt> started
     */
    public void setStarted(boolean started) {
        // These setters bypass the checks in start and stop; OnlineStreamReader.start(int) sets
        // the flag through here after opening with an offset.
        mIsStarted = started;
    }

    /**
     * Get the net real.
     * 
     * @return {@link NPClient}
     */
    @NonNull
    public NPClient getNPClient() {
        return mNPClient;
    }

    /**
     * 获取播放地址回调库所需的字节码。
     * 
     * @return a byte array
     */
    @NonNull
    public byte[] getUrlBytes() {
        return mUrlBytes;
    }

    /**
     * 字符串转字节数组。
     * 
     * @param string 字符串
     * @return 字节数组
     */
    @Nullable
    public static byte[] transfer(@Nullable String string) {
        // Null or empty input returns null. The bytes use the platform default charset and get one
        // '\0' appended, so "ab" becomes the 3 bytes 'a', 'b', 0.
        if (StringUtils.isEmpty(string)) {
            return null;
        }
        byte[] result = string.getBytes();
        byte[] dest = Arrays.copyOf(result, result.length + 1);
        // add a '\0' tail to string's final.
        dest[dest.length - 1] = '\0';
        return dest;
    }

}
