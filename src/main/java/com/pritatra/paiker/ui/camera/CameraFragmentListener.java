/*
 * Callbacks a camera screen uses to hand back a captured bitmap or report a camera failure.
 */
package com.pritatra.paiker.ui.camera;

import android.graphics.Bitmap;

public interface CameraFragmentListener {

    public void onPictureTaken( Bitmap bitmap );
    public void onCameraError();
}
