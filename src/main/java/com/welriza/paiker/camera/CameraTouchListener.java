/*
 * Callbacks for a left or right slide gesture on the camera.
 */
package com.welriza.paiker.camera;

public interface CameraTouchListener {
    public void onLeftSlide();

    public void onRightSlide();
}
