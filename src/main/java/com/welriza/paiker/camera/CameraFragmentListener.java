/*
 * Callbacks that report a camera failure or deliver a captured picture bitmap.
 */
package com.welriza.paiker.camera;

import android.graphics.Bitmap;

public interface CameraFragmentListener {
    public void onCameraError();

    public void onPictureTaken(Bitmap b);
}
