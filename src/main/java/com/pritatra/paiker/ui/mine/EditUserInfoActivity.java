/*
 * Loads the signed-in user's profile into an edit screen and lets the user change nickname, city
 * and avatar, then save them. onCreate shows a blocking dialog, parses the bundled area JSON into
 * province and city lists for the picker, and fetches the profile, which fills the fields. Saving
 * first calls getQiNiu; on success UploadFileTask uploads each picked avatar not yet in mQNKeyMap
 * and records its returned key and hash, then doSubmit posts the nickname, the picked province and
 * city ids and one file's key and hash. A separate path fetches an order string and runs the
 * Alipay payment on a worker thread, reporting back through mHandler.
 */
package com.pritatra.paiker.ui.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.galderel.http.upload.FileUploadManager;
import com.galderel.imagelibs.PhotoSelectHelper;
import com.pritatra.paiker.R;
import com.pritatra.paiker.alipay.PayResult;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.FileApi;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.database.AreaInfoDao;
import com.pritatra.paiker.data.entity.AreaEntity;
import com.pritatra.paiker.data.entity.broke.UploadFileQNResponse;
import com.pritatra.paiker.data.entity.broke.UploadKeyQN;
import com.pritatra.paiker.data.entity.broke.UploadKeyQNResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.event.UserAuthEvent;
import com.pritatra.paiker.domain.ChangeWallet;
import com.pritatra.paiker.domain.QiNiu;
import com.pritatra.paiker.domain.UserInfo;
import com.pritatra.paiker.global.AppConfig;
import com.pritatra.paiker.global.AsyncTask;
import com.pritatra.paiker.global.Constants;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.JsonRequest;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.account.AuthEditActivity;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.Logger;
import com.pritatra.paiker.utils.PhotoUtil;
import com.pritatra.paiker.utils.StorageUtils;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_user_info)
public class EditUserInfoActivity extends BaseActivity {

    /**
     * Log tag, used when checkCamera logs the two permission states.
     */
    private static final String TAG = "UserInfoEditActivity";

    @ViewInject(R.id.CircleAvatarView_User)
    private CircleAvatarView mAvatarUser;

    @ViewInject(R.id.TextView_Nickname)
    private TextView mTvNickname;

    @ViewInject(R.id.TextView_Sex)
    private TextView mTvSex;

    @ViewInject(R.id.TextView_City)
    private TextView mTvCity;

    @ViewInject(R.id.EditText_Nickname)
    private EditText mEtNickname;

    @ViewInject(R.id.EditText_Name)
    private TextView mEtName;

    @ViewInject(R.id.Button_Save)
    private Button btn_save;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult. It
     * shares the value 1 with SDK_PAY_FLAG, but the two travel through different channels
     * (permission results vs Handler messages), so they never meet.
     */
    private final static int REQ_CODE_CAMERA = 1;

    private PhotoSelectHelper mPhotoHandler;

    /**
     * Absolute path of the latest cropped avatar; the select listener also copies it to filepath
     * and appends it to urlList.
     */
    private String mStrAvatarPath;
    /**
     * Default avatar for an empty URI, a failed load and while loading, cached in memory and on
     * disk; only the local-file display after a pick uses these options.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_avatar)
            .showImageOnFail(R.drawable.ic_default_avatar)
            .showImageOnLoading(R.drawable.ic_default_avatar).cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private Dialog mDialog;


    private OptionsPickerView ov;

    /**
     * Numeric area codes set when the city picker is confirmed and sent by doSubmit; they stay 0
     * if the user never confirms a choice.
     */
    private int provicedId;
    private int cityId;
    private AreaInfoDao mAreaInfoDao;
    private AreaEntity mAreaEntity;
    private String areajson;

    private String spProviced;
    private String spCity;

    /**
     * Parallel lists for the two picker columns: options1Items[p] is a province name and
     * options2Items[p] holds that province's city names, both filled by initArea.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    /**
     * Message codes for mHandler; only SDK_PAY_FLAG has a case, so any other code falls to default
     * and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    //接口返回的拼接的支付订单
    private String mOrderInfo;

    //支付宝支付完成返回的通知消息
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // msg.obj is the result map that payV2's worker thread got from PayTask.payV2.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(EditUserInfoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EditUserInfoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Both maps are keyed by local file path; a path present in mQNKeyMap counts as uploaded, so
     * UploadFileTask skips it on a later save.
     */
    private Map<String, String> mQNKeyMap = new HashMap<>();
    private Map<String, String> mQNHashMap = new HashMap<>();
    private ProgressDialog downLoadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Indeterminate, non-cancelable dialog; both initData callbacks dismiss it.
        downLoadDialog = ProgressDialog.show(this, "加载中", "请稍等", true, false);
        // initArea must run first: it fills the lists that initOv hands to the picker and
        // mAreaEntity, which initData's success callback searches.
        initArea();
        initOv();

        initViews();
        initData();
    }

    private void initData() {
        DataManager.getInstance().getUserInfo();
        String userid = DataManager.getInstance().getUserInfo().getUserid();
        // Builds the profile URL by putting the stored user id in place of the USER_ID
        // placeholder.
        String url = ApiConstants.URL_USER_ZILIAO.replace(ApiConstants.USER_ID, userid);

        HomepageApi.getUser(url, new OnResponseListener<UserInfo>() {
            private String startProvince;
            private String startCity;
            private String mProvinceid;
            private String mCityid;

            @Override
            public void onSuccess(UserInfo userInfo) {
                 downLoadDialog.dismiss();
                mAreaInfoDao = new AreaInfoDao(EditUserInfoActivity.this);

                if (userInfo.data != null) {
                    String username = userInfo.data.userrealname;
                    String usersex = userInfo.data.usersex;
                    String nickname = userInfo.data.nickname;
                    // Names are found by scanning the flat area list for entries whose code equals
                    // the stored ids. For example, if provinceid matches an entry named A and
                    // cityid matches one named B, the label becomes "A  B" with two spaces. Any
                    // exception in the scan, such as a null mAreaEntity after a failed asset read,
                    // shows the fixed fallback text instead.
                    if(userInfo.data.provinceid != null&&userInfo.data.cityid!=null) {
                        mProvinceid = userInfo.data.provinceid;
                        mCityid = userInfo.data.cityid;

                        try {
                            for (int i = 0; i < mAreaEntity.getData().size(); i++) {
                                if (mAreaEntity.getData().get(i).getCode().equals(mProvinceid)) {
                                    startProvince = mAreaEntity.getData().get(i).getName();
                                }
                                if (mAreaEntity.getData().get(i).getCode().equals(mCityid)) {
                                    startCity = mAreaEntity.getData().get(i).getName();
                                }
                            }
                            // If either id found no entry, the label is set to a single space.
                            if (startProvince != null && startCity != null) {
                                mTvCity.setText(startProvince + "  " + startCity);
                            }else {
                                mTvCity.setText(" ");
                            }
                        }catch (Exception e){
                            mTvCity.setText("浙江  杭州");
                        }
                    }

                    com.pritatra.paiker.data.db.UserInfo mUserInfo = DataManager.getInstance().getUserInfo();
                    mEtNickname.setText(nickname);
                    RelativeLayout relativeLayout_realname = (RelativeLayout) findViewById(R.id.RelativeLayout_realname);
                    RelativeLayout relativeLayout_sex = (RelativeLayout) findViewById(R.id.RelativeLayout_sex);
                    // Authentication state comes from the locally stored user, not from this
                    // response. "2" shows the real name with a verified suffix and the sex, then
                    // locks both rows. "1" makes both rows clickable. Any other value locks them.
                    // For sex, only "1" gives 男; anything else, including null (which "" + null
                    // turns into "null"), gives 女.
                    String is_authenticated = mUserInfo.getIs_authenticated();
               if (is_authenticated.equals("2")) {
                        mEtName.setText(username + " (已认证)");
                        if (("" + usersex).equals("1")) {
                            mTvSex.setText("男");
                        } else {
                            mTvSex.setText("女");
                        }
                        relativeLayout_realname.setClickable(false);
                        relativeLayout_sex.setClickable(false);
                    } else if (is_authenticated.equals("1")) {
                        relativeLayout_realname.setClickable(true);
                        relativeLayout_sex.setClickable(true);
                    } else {
                        relativeLayout_realname.setClickable(false);
                        relativeLayout_sex.setClickable(false);
                    }
                    // Uses the loader's default options, not mOptions.
                    ImageLoader.getInstance().displayImage(userInfo.data.header_image,mAvatarUser);
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                // On error the fields keep their layout defaults; no message is shown.
                downLoadDialog.dismiss();
            }
        });

    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The crop is 108 dp square in pixels; at a density of 3.0 that is 324 x 324.
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, AppConfig.IMAGE_CACHE_PATH);
        mPhotoHandler = new PhotoSelectHelper(this, cacheDir);
        mPhotoHandler.setCropWidthAndHeight((int) (108 * Constants.SCREEN_DENSITY), (int) (108 * Constants.SCREEN_DENSITY));
        mPhotoHandler.setOnPhotoSelectListener(new PhotoSelectHelper.OnPhotoSelectListener() {
            @Override
            public void onPhotoSelectSucc(Intent data, File outFile) {
                // Each successful pick appends its path to urlList, so picking twice before saving
                // makes both files upload. doSubmit then sends the key and hash of the last one.
                mStrAvatarPath = outFile.getAbsolutePath();
                 filepath = mStrAvatarPath;
                ImageLoader.getInstance().displayImage("file://" + mStrAvatarPath,
                        mAvatarUser, mOptions);
                urlList.add(mStrAvatarPath);
            }

            @Override
            public void onPhotoSelectFail(int requestCode, String errorMsg) {}
        });
        // initData's success callback creates another AreaInfoDao and assigns it here again.
        mAreaInfoDao = new AreaInfoDao(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper consumes camera, gallery and crop results and reports them through the
        // listener set in initViews; its return value is not used.
        if(mPhotoHandler.onActivityResult(requestCode, resultCode, data)) {

        }
    }

    /**
     * The listed numeric ids are bound by xUtils event injection. The switch handles only the
     * avatar, city and save ids, so clicks on any other bound view do nothing here.
     */
    @Event({2131689671, 2131689672, 2131689612, 2131689677, 2131689678})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.CircleAvatarView_User:
                modifyAvatar();
                break;
            case R.id.TextView_City:
                ov.show();
                break;
            case R.id.Button_Save:
                 doSave();
                break;
        }
    }

    /**
     * The QiNiu response body is not read; its success only starts the upload task. On error
     * nothing happens and the user gets no feedback.
     */
    private void doSave() {
        HomepageApi.getQiNiu(new OnResponseListener<QiNiu>() {
            @Override
            public void onSuccess(QiNiu data) {
                new UploadFileTask().execute();
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {}
        });
    }

    /**
     * Only an empty nickname is rejected; a whitespace-only one passes. The loop leaves key and
     * hash holding the last urlList entry's values. With an empty urlList they keep whatever they
     * held before, null at first. Only a "200" status shows the toast and posts UserAuthEvent;
     * onError does nothing.
     */
    private void doSubmit() {
        String nickname = mEtNickname.getText().toString();
        if(nickname.equals("")||nickname.length()<=0){
            ToastUtil.showToast(this,"昵称不能为空，请重新填写");
            return;
        }
        for (int i = 0; i < urlList.size(); i++) {
             key = mQNKeyMap.get(urlList.get(i));
             hash = mQNHashMap.get(urlList.get(i));
         }
        final Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);
        uploadUserInfo(nickname,provicedId,cityId,hash,key, new OnResponseListener<ChangeWallet>() {
            @Override
            public void onSuccess(ChangeWallet changeWallet) {
                dialog.dismiss();
                if("200".equals(changeWallet.status_code)){
                    ToastUtil.showToast(EditUserInfoActivity.this,"身份验证审核中，请耐心等待");
                    EventBus.getDefault().post(new UserAuthEvent());
                }

            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {}
        });
    }
    private String key;
    private String hash;
    private String filepath;
    /**
     * Built when the activity is constructed, so DataManager must already hold the user's info at
     * that point.
     */
    private String url = ApiConstants.URL_USER_CONTENT_PHOTO.replace(ApiConstants.USER_ID,DataManager.getInstance().getUserInfo().getUserid());

    /**
     * Sends a JSON body with five fields, serialized by fastjson from a map built when the request
     * asks for its body. Returns the request after starting it, so a caller could keep a handle to
     * it.
     */
    public BaseRequest uploadUserInfo(final String nickname, final int provinceid, final int cityid, final String file_hash, final String file_key, OnResponseListener<ChangeWallet> listener) {
         BaseRequest request = new JsonRequest<ChangeWallet>(url, ChangeWallet.class, listener) {

            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("nickname",nickname);
                params.put("file_hash",file_hash);
                params.put("file_key",file_key);

                params.put("provinceid",provinceid);
                params.put("cityid",cityid);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }


    /**
     * The resource array's order sets the meaning: index 0 goes through the permission check to
     * the camera, index 1 opens the gallery, and other indexes are ignored.
     */
    private void modifyAvatar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] arr = getResources().getStringArray(R.array.add_img_choice);
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0) {
                    checkCamera();
                } else if(which == 1) {
                    mPhotoHandler.pickPhotoFromGallery();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Requests only the permissions still missing. For example, if the camera is granted but
     * storage is not, the array has one entry. If both are granted, the camera opens directly.
     */
    private void checkCamera() {
        int permission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permission2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Logger.d(TAG, "permission = " + permission1 + "," + permission2);

        List<String> permissList = new ArrayList<>();

        if(permission1 != PackageManager.PERMISSION_GRANTED) {
            permissList.add(Manifest.permission.CAMERA);
        }
        if(permission2 != PackageManager.PERMISSION_GRANTED) {
            permissList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(permissList.size() > 0) {
            String[] arr = new String[permissList.size()];
            for(int i=0; i<arr.length; i++) {
                arr[i] = permissList.get(i);
            }
            ActivityCompat.requestPermissions(this, arr, REQ_CODE_CAMERA);
        } else {
            mPhotoHandler.takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as from an interrupted request, is ignored. A single denial
        // shows the toast; only when every permission is granted does the camera open.
        if(requestCode == REQ_CODE_CAMERA && grantResults.length > 0) {
            boolean hasDenied = false;
            for(int res : grantResults) {
                if(res != PackageManager.PERMISSION_GRANTED) {
                    hasDenied = true;
                    break;
                }
            }

            if(hasDenied) {
                toastNeedPermission();
            } else {
                mPhotoHandler.takePhoto();
            }
        }
    }

    private void toastNeedPermission() {
        ToastUtil.showToast(this, R.string.need_grant_camera_permission);
    }



    //性别
    private void showSexDialog() {
        // Picking an item only changes the label text; uploadUserInfo has no sex field, so the
        // choice is not submitted.
        final String[] item = {"男", "女", "保密"};
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        //设置条目点击事件监听
        build.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTvSex.setText(item[which]);
            }
        });
        //创建对话框
        AlertDialog dialog = build.create();
        dialog.show();
    }


    private void initOv() {
        ov = new OptionsPickerView(EditUserInfoActivity.this);

        // The third argument links the city column to the selected province, so column two shows
        // options2Items[options1].
        ov.setPicker(options1Items, options2Items, true);
        ov.setTitle("选择城市");
        ov.setCyclic(false);
        ov.setSelectOptions(0, 0);
        //监听确定选择按钮
        ov.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1) + options2Items.get(options1).get(option2);

                for(int i = 0; i<mAreaEntity.getData().size(); i++) {
                    if (mAreaEntity.getData().get(i).getName().equals(options1Items.get(options1))) {
                        provicedId = Integer.parseInt(mAreaEntity.getData().get(i).getCode());
                        spProviced = mAreaEntity.getData().get(i).getName();
                      }
                    if (mAreaEntity.getData().get(i).getName().equals(options2Items.get(options1).get(option2))) {
                        cityId = Integer.parseInt(mAreaEntity.getData().get(i).getCode());
                        spCity =mAreaEntity.getData().get(i).getName();
                    }
                }

                Log.e("提交",provicedId + "");
                Log.e("提交",cityId + "");

                mTvCity.setText(tx);
            }
        });

    }

    /**
     * Reads area.json line by line and joins the lines without newlines, which still parses as
     * JSON. Each type "2" entry becomes a province, and the whole list is scanned again for
     * entries whose parent_id equals its area_id. pNum is the index of the province just added, so
     * its cities land in the matching inner list. On IOException the lists stay empty and
     * mAreaEntity stays null.
     */
    public void initArea() {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(getAssets().open("area.json"), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();
            areajson = builder.toString();

            mAreaEntity = new Gson().fromJson(areajson, AreaEntity.class);
            int pNum = -1;
            for (int i = 0; i < mAreaEntity.getData().size(); i++) {
                /**
                 * 省级的Type是2*/
                if (mAreaEntity.getData().get(i).getType().equals("2")) {
                    options1Items.add(mAreaEntity.getData().get(i).getName());
                    options2Items.add(new ArrayList<String>());
                    pNum++;
                    for (int j = 0; j < mAreaEntity.getData().size(); j++) {
                        if (mAreaEntity.getData().get(i).getArea_id().equals(mAreaEntity.getData().get(j).getParent_id())) {
                            options2Items.get(pNum).add(mAreaEntity.getData().get(j).getName());
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    //实名认证
    public void onClickAuth(View view) {
        startActivity(AuthEditActivity.class);
    }

    //支付宝支付，接口返回 mOrderInfo。商品Id= 1
    public void alipay(View view) {
        // Fixed goods id "1". The order string is whatever data.getData().toString() returns, and
        // payment starts only when isSuccessfull() is true.
        String goodId = "1";
        String userId = DataManager.getInstance().getUserInfo().getUserid();

        //请求接口
        HomepageApi.getAlipayOrderInfo(goodId, userId, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse data) {
                if (data.isSuccessfull()) {
                    mOrderInfo = data.getData().toString();
                    //支付宝支付
                    payV2();
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
            }
        });
    }


    public void payV2() {
        // PayTask.payV2 blocks, so it runs on a new thread. Its result map is posted to mHandler,
        // which was created on the main thread with the activity and so handles the message there.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(EditUserInfoActivity.this);
                Map<String, String> result = alipay.payV2(mOrderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private ArrayList<String> urlList = new ArrayList<>();

    /**
     * The String parameters are not used; the task reads urlList and the two maps directly.
     * onPreExecute shows the upload dialog, which onPostExecute dismisses.
     */
    class UploadFileTask extends AsyncTask<String, Void, UploadKeyQNResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = DialogUtil.showProgressDialog(EditUserInfoActivity.this, 0, R.string.submiting_file);
        }

        @Override
        protected UploadKeyQNResponse doInBackground(String... params) {
            for (String filePath : urlList) {
                if (mQNKeyMap.containsKey(filePath)) {
                    continue;
                }
                // Each new file gets its own token for the "authsource" bucket. A failed token
                // request ends the task with null, but files uploaded before it stay in the maps,
                // so a retry skips them.
                UploadKeyQNResponse bucketTokenResponse = FileApi.getUploadKey(ApiConstants.URL_QN_TOKEN.replace("{bucket}", "authsource"));
                if (bucketTokenResponse == null || !bucketTokenResponse.isSuccessfull()) {
                    return null;
                }

                UploadKeyQN uploadKeyQN = bucketTokenResponse.getData();

                Map<String, String> map = new HashMap<>();
                map.put("key", uploadKeyQN.getKey()+".jpg");
                map.put("token", uploadKeyQN.getToken());
                String smallImg = PhotoUtil.getSmallImg(getApplicationContext(), filePath);
                // Uploads a reduced copy made by PhotoUtil.getSmallImg, under the server key plus
                // ".jpg". The path's hashCode is passed as the second argument.
                Object result = FileUploadManager.getInstance().uploadFileSync(map, filePath.hashCode() + "", new File(smallImg).getAbsolutePath(), "image/*", ApiConstants.QN_URL);
                if (result == null || !(result instanceof UploadFileQNResponse)) {
                    return null;
                }
                UploadFileQNResponse  uploadFileQNResponse = (UploadFileQNResponse) result;
                mQNKeyMap.put(filePath, uploadFileQNResponse.getKey());
                mQNHashMap.put(filePath, uploadFileQNResponse.getHash());
            }

            // An empty response object serves only as a success marker; onPostExecute checks it
            // for null and reads nothing from it.
            return new UploadKeyQNResponse();
        }

        @Override
        protected void onPostExecute(UploadKeyQNResponse result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // doSubmit runs only when the maps cover every path. With an empty urlList, 0 >= 0
            // holds, so saving without a new avatar still submits. Each file's hash is toasted,
            // and a key/hash pair is recorded only if neither is already listed.
            if (result == null) {
                //上传文件失败
                ToastUtil.showToast(EditUserInfoActivity.this, R.string.file_submit_fail);
            } else if (mQNKeyMap.size() >= urlList.size()) {
                for (int i = 0; i < urlList.size(); i++) {
                    String key = mQNKeyMap.get(urlList.get(i));
                    String hash = mQNHashMap.get(urlList.get(i));
                    Toast.makeText(EditUserInfoActivity.this.getApplicationContext(), hash, Toast.LENGTH_SHORT).show();
                    if (!mFileKeyList.contains(key) && !mFileHashList.contains(hash)) {
                        mFileKeyList.add(key);
                        mFileHashList.add(hash);
                    }
                }
                doSubmit();
            }
        }
    }

    /**
     * Filled once per new key/hash pair in onPostExecute; the submit request reads the key and
     * hash fields instead.
     */
    private List<String> mFileKeyList = new ArrayList<>();

    private List<String> mFileHashList = new ArrayList<>();
}
