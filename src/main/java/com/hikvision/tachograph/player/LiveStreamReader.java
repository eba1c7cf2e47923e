/*
 * Reads a live stream, and the constructor opens the network session at once, so data may arrive
 * before start. Header (SDP) data goes to the optional listener. Video chunks are fed into the
 * player only between start and stop, which just flip mAllowInput; the session stays open and
 * chunks arriving in the meantime are dropped.
 */
package com.hikvision.tachograph.player;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.kit.util.HikLog;

import org.MediaPlayer.PlayM4.Player;

/**
 * 实时流读取器。
 * 
 */
class LiveStreamReader extends AbsStreamReader {

    private static final String TAG = LiveStreamReader.class.getSimpleName();
    /**
     * False until startInternal runs, so any video received before start is discarded.
     */
    private boolean mAllowInput;

    /** 预览头监听器。 */
    @Nullable
    private PreviewHeadListener mListener = null;

    /**
     * Constructor.
     * 
     * @param hikPlayer {@link HikPlayer}
     * @param url video url
     * @param listener {@link PreviewHeadListener}
     */
    public LiveStreamReader(@NonNull HikPlayer hikPlayer, @NonNull String url,
            @Nullable PreviewHeadListener listener) {
        super(hikPlayer, url);
        mListener = listener;
        // npcOpen runs after super(), which created the session and set the message callback, and
        // after mListener is set, so early header data can reach the listener.
        int result = getNPClient().npcOpen(getClientId(), this, getUrlBytes());
        if (!NPClientExcpetion.isOperateSuccess(result)) {
            throw new NPClientExcpetion("Start read fail.", result);
        }
    }

    @Override
    public void onNPCData(int clientID, int msgType, byte[] data, int dataSize, byte[] userData) {
        try {
            switch (msgType) {
                case NPCDataCallback.DATA_TYPE_SDP:
                    Player.SESSION_INFO info = new Player.SESSION_INFO();
                    // The info length is the size of the raw header passed along with it.
                    info.nInfoType = 1;
                    info.nInfoLen = dataSize;
                    if (mListener != null) {
                        mListener.onReadHead(info, data);
                    }
                    break;
                case NPCDataCallback.DATA_TYPE_VIDEO:
                    HikLog.d(TAG, "Read video data, size of them is " + dataSize);
                    if (mAllowInput) {
                        HikPlayer player = getHikPlayer();
                        player.getPlayer().inputData(player.getPort(), data, dataSize);
                    }
                    break;
                case NPCDataCallback.DATA_TYPE_AUDIO:
                    HikLog.d(TAG, "Read audio data, size of them is " + dataSize);
                    break;
                default:
                    HikLog.w(TAG, "Unhandled type of data.");
                    break;
            }
        } catch (Exception e) {
            // Any exception, including one from the listener, goes to the player's error path
            // instead of being thrown back into the network library's callback.
            getHikPlayer().onError(e);
        }
    }

    @Override
    public void startInternal() {
        // Only gates input; the network session opened in the constructor keeps delivering data.
        mAllowInput = true;
    }

    @Override
    public void stopInternal() {
        mAllowInput = false;
    }

    /**
     * 预览头监听器。
     * 
     */
    public interface PreviewHeadListener {
        /**
         * 读取到头数据后回调。
         * 
         * @param info {@link Player.SESSION_INFO}
         * @param data 头数据字节数组
         */
        void onReadHead(@NonNull Player.SESSION_INFO info, byte[] data);
    }

}
