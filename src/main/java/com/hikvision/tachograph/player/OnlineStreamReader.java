/*
 * Reads a recorded stream over the network and feeds it into the player. Reading starts either
 * through the inherited start, which calls npcOpen, or through start(time), which calls npcOpenEx
 * with an offset. Both allocate a fresh 1.5 MB head buffer. Multi data is collected in that buffer
 * and passed to the player only once it fills, after which chunks go straight through. Stop closes
 * the session with npcClose and drops the buffer.
 */
package com.hikvision.tachograph.player;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.kit.util.HikLog;

import java.util.Arrays;

import org.MediaPlayer.PlayM4.Player;

/**
 * 在线流读取器。
 * 
 */
class OnlineStreamReader extends AbsStreamReader {

    private static final String TAG = OnlineStreamReader.class.getSimpleName();

    /**
     * 默认的头长度(1.5M)。
     * 
     */
    private static final int DEFAULT_HEAD_BUFFER_SIZE = 1536 * 1024;

    /** 流头保存容器。 */
    @Nullable
    private byte[] mHeadBytes;
    /** 头长度。 */
    private int mHeadSize;
    /** 头存储buffer大小，默认是{@link #DEFAULT_HEAD_BUFFER_SIZE}。 */
    private final int mHeadBufferSize;

    /**
     * Constructor.
     * 
     * @param hikPlayer {@link HikPlayer}
     * @param url video url
     */
    public OnlineStreamReader(@NonNull HikPlayer hikPlayer, @NonNull String url) {
        super(hikPlayer, url);
        this.mHeadBytes = null;
        this.mHeadBufferSize = DEFAULT_HEAD_BUFFER_SIZE;
    }

    /**
     * Start reading from the given offset.
     * 
     * @param time start offset
     */
    public void start(int time) {
        // Repeats the base start checks but calls npcOpenEx instead of startInternal. It then
        // marks the reader started, so a later start or stop behaves as usual.
        if (isClosed()) {
            throw new StreamReaderException("Stream reader is closed.");
        }
        if (!isStarted()) {
            int result = getNPClient().npcOpenEx(getClientId(), this, getUrlBytes(), time);
            if (!NPClientExcpetion.isOperateSuccess(result)) {
                throw new NPClientExcpetion("Start read fail.", result);
            }
            mHeadBytes = new byte[mHeadBufferSize];
            mHeadSize = 0;
            setStarted(true);
        }
    }

    @Override
    public void onNPCData(int clientID, int msgType, byte[] data, int dataSize, byte[] userData) {
        try {
            switch (msgType) {
                case NPCDataCallback.DATA_TYPE_VIDEO:
                    HikLog.d(TAG, "Read video data, size of them is " + dataSize);
                    HikPlayer player = getHikPlayer();
                    // Video chunks go straight to the player without passing through the head
                    // buffer.
                    player.getPlayer().inputData(player.getPort(), data, dataSize);
                    break;
                case NPCDataCallback.DATA_TYPE_AUDIO:
                    HikLog.d(TAG, "Read audio data, size of them is " + dataSize);
                    break;
                case NPCDataCallback.DATA_TYPE_MULTI:
                    HikLog.d(TAG, "Read multi data, size of them is " + dataSize);
                    // The do/while(false) lets the break below exit after buffering without
                    // feeding the player.
                    do {
                        if (mHeadBytes != null) {
                            int totalSize = mHeadSize + dataSize;
                            // The test is strictly less-than, so once the total reaches the buffer
                            // length, the stored bytes and this chunk are joined. With 1500000
                            // bytes stored and a 100000-byte chunk, 1600000 ≥ 1572864, so a
                            // 1600000-byte array goes to the player.
                            if (totalSize < mHeadBytes.length) {
                                System.arraycopy(data, 0, mHeadBytes, mHeadSize, dataSize);
                                mHeadSize = totalSize;
                                // 若头没有满，直接break，还需更多数据加入
                                break;
                            } else {
                                // 头部数据填满时才进入
                                byte[] tempBytes = Arrays.copyOf(mHeadBytes, totalSize);
                                // The stored head and this chunk are joined into one array of
                                // totalSize bytes. The buffer is then dropped, so every later
                                // chunk is fed directly until a new open allocates another buffer.
                                System.arraycopy(data, 0, tempBytes, mHeadSize, dataSize);
                                data = tempBytes;
                                dataSize = totalSize;
                                // 清空头部数据
                                mHeadBytes = null;
                                mHeadSize = 0;
                            }
                        }
                        HikPlayer hikPlayer = getHikPlayer();
                        Player player4m = hikPlayer.getPlayer();
                        int port = hikPlayer.getPort();
                        // 没有头部数据，直接走正常逻辑
                        boolean isOk = player4m.inputData(port, data, dataSize);
                        // A failed input becomes a PlayerException carrying the player's last
                        // error code, which the catch below passes to onError.
                        if (!isOk) {
                            throw new PlayerException("Input data fail.",
                                    player4m.getLastError(port));
                        }
                        HikLog.d(TAG, "Buffer remain:" + player4m.getSourceBufferRemain(port));
                    } while (false);
                    break;
                default:
                    HikLog.w(TAG, "Unhandled type of data.");
                    break;
            }
        } catch (Exception e) {
            getHikPlayer().onError(e);
        }
    }

    @Override
    public void startInternal() throws NPClientExcpetion {
        int result = getNPClient().npcOpen(getClientId(), this, getUrlBytes());
        if (!NPClientExcpetion.isOperateSuccess(result)) {
            throw new NPClientExcpetion("Start read fail.", result);
        }
        // Head collection restarts on each open, so the player receives the accumulated head
        // before any direct multi data.
        mHeadBytes = new byte[mHeadBufferSize];
        mHeadSize = 0;
    }

    @Override
    public void stopInternal() throws NPClientExcpetion {
        int result = getNPClient().npcClose(getClientId());
        if (!NPClientExcpetion.isOperateSuccess(result)) {
            throw new NPClientExcpetion("Stop read fail.", result);
        }
        // Any partly collected head is discarded on stop.
        mHeadBytes = null;
        mHeadSize = 0;
    }

}
