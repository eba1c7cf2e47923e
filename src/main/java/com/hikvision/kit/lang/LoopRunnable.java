/*
 * A Runnable whose loopRun LoopThread calls repeatedly after one run.
 */
package com.hikvision.kit.lang;

/**
 * 循环的Runnable
 */
public interface LoopRunnable extends Runnable {

    void loopRun();
}
