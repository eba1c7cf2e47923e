/*
 * Takes a photo of the user for account verification and passes the saved file's path on to
 * AuthPicActivity. On create it finds the CameraFragment, asks for any missing camera, storage and
 * audio permissions, and picks a camera only once all of them are held. Tapping take-photo asks
 * the fragment to shoot and shows the OK button. The fragment's onPictureTaken callback rotates
 * the bitmap 180 degrees, writes it under AppConfig.DIR_IMG and records the path in avatarUrl. OK
 * opens AuthPicActivity with that path, and a RESULT_OK from it is passed on to this activity's
 * caller before this screen closes.
 */
package com.pritatra.paiker.ui.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.global.AppConfig;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.camera.CameraFragment;
import com.pritatra.paiker.ui.camera.CameraFragmentListener;
import com.pritatra.paiker.ui.camera.CameraTouchListener;
import com.pritatra.paiker.utils.BitmapUtil;
import com.pritatra.paiker.utils.FileUtil;
import com.pritatra.paiker.utils.Logger;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_auth_camera)
public class AuthCameraActivity extends BaseActivity implements CameraFragmentListener, CameraTouchListener {
    private static final String TAG = "AuthCameraActivity";
    /**
     * Request code for the permission dialog; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int REQ_CODE_CAMERA = 1;

    @ViewInject(R.id.tv_ok)
    private TextView tv_ok;            //确认

    private CameraFragment cameraFragment;              //相机Fragment

    /**
     * Path of the last saved photo; it stays empty until onPictureTaken runs and is overwritten by
     * each new shot, so OK sends the most recent one.
     */
    private String avatarUrl = "";                      //头像图片资源

    /**
     * Request code for AuthPicActivity; only a RESULT_OK that comes back under this code closes
     * this screen.
     */
    private final int REQ_CODE_AUTH=88;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Looked up before initPermission because initCamera, which is reached from there,
        // configures this fragment.
        cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
        initPermission();
    }

    private void initPermission() {
        // Each check returns either granted or denied; only the denied permissions are collected
        // below, so the system dialog never asks again for one already held.
        int cameraper = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
        int filePer = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int audioper = ContextCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO);
        Logger.d("RecordVideo","permission = "+cameraper+","+filePer+","+audioper);
        List<String> permissList = new ArrayList<>();
        if(cameraper != PackageManager.PERMISSION_GRANTED){
            permissList.add(Manifest.permission.CAMERA);
        }
        if(filePer != PackageManager.PERMISSION_GRANTED){
            permissList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(audioper != PackageManager.PERMISSION_GRANTED){
            permissList.add(Manifest.permission.RECORD_AUDIO);
        }
        // Both branches lead to initCamera: directly when nothing is missing, or later from
        // onRequestPermissionsResult once the user grants everything.
        if(permissList.size() > 0){
            // Copies the list into the String[] that requestPermissions takes; for example, if
            // only storage is missing this gives a one-element array.
            String[] arr = new String[permissList.size()];
            for(int i = 0;i < arr.length;i++){
                arr[i] = permissList.get(i);
            }
            ActivityCompat.requestPermissions(this,arr,REQ_CODE_CAMERA);
        }else{
            initCamera();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted, so nothing happens. A single
        // denial, such as camera granted but audio refused, skips camera setup and only shows a
        // toast.
        if(requestCode == REQ_CODE_CAMERA && grantResults.length > 0){
            boolean allGranted = true;
            for(int i:grantResults){
                if(i != PackageManager.PERMISSION_GRANTED){
                    allGranted = false;
                    break;
                }
            }
            if(allGranted){
                initCamera();
            }else{
                toastNeedPermission();
            }
        }
    }

    private void toastNeedPermission(){
        ToastUtil.showToast(this,R.string.need_grant_camera_permission);
    }

    private void initCamera(){
        int cameraNum = Camera.getNumberOfCameras();
        // With two or more cameras the front-facing constant is passed, and with one camera the
        // back-facing constant is passed.
        if(cameraNum > 1){
            cameraFragment.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }else{
            cameraFragment.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    @Event({R.id.img_back,R.id.tv_take_photo,R.id.tv_ok,R.id.tv_cancle})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.img_back:                     //返回
                finish();
                break;
            case R.id.tv_cancle:                    //取消
                finish();
                break;
            case R.id.tv_take_photo:              //拍照
                // The photo arrives later through onPictureTaken, so OK becomes visible before
                // avatarUrl has been set.
                cameraFragment.takePicture();
                tv_ok.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_ok:
                // Hands avatarUrl and REQ_CODE_AUTH to BaseActivity's startActivityForResult
                // helper; the reply comes back through onActivityResult.
                startActivityForResult(AuthPicActivity.class,avatarUrl,REQ_CODE_AUTH);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel leaves this screen open so the user can shoot again; on success the returned
        // Intent is passed up unchanged.
        if(requestCode == REQ_CODE_AUTH && resultCode == RESULT_OK){
            setResult(RESULT_OK,data);
            finish();
        }
    }

    /**
     * Swipe callbacks from CameraTouchListener need no action on this screen.
     */
    @Override
    public void onLeftSlide() {

    }

    @Override
    public void onRightSlide() {

    }

    @Override
    public void onCameraError() {
        // Shows a camera-initialisation-failed message and then closes, because the screen cannot
        // work without the camera.
        ToastUtil.showToast(this,"相机初始化失败");
        finish();
    }

    @Override
    public void onPictureTaken(Bitmap bitmap) {
        // Each photo gets a new file named after the current epoch milliseconds, so earlier photos
        // stay on disk.
        String jpegName = AppConfig.DIR_IMG+System.currentTimeMillis()+".jpg";
        // The bitmap is rotated 180 degrees before saving, and the path is recorded only after
        // saveBitmap returns.
        FileUtil.saveBitmap(this,BitmapUtil.adjustPhotoRotation(bitmap,180),jpegName);
        avatarUrl = jpegName;
        Log.d(TAG,"avatarUrl = "+avatarUrl);
    }
}
