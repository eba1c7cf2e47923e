/*
 * Callbacks for horizontal swipe gestures on the camera screen, one per direction.
 */
package com.pritatra.paiker.ui.camera;

public interface CameraTouchListener {

    public void onLeftSlide();
    public void onRightSlide();
}
