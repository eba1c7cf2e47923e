/*
 * Wraps the legacy android.hardware.Camera behind a SurfaceView, which is the fragment's whole
 * view. Preview starts only when both the open camera (set by openCamera) and a live surface
 * (flagged by surfaceCreated) exist; each of these calls startPreview, so they can arrive in
 * either order. Taps on the surface request autofocus, and horizontal flings are reported to the
 * host as left or right slides. Capture, flash and autofocus act only on the currently open camera
 * and do nothing when none is open. Failures to open the camera or start preview are reported
 * through onCameraError.
 */
package com.pritatra.paiker.ui.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.paiker.utils.BitmapUtil;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览 Fragment（android.hardware.Camera）。宿主 Activity 实现 CameraFragmentListener 接收拍好的照片
 * 和相机错误，实现 CameraTouchListener 时还能收到预览上的左右滑动。
 * 相机在 onResume 打开、onPause 释放；没有相机权限时不打开，等宿主取得权限后调用 setCameraId 再打开。
 * 照片统一顺时针转 90 度成竖屏后交给宿主（前置摄像头由宿主再自行旋转）。
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {
    private static final String TAG = "CameraFragment";
    /** 滑动被认作左右切换的最小水平距离（像素） */
    private static final int MIN_SLIDE_DISTANCE = 100;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * This is an index passed to Camera.open. It starts as the CAMERA_FACING_BACK constant until
     * setCameraId resolves a facing to a real index.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * True between surfaceCreated and surfaceDestroyed. startPreview refuses to run without it
     * because setPreviewDisplay needs a live surface.
     */
    private boolean mSurfaceReady = false;
    /**
     * Blocks a second capture and autofocus while a capture is in flight. It is cleared in the
     * JPEG callback, when takePicture throws, or when the camera is released.
     */
    private boolean mTakingPicture = false;
    /** 录像时宿主关掉，避免滑动切换模式 */
    private boolean mTouchable = true;

    private CameraFragmentListener mListener;
    private CameraTouchListener mTouchListener;
    private GestureDetector mGestureDetector;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both listeners are optional. A host implementing neither still gets a working preview,
        // but photos, errors and slides are dropped.
        if (context instanceof CameraFragmentListener) {
            mListener = (CameraFragmentListener) context;
        }
        if (context instanceof CameraTouchListener) {
            mTouchListener = (CameraTouchListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mTouchListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSurfaceView = new SurfaceView(getActivity());
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Consuming the down event makes onTouch return true, so the view keeps receiving
                // the rest of the gesture and taps and flings can be detected.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                autoFocus();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are ignored while touch is disabled, when no host listens for slides, or
                // when the detector supplies no start event.
                if (!mTouchable || mTouchListener == null || e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // A swipe counts only if it moves more than 100 px horizontally and further
                // horizontally than vertically. For example, dx -150 with dy 40 calls onLeftSlide,
                // dx 90 is ignored, and dx 150 with dy 200 is ignored.
                if (Math.abs(dx) > MIN_SLIDE_DISTANCE && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        mTouchListener.onLeftSlide();
                    } else {
                        mTouchListener.onRightSlide();
                    }
                    return true;
                }
                return false;
            }
        });
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        return mSurfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without permission, opening is skipped rather than failed, so no onCameraError is
        // raised.
        if (hasCameraPermission()) {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released on every pause, so mCamera is null whenever the fragment is not
        // resumed and the public actions do nothing.
        releaseCamera();
    }

    /**
     * 选择前置/后置摄像头（Camera.CameraInfo.CAMERA_FACING_*），界面可见时立即换成该摄像头。
     */
    public void setCameraId(int cameraId) {
        int id = findCamera(cameraId);
        // The argument is a facing constant, converted to an index here. If no camera faces that
        // way, findCamera gives -1 and index 0 is used instead of failing.
        mCameraId = id < 0 ? 0 : id;
        // The swap happens immediately only when resumed; otherwise the id is just stored for the
        // next onResume. Release must come first because openCamera returns early while mCamera is
        // set.
        if (isResumed()) {
            releaseCamera();
            openCamera();
        }
    }

    /**
     * 拍一张照片，结果通过 CameraFragmentListener.onPictureTaken 返回。上一张未完成时忽略。
     */
    public void takePicture() {
        if (mCamera == null || mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        try {
            // With null shutter and raw callbacks, only the JPEG callback fires.
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    mTakingPicture = false;
                    // A null array or undecodable bytes leave bitmap null, so nothing reaches the
                    // host. Even then the busy flag is already cleared and preview is still
                    // restarted.
                    Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                    bitmap = BitmapUtil.adjustPhotoRotation(bitmap, 90);
                    // takePicture 会停止预览，拍完重新开始
                    try {
                        camera.startPreview();
                    } catch (RuntimeException e) {
                        Log.e(TAG, "restart preview failed", e);
                    }
                    if (bitmap != null && mListener != null) {
                        mListener.onPictureTaken(bitmap);
                    }
                }
            });
        } catch (RuntimeException e) {
            // Clearing the flag when takePicture throws lets the next call try again instead of
            // staying blocked.
            mTakingPicture = false;
            Log.e(TAG, "takePicture failed", e);
        }
    }

    /**
     * Returns null while paused or after a failed open. The fragment still releases this instance
     * itself in onPause.
     */
    public Camera getCamera() {
        return mCamera;
    }

    public SurfaceHolder getHolder() {
        return mHolder;
    }

    /**
     * 打开闪光灯常亮（手电筒模式）。
     */
    public void turnOnLight() {
        // Applied only if the device lists torch among its supported flash modes; otherwise
        // nothing changes.
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    public void setTouchable(boolean touchable) {
        // Only flings are gated by this flag; taps still trigger autofocus.
        mTouchable = touchable;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        // If the camera is not open yet, this returns without effect and openCamera starts the
        // preview later.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null || holder.getSurface() == null) {
            return;
        }
        // Preview is stopped and restarted so that it rebinds to the surface after a size or
        // format change.
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            // 预览还没开始
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so that a later openCamera or setCameraId does not bind a destroyed
        // surface.
        mSurfaceReady = false;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopPreview failed", e);
            }
        }
    }

    private boolean hasCameraPermission() {
        // A detached fragment, with no activity, counts as lacking the permission.
        return getActivity() != null && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void openCamera() {
        // The early return makes repeated calls do nothing while a camera is open.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open throws when the camera is busy or missing. Both that and a null result
            // end in onCameraError.
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            mCamera = null;
        }
        if (mCamera == null) {
            if (mListener != null) {
                mListener.onCameraError();
            }
            return;
        }
        // Parameters are set before the first preview. If setting them fails, the failure is only
        // logged and preview still starts.
        setupParameters();
        startPreview();
    }

    private void setupParameters() {
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // Preview width is capped at 1280 and picture width at 1920 through chooseSize.
            Camera.Size previewSize = chooseSize(parameters.getSupportedPreviewSizes(), 1280);
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes(), 1920);
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            // Turning the preview 90 degrees shows it in portrait, matching the 90-degree turn
            // applied to captured photos.
            mCamera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            Log.e(TAG, "set camera parameters failed", e);
        }
    }

    /**
     * 取宽度不超过 maxWidth 的最大尺寸，都超过时取最小的。
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes, int maxWidth) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        Camera.Size smallest = null;
        // Example: widths 640, 1280 and 1920 with a maxWidth of 1280 give 1280. Widths 2048 and
        // 3264 with a maxWidth of 1920 give 2048, the smallest. Because the comparisons are
        // strict, the first size of a tied width is kept.
        for (Camera.Size size : sizes) {
            if (smallest == null || size.width < smallest.width) {
                smallest = size;
            }
            if (size.width <= maxWidth && (best == null || size.width > best.width)) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    private void startPreview() {
        // This is called from both openCamera and surfaceCreated, and does nothing until both the
        // camera and the surface exist.
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            // setPreviewDisplay throws IOException if the surface is unusable. That is reported
            // the same way as any other start failure.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start preview failed", e);
            if (mListener != null) {
                mListener.onCameraError();
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopPreview failed", e);
            }
            // A torch set by turnOnLight is not reapplied when the camera is reopened, because
            // setupParameters sets no flash mode.
            mCamera.release();
            mCamera = null;
        }
        // Reset so that a capture cut off by release does not block takePicture after the camera
        // reopens.
        mTakingPicture = false;
    }

    private void autoFocus() {
        if (mCamera == null || mTakingPicture) {
            return;
        }
        try {
            // With a null callback, the focus result is never reported back.
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            Log.e(TAG, "autoFocus failed", e);
        }
    }

    private void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        try {
            // Reads, changes and writes the parameters in one pass; an unsupported mode leaves
            // them untouched.
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                mCamera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "set flash mode failed", e);
        }
    }

    /**
     * 找到朝向为 facing 的摄像头编号，没有时返回 -1。
     */
    private int findCamera(int facing) {
        // One CameraInfo is reused for every index, and the lowest matching index wins.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
