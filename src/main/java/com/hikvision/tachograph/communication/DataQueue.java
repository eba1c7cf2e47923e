/*
 * Keeps outgoing SendDataModel entries in arrival order behind this instance's lock. Producers add
 * with queue, and the sending side drains with dequeue. dequeue never waits for data, so the
 * consumer has to poll.
 */
package com.hikvision.tachograph.communication;

import android.support.annotation.Nullable;

import java.util.LinkedList;

/**
 * 待发送数据的先进先出队列，线程安全。
 * <p>调用线程通过 ClientTread.addSendData 入队，ClientTread 的发送线程逐条取出发送。</p>
 */
class DataQueue {

    /**
     * LinkedList is not thread-safe by itself, so every access below goes through a synchronized
     * method of this instance.
     */
    private final LinkedList<SendDataModel> mQueue = new LinkedList<>();

    /**
     * 把数据加到队尾。
     *
     * @param data 待发送的数据
     */
    public synchronized void queue(SendDataModel data) {
        mQueue.addLast(data);
    }

    /**
     * 取出并移除队头的数据。
     *
     * @return 队头的数据，队列为空时返回 null
     */
    @Nullable
    public synchronized SendDataModel dequeue() {
        // pollFirst returns null on an empty list instead of throwing, which is where the null
        // result comes from.
        return mQueue.pollFirst();
    }

    /**
     * 是否还有待发送的数据。
     */
    public synchronized boolean hasRequest() {
        return !mQueue.isEmpty();
    }

    public synchronized int size() {
        return mQueue.size();
    }

    /**
     * 丢弃所有待发送的数据。
     */
    public synchronized void clear() {
        mQueue.clear();
    }
}
