/*
 * Photographs the two sides of an identity document, one per round, and returns both saved paths
 * to its caller. Once permissions are held it picks a camera. Each photo is rotated -90 degrees,
 * saved under AppConfig.DIR_IMG, and its path is kept in imgUrl. OK sends that path to
 * AuthPreViewActivity. When the preview returns RESULT_OK, the first round stores the path and
 * swaps the overlay image and title for the second side. The second round stores the second path
 * and finishes, returning urlList under the extra "data". The OK button is hidden on each resume,
 * so every round needs a fresh shot.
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
import android.widget.ImageView;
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

@ContentView(R.layout.activity_auth_card)
public class AuthCardActivity extends BaseActivity implements CameraFragmentListener, CameraTouchListener {
    private static final String TAG = "AuthCameraActivity";
    private static final int REQ_CODE_CAMERA = 1;

    @ViewInject(R.id.tv_ok)
    private TextView tv_ok;            //确认

    @ViewInject(R.id.img_bg)
    private ImageView img_bg;        //背景蒙版

    @ViewInject(R.id.tv_title)
    private TextView tv_title;        //标题

    private CameraFragment cameraFragment;              //相机Fragment

    /**
     * Request code for AuthPreViewActivity; only a RESULT_OK under this code moves the rounds
     * forward.
     */
    private final int REQ_CODE_PREVIEW=88;

    private String imgUrl = "";                 //证件图片资源

    /**
     * Holds one path per approved round in shooting order: index 0 is the first side and index 1
     * is the second.
     */
    private ArrayList<String> urlList = new ArrayList<>();

    /**
     * Round counter: 1 while shooting the first side, 2 for the second. It never goes above 2,
     * because an approval in round 2 closes the screen.
     */
    private int type=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
        initPermission();
    }

    /**
     * Requests only the missing permissions among camera, storage and audio. initCamera runs at
     * once when none are missing, or after all are granted otherwise.
     */
    private void initPermission() {
        int cameraper = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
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
        if(permissList.size() > 0){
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
        // Any single denial skips camera setup and only shows a toast; an empty result array
        // leaves the screen as it is.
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
        // This is the reverse of the face screen: two or more cameras select the back-facing
        // constant, and a single camera selects the front-facing one.
        if(cameraNum > 1){
            cameraFragment.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }else{
            cameraFragment.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from AuthPreViewActivity, so OK only shows
        // again after a new shot in the next round.
        tv_ok.setVisibility(View.INVISIBLE);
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
                // OK appears right away, although imgUrl is only updated when onPictureTaken runs.
                cameraFragment.takePicture();
                tv_ok.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_ok:
                startActivityForResult(AuthPreViewActivity.class,imgUrl,REQ_CODE_PREVIEW);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQ_CODE_PREVIEW && resultCode == RESULT_OK){
            // For example, the first approval stores path A, sets type to 2 and shows the badge
            // overlay with the emblem-side title. The second approval stores path B and returns
            // [A, B]. A cancelled preview leaves type and urlList unchanged.
            if(type == 1){
                type=2;
                urlList.add(imgUrl);
                img_bg.setImageResource(R.drawable.badge);
                tv_title.setText("拍摄身份证国徽面");
            }else if(type == 2){
                urlList.add(imgUrl);
                Log.d(TAG,"urlList = "+urlList.toString());
                Intent intent=new Intent();
                // The ArrayList goes through the putExtra overload that takes a Serializable,
                // stored under the key "data".
                intent.putExtra("data",urlList);
                setResult(RESULT_OK,intent);
                finish();
            }

        }
    }

    /**
     * Swipe gestures are ignored on this screen.
     */
    @Override
    public void onLeftSlide() {
    }

    @Override
    public void onRightSlide() {

    }

    @Override
    public void onCameraError() {
        // Camera failure shows a toast and closes the screen, so no paths are returned.
        ToastUtil.showToast(this,"相机初始化失败");
        finish();
    }

    @Override
    public void onPictureTaken(Bitmap bitmap) {
        String jpegName = AppConfig.DIR_IMG+System.currentTimeMillis()+".jpg";
        // Rotated -90 degrees here, unlike the 180 degrees used for the face photo.
        FileUtil.saveBitmap(this,BitmapUtil.adjustPhotoRotation(bitmap,-90),jpegName);
        imgUrl = jpegName;
        Log.d(TAG,"imgUrl = "+imgUrl);
    }
}
