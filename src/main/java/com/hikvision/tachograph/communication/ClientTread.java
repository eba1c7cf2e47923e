/*
 * Runs a non-blocking TCP client with two threads, a selector loop and a queued sender. The
 * constructor opens the selector, binds and connects the channel, registers it for connect and
 * read events, and starts the inner sender thread. The caller must then start this thread. Its
 * run() polls the selector and sends connect events to connect() and read events to read(), which
 * hands each received chunk to the CallBack. Outgoing byte arrays go through addSendData into the
 * sender's queue. The sender copies each one into the shared sendBuf and calls write(), dropping
 * any repeat of the same msg_id that comes within 500 ms.
 */
package com.hikvision.tachograph.communication;

import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.HikLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The thread's own run loop handles reads, while the inner SendThread writes from its own thread.
 * Both use the same socketChannel field.
 */
public class ClientTread extends Thread implements IEvent {

    public static final String TAG = ClientTread.class.getSimpleName();
    /**
     * Number of connect() calls on an already connected channel before finishConnect is called
     * again.
     */
    static final int MAX_TRY_COUNT = 10;
    @Nullable
    private SocketChannel socketChannel;
    private final InetSocketAddress remoteAddress, localAddress;
    private Selector selector;
    private AtomicBoolean shutdown;
    private final ByteBuffer sendBuf;
    private final ByteBuffer receiveBuf;
    private static final int BUFFER_SIZE = 1024 * 8;
    /**
     * Counts connect() calls while the channel is already connected; it goes back to 0 whenever
     * connect() takes its finishConnect branch.
     */
    int count = 0;
    private SendThread sendThread;

    public CallBack mCall = null;

    /**
     * The selector is opened before startup() because startup() registers the channel with it. The
     * selector loop in run() does not begin until the caller starts this thread.
     */
    public ClientTread(final InetSocketAddress remoteAddress, final InetSocketAddress localAddress) {
        this.remoteAddress = remoteAddress;
        this.localAddress = localAddress;
        this.sendThread = new SendThread();
        this.sendBuf = ByteBuffer.allocateDirect(BUFFER_SIZE);
        this.receiveBuf = ByteBuffer.allocateDirect(BUFFER_SIZE);
        if (selector == null) {
            try {
                selector = Selector.open();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        startup();
        sendThread.start();
        shutdown = new AtomicBoolean(false);
    }

    /**
     * Binds to localAddress with address reuse, so a rebind soon after an earlier close is
     * allowed. It then begins a non-blocking connect, which usually returns false and is finished
     * later in connect(). An IOException is only logged, which can leave socketChannel open but
     * unregistered.
     */
    private void startup() {
        Log.d(TAG, "startup");
        try {
            this.socketChannel = SocketChannel.open();
            socketChannel.socket().setSoTimeout(9000);
            this.socketChannel.configureBlocking(false);
            socketChannel.socket().setReuseAddress(true);
            socketChannel.socket().bind(localAddress);
            if (this.socketChannel.connect(remoteAddress)) {
                Log.d(TAG, "success connect to :" + this.remoteAddress);
            } else {
                Log.d(TAG, "try to connect:");
            }
            // The attachment is this object; select() casts it back to IEvent. Only connect and
            // read events are dispatched; writes come from SendThread calling write(), so write
            // readiness is not asked for (it would wake select() at once, again and again).
            this.socketChannel.register(this.selector,
                    SelectionKey.OP_CONNECT | SelectionKey.OP_READ, this);
            Log.d(TAG, "socket open success");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "IOException:  " + e.toString());
        }
    }

    public void clearQueue() {
        sendThread.clearQueue();
    }

    /**
     * Null or empty arrays are ignored. The bytes are decoded with the platform charset and parsed
     * as JSON only to pull out msg_id, which SendThread uses for throttling. Data that is not JSON
     * is still queued, just without a msg_id being set.
     */
    public void addSendData(byte[] out) {
        if (out != null && out.length >= 1) {
            SendDataModel data = new SendDataModel();
            data.setData(out);
            try {
                String jsonStr = new String(out);
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                if (null != jsonObject && jsonObject.containsKey("msg_id")) {
                    data.setMsgId(jsonObject.getIntValue("msg_id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.sendThread.addData(data);
        }
    }

    @Override
    public void write() throws IOException {
        Log.v(TAG, " --->write");
        if (isConnected()) {
            int ret = 0;
            if (socketChannel != null) {
                ret = socketChannel.write(sendBuf);
            }
            Log.d(TAG, "WRITE RET:" + ret);
        } else {
            Log.d(TAG, "socket is null or device not connected");
        }
    }

    /**
     * Reads until read() returns 0 or -1, or until the 8192-byte buffer is full, and returns at
     * most that many bytes per call. It returns null when nothing was read or an IOException
     * occurred.
     */
    public byte[] recieve() {
        Log.v(TAG, " --->recieve");
        if (isConnected()) {
            int readBytes = 0;
            try {
                // Locks receiveBuf so that clear, fill and drain happen as one unit if this method
                // is ever called from more than one thread.
                synchronized (receiveBuf) {
                    receiveBuf.clear();
                    try {
                        if (null != socketChannel) {
                            int ret;
                            while ((ret = socketChannel.read(receiveBuf)) > 0) {
                                readBytes += ret;
                            }
                        }
                        HikLog.i(TAG, "read size is " + readBytes);
                    } finally {
                        // Flipping in finally leaves the buffer in read mode even when read()
                        // throws partway through.
                        receiveBuf.flip();
                    }
                    if (readBytes > 0) {
                        byte[] bytes = new byte[readBytes];
                        receiveBuf.get(bytes);
                        return bytes;
                    } else {
                        Log.d(TAG, "receiver buffer is empty");
                    }
                }
            } catch (IOException e) {
                Log.d(TAG, "receiver msg error:");
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "socket is not connect");
        }
        return null;
    }

    /**
     * Returns true only when the channel exists and reports connected; the rest is logging.
     */
    public boolean isConnected() {
        if (socketChannel == null) {
            Log.d(TAG, "socket channel is null");
        }
        if (socketChannel != null) {
            if (!socketChannel.isConnected()) {
                Log.d(TAG, "socket is not connected!");
            }
        }
        Log.d(TAG, "isConnected return" + (socketChannel != null && socketChannel.isConnected()));
        return !(socketChannel == null || !socketChannel.isConnected());
    }

    /**
     * Waits at most 1000 ms, so run() rechecks the shutdown flag at least about once a second,
     * even with no traffic.
     */
    private void select() {
        int n = 0;
        try {
            if (selector == null) {
                return;
            }
            n = selector.select(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n > 0) {
            Iterator<SelectionKey> it = selector.selectedKeys().iterator();
            while (it.hasNext()) {
                SelectionKey key = it.next();
                // Taking the key out of the selected set stops it from being dispatched again on
                // the next select.
                it.remove();
                if (key.isValid()) {
                    IEvent handler = (IEvent) key.attachment();
                    try {
                        // A key that is both connectable and readable is handled as a connect
                        // only; the read waits for a later select.
                        if (key.isConnectable()) {
                            handler.connect(key);
                        } else if (key.isReadable()) {
                            handler.read(key);
                        }
                    } catch (IOException e) {
                        // After an IOException the key is cancelled, so this channel gets no more
                        // events from this selector.
                        handler.error(e);
                        key.cancel();
                    }
                }
            }
        }
    }

    /**
     * May run twice, once from an outside caller and again when run() leaves its loop. The second
     * call finds socketChannel null and only logs. Interrupting the sender first stops it from
     * writing to a channel that is being closed.
     */
    public void closeRtsp() {
        Log.d(TAG, "closeRtsp");
        sendThread.interrupt();
        shutdown.set(true);
        if (null == socketChannel) {
            Log.d(TAG, "socketChannel is null");
        } else {
            try {
                socketChannel.close();
                Log.d(TAG, "socket close success");
            } catch (IOException e) {
                Log.d(TAG, "socket close failed");
            } finally {
                socketChannel = null;
                Log.d(TAG, "finish close socket");
            }
        }
    }

    @Override
    public void run() {
        while (!shutdown.get()) {
            select();
        }
        HikLog.d(TAG, "close rtsp in rtsp client thread");
        closeRtsp();
    }

    /*
     * Completes a pending connection, polling until the channel reports it is connected.
     */
    @Override
    public void connect(SelectionKey key) throws IOException {
        Log.v(TAG, " --->connect");
        // The test is true when the channel is not yet connected. It is also true on every
        // eleventh call once connected, when count has reached MAX_TRY_COUNT. Example: connected
        // calls 1 to 10 increment count to 10; call 11 sees 10 >= 10, resets count and calls
        // finishConnect again. The sleep loop blocks the selector thread until the connect
        // completes or finishConnect throws.
        if (!isConnected() || count++ >= MAX_TRY_COUNT) {
            count = 0;
            if (socketChannel != null) {
                socketChannel.finishConnect();
                while (!socketChannel.isConnected()) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    socketChannel.finishConnect();
                }
            }
        }
    }

    @Override
    public void error(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void read(SelectionKey key) throws IOException {
        byte[] msg = recieve();
        if (msg != null) {
            String tmp = new String(msg);
            mCall.getMessage(tmp, 0);
        } else {
            key.cancel();
        }
    }

    /**
     * A single consumer drains dataQueue. addData wakes it through syncObj, and interrupt() stops
     * it.
     */
    private class SendThread extends Thread {

        private final Object syncObj = new Object();

        private DataQueue dataQueue = new DataQueue();

        private boolean isRunning = true;

        /**
         * msg_id of the last message actually written; -1 until the first send.
         */
        private int ambaType = -1;

        /**
         * Time in milliseconds of the last actual write; used with ambaType to drop repeats.
         */
        private long preSendTime = 0;

        private static final long MIN_SEND_MILLIONS = 500;

        public SendThread() {
        }

        public void addData(SendDataModel data) {
            dataQueue.queue(data);
            synchronized (syncObj) {
                syncObj.notify();
            }
        }

        public void clearQueue() {
            dataQueue.clear();
        }

        @Override
        public void run() {
            SendDataModel sendDataModel;
            while (isRunning) {
                try {
                    synchronized (syncObj) {
                        // Waits only when the queue is empty. The hasRequest check below covers a
                        // wakeup that finds nothing to take.
                        if (dataQueue.size() == 0)
                            syncObj.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Interrupted while waiting, which is how interrupt() stops an idle sender.
                    return;
                }
                if (!dataQueue.hasRequest()) {
                    continue;
                }
                sendDataModel = dataQueue.dequeue();
                HikLog.i(TAG, "send msg id is " + sendDataModel.getMsgId());
                if (sendDataModel != null) {
                    // Example: msg_id 5 written at t=0. Another 5 dequeued at t=300 is dropped,
                    // since 300 < 500. A 5 at t=600, or any other id at any time, is written.
                    if (ambaType == sendDataModel.getMsgId() && System.currentTimeMillis() - preSendTime < MIN_SEND_MILLIONS) {
                        continue;
                    }
                    ambaType = sendDataModel.getMsgId();
                    preSendTime = System.currentTimeMillis();
                    byte[] out = sendDataModel.getData();
                    // sendBuf is reused for every message. put throws BufferOverflowException when
                    // the data is longer than 8192 bytes.
                    sendBuf.clear();
                    sendBuf.put(out);
                    sendBuf.flip();
                    try {
                        write();
                        // Spaces consecutive writes at least 100 ms apart.
                        sleep(100);
                    } catch (IOException e) {
                        HikLog.e(TAG, "write data failed");
                        e.printStackTrace();
                        // Reports the failure to the callback as the text "amba_send_failed" with
                        // the message's msg_id.
                        mCall.getMessage("amba_send_failed", ambaType);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }

        @Override
        public void interrupt() {
            // Clearing the flag first makes the loop exit even if the interrupt arrives while the
            // thread is between its wait and sleep calls.
            isRunning = false;
            super.interrupt();
        }
    }

    public void setCallBackListener(CallBack listener) {
        this.mCall = listener;
    }

}
