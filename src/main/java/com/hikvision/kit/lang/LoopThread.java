/*
 * Runs a target once like an ordinary thread. When the target is a LoopRunnable, it then keeps
 * calling loopRun, with an optional sleep between calls, until stopped. The loop ends when either
 * mIsRunLoop is cleared or the interrupt flag is set. interrupt is routed to stopLoop, so
 * interrupting also waits for the thread to finish.
 */
package com.hikvision.kit.lang;

import android.support.annotation.Nullable;

import com.hikvision.kit.util.HikLog;

/**
 * 可循环的线程。
 */
public class LoopThread extends Thread implements LoopRunnable {

    public static final String TAG = LoopThread.class.getSimpleName();

    private boolean mIsRunLoop;

    private long mLoopSleepTime;
    @Nullable
    private final Runnable mTarget;

    /**
     * 构造一个线程对象。创建的线程不会涉及{@link LoopRunnable#loopRun()}的调用。
     */
    public LoopThread() {
        this(null);
    }

    /**
     * 构造一个线程对象。
     *
     * @param target 线程执行目标
     */
    public LoopThread(@Nullable Runnable target) {
        super(target);
        // Thread keeps its target private, so a copy is held for run to test whether it is a
        // LoopRunnable.
        mTarget = target;
    }

    /**
     * 构造一个循环线程对象。
     * <p> 参数<em>loopSleepTime</em>，目标{@code Runnable}执行一次之间线程的休眠的时长，单位毫秒。如果值小于1不会引起线程休眠。
     *
     * @param target        线程执行目标
     * @param loopSleepTime 没次{@link LoopRunnable#loopRun()}执行后休眠的毫秒数
     */
    public LoopThread(@Nullable LoopRunnable target, long loopSleepTime) {
        super(target);
        mTarget = target;
        // Zero or below skips the sleep; the other constructors leave this at 0.
        mLoopSleepTime = loopSleepTime;
    }

    @Override
    public final void run() {
        // The target's run executes once first; with a null target nothing runs and no loop
        // follows.
        runSingle();
        if (mTarget instanceof LoopRunnable) {
            mIsRunLoop = true;
            LoopRunnable loopRunnable = (LoopRunnable) mTarget;
            // Thread.interrupted clears the flag as it reads it; mIsRunLoop lets stopLoop end the
            // loop even without an interrupt.
            while (!Thread.interrupted() && mIsRunLoop) {
                loopRunnable.loopRun();
                if (mLoopSleepTime > 0L) {
                    try {
                        LoopThread.this.sleep(mLoopSleepTime);
                    } catch (InterruptedException ignored) {
                        HikLog.i(TAG, "Interrupted from sleep.");
                        HikLog.i(TAG, "Interrupt loop.");
                        // Catching InterruptedException cleared the flag, so it is set again for
                        // the while condition to see and exit.
                        super.interrupt();
                    }
                }
            }
            mIsRunLoop = false;
        }
    }

    /**
     * Stop looping method {@link LoopRunnable#loopRun()}.
     */
    @Override
    public void interrupt() {
        stopLoop();
    }

    protected void runSingle() {
        super.run();
    }

    /**
     * Stop looping and interrupt.
     */
    public final void stopLoop() {
        HikLog.i(TAG, "Try to stop loop.");
        mIsRunLoop = false;
        HikLog.i(TAG, "Interrupt loop.");
        super.interrupt();
        try {
            HikLog.i(TAG, "Try to join thread.");
            // Must be called from another thread, since join waits for run to return.
            super.join();
        } catch (InterruptedException ignored) {
            HikLog.i(TAG, "Interrupted from join.");
            HikLog.i(TAG, "Interrupt loop again.");
            // super.interrupt targets this loop thread, not the caller whose join was interrupted.
            super.interrupt();
        }
    }

    /**
     * Return if the thread is looping.
     *
     * @return true if the thread is looping
     */
    public final boolean isRunLoop() {
        return mIsRunLoop;
    }

    @Override
    public void loopRun() {
    }
}
