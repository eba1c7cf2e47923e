/*
 * Collects the photos for identity verification and submits them with identity details saved
 * earlier. The avatar path arrives in the launching intent as the first entry of urlList. A
 * card-capture screen started for a result adds two more paths, and then the single button
 * switches from shooting to submitting. Submitting runs UploadFileTask, which uploads each image
 * not yet uploaded and records the returned key and hash in maps kept on the activity. doSubmit
 * then sends those keys and hashes together with the stored UserAuthInfo.
 */
package com.pritatra.paiker.ui.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galderel.http.upload.FileUploadManager;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.FileApi;
import com.pritatra.paiker.api.PublishApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.account.UserAuthInfo;
import com.pritatra.paiker.data.entity.broke.UploadFileQNResponse;
import com.pritatra.paiker.data.entity.broke.UploadKeyQN;
import com.pritatra.paiker.data.entity.broke.UploadKeyQNResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.file.DataSerializationManager;
import com.pritatra.paiker.global.ActivityManager;
import com.pritatra.paiker.global.AsyncTask;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.PhotoUtil;
import com.pritatra.paiker.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_auth_pic)
public class AuthPicActivity extends BaseActivity {
    private static final String TAG = "AuthPicActivity";

    /**
     * Local image paths in a fixed order: index 0 is the avatar, and indexes 1 and 2 are the two
     * photos from AuthCardActivity; displayInfo and the size check in onClick rely on this order.
     */
    private ArrayList<String> urlList;
    /**
     * Request code that onActivityResult matches to recognise the card-capture result.
     */
    private final int REQ_CODE_CARD = 88;

    @ViewInject(R.id.rl_auth_view)
    private RelativeLayout rl_auth_view;  //上传凭证

    @ViewInject(R.id.ll_auth_view)
    private LinearLayout ll_auth_view;  //添加按钮

    @ViewInject(R.id.img_person_head)
    private ImageView img_person_head; //头像照片

    @ViewInject(R.id.img_person_badge)
    private ImageView img_person_badge; //身份证照片

    @ViewInject(R.id.btn_verify)
    private Button btn_verify; //提交资料

    /**
     * Kept apart from urlList so that finish can hand the avatar path back to the caller.
     */
    private String avatarUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initViews();
    }

    private void initData() {
        urlList = new ArrayList<>();
        avatarUrl = getIntent().getStringExtra("data");
        // Added without a check, so urlList always starts with one element before any photos are
        // taken.
        urlList.add(avatarUrl);
    }

    //初始化控件
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initParams();
    }

    //按钮点击事件
    @Event(R.id.btn_verify)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verify:
                // The button's label doubles as its state: before photos exist it opens the
                // capture screen, and once displayInfo relabels it the same button starts the
                // upload.
                if ("立即拍摄".equals(btn_verify.getText().toString())) {
                    startActivityForResult(AuthCardActivity.class, null, REQ_CODE_CARD);
                } else if ("提交资料".equals(btn_verify.getText().toString())) {
                    // Exactly three paths are needed, the avatar plus two photos; any other count
                    // shows a data error and uploads nothing.
                    if (urlList.size() != 3) {
                        ToastUtil.showToast(AuthPicActivity.this, R.string.data_error);
                    } else {
                        new UploadFileTask().execute();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_CARD:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("data");
                    // Only a list of exactly two paths is accepted, so any other result leaves
                    // urlList and the button unchanged and the user can shoot again.
                    if (list != null && list.size() == 2) {
                        urlList.addAll(list);
                        displayInfo();
                    }
                }
                break;
        }
    }

    //显示拍摄的照片
    private void displayInfo() {
        rl_auth_view.setBackgroundResource(R.color.transparent);
        ll_auth_view.setBackgroundResource(R.drawable.ic_landi);

        btn_verify.setText("提交资料");

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_person_head)
                .build();

        DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_person_badge)
                .build();

        img_person_head.setScaleType(ImageView.ScaleType.FIT_XY);
        img_person_badge.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageLoader.getInstance().displayImage("file://" + urlList.get(1), img_person_head, options);
        ImageLoader.getInstance().displayImage("file://" + urlList.get(2), img_person_badge, options1);
    }

    /**
     * 设置imageView参数
     */
    private void initParams() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        float density = metric.density;      // 屏幕密度（1.5 / 1.0 / 0.75）
        // Square side for both image views after subtracting three 16dp gaps and halving; e.g.
        // width 1080 at density 3 gives (1080 - 144) / 2 = 468 pixels.
        int w = (int) ((width - 16 * density * 3) / 2);

        ViewGroup.LayoutParams lp1 = img_person_head.getLayoutParams();
        lp1.width = w;
        lp1.height = w;
        img_person_head.setLayoutParams(lp1);

        ViewGroup.LayoutParams lp2 = img_person_badge.getLayoutParams();
        lp2.width = w;
        lp2.height = w;
        img_person_badge.setLayoutParams(lp2);
    }

    @Override
    public void finish() {
        // Every exit, including the toolbar back arrow, returns RESULT_OK with the avatar path it
        // was started with.
        Intent i = new Intent();
        i.putExtra("data", avatarUrl);
        setResult(RESULT_OK, i);
        super.finish();
    }

    //提交认证资料
    private void doSubmit() {
        DataSerializationManager dataSerializationManager = new DataSerializationManager(this);
        // The text details come from local serialized storage, not from this screen; if none are
        // stored, nothing is sent.
        UserAuthInfo userAuthInfo = dataSerializationManager.getUserAuthInfo();
        if (userAuthInfo == null) {
            ToastUtil.showToast(this, R.string.data_error);
        } else {
            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);
            // Sends the key and hash lists that UploadFileTask.onPostExecute built in urlList
            // order.
            PublishApi.uploadAuth(userInfo.getUserid(), userAuthInfo.getReal_name(), userAuthInfo.getSex(), userAuthInfo.getId_card(),
                    userAuthInfo.getAccount_num(), userAuthInfo.getAccount_name(), mFileKeyList, mFileHashList, new OnResponseListener<BaseHttpResponse>() {
                        @Override
                        public void onSuccess(BaseHttpResponse response) {
                            dialog.dismiss();
                            if (response.isSuccessfull()) {
                                ToastUtil.showToast(AuthPicActivity.this, "身份验证审核中，请耐心等待");
                                // Finishes the activities held by ActivityManager first, then
                                // opens the main screen.
                                ActivityManager.getInstance().finishAllActivity();
                                UiHelper.toMainActivity(AuthPicActivity.this);
                            } else {
                                ToastUtil.showToast(AuthPicActivity.this, response.getMsg());
                            }
                        }

                        @Override
                        public void onError(ErrorType errorType, String errorMessage) {
                            dialog.dismiss();
                            ToastUtil.showToast(AuthPicActivity.this, R.string.network_err_info);
                        }
                    });
        }

    }

    //上传图片任务
    class UploadFileTask extends AsyncTask<String, Void, UploadKeyQNResponse> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute whatever the outcome.
         */
        private Dialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = DialogUtil.showProgressDialog(AuthPicActivity.this, 0, R.string.submiting_file);
        }

        @Override
        protected UploadKeyQNResponse doInBackground(String... params) {
            // Runs off the main thread; the execute params are unused and the paths come from
            // urlList.
            for(String filePath : urlList){
                //这里需要对源文件进行压缩，得到压缩后的图片
                if (!mQNKeyMap.containsKey(filePath)){  //检查图片是否已经上传到七牛云服务器
                    // Each file fetches its own upload token, for the authsource bucket, by
                    // filling the {bucket} placeholder.
                    UploadKeyQNResponse response = FileApi.getUploadKey(ApiConstants.URL_QN_TOKEN.replace("{bucket}", "authsource"));
                    if (response!=null && response.isSuccessfull()){//获取token成功
                        UploadKeyQN uploadKeyQN = response.getData();
                        Map<String,String> params1 = new HashMap<>();
                        // The returned key gets a .jpg suffix and is sent with the token as form
                        // fields of the upload.
                        params1.put("key",uploadKeyQN.getKey()+".jpg");
                        params1.put("token",uploadKeyQN.getToken());

                        // The reduced copy is what gets uploaded, but the maps below stay keyed by
                        // the original path.
                        String smallImgFile = PhotoUtil.getSmallImg(getApplicationContext(), filePath);

                        // Blocks until the upload ends; the path's hashCode, as a string, is
                        // passed as the second argument.
                        Object result = FileUploadManager.getInstance().uploadFileSync(params1,""+filePath.hashCode(), new File(smallImgFile).getAbsolutePath(), "image/*", ApiConstants.QN_URL);
                        //同步上传，调用结束后返回
                        if (result == null || !(result instanceof UploadFileQNResponse)) {
                            // A failed token request or upload stops the loop with null; files
                            // uploaded earlier stay in the maps, so a later retry skips them.
                            return null;
                        }
                        UploadFileQNResponse uploadFileQNResponse = (UploadFileQNResponse) result;
                        mQNKeyMap.put(filePath, uploadFileQNResponse.getKey());
                        mQNHashMap.put(filePath, uploadFileQNResponse.getHash());


                    }else{
                        return null;
                    }
                }
            }
            // An empty response only signals success to onPostExecute, which never reads its
            // contents.
            return new UploadKeyQNResponse();
        }

        @Override
        protected void onPostExecute(UploadKeyQNResponse response) {
            super.onPostExecute(response);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (response == null) {
                ToastUtil.showToast(AuthPicActivity.this, R.string.file_submit_fail);
            } else {
                // Submission goes ahead only when every path has a key; otherwise the dialog
                // closes and nothing further happens.
                if (mQNKeyMap.size() >= urlList.size()) {
                    for (int i = 0; i < urlList.size(); i++) {
                        String key = mQNKeyMap.get(urlList.get(i));
                        String hash = mQNHashMap.get(urlList.get(i));
                        // These checks keep a repeated submit from appending the same key and hash
                        // a second time after a retry.
                        if (!mFileKeyList.contains(key) && !mFileHashList.contains(hash)) {
                            mFileKeyList.add(key);
                            mFileHashList.add(hash);
                        }
                    }
                    doSubmit();
                }
            }
        }
    }

    /**
     * These maps and lists are activity fields rather than task fields, so they persist across
     * UploadFileTask runs and let retries reuse finished uploads.
     */
    private Map<String, String> mQNKeyMap = new HashMap<>();  //key为图片路径，value为七牛返回的key
    //七牛返回的hashcode
    private Map<String, String> mQNHashMap = new HashMap<>();
    //最终上传的图片的key和hashCode集合
    private List<String> mFileKeyList = new ArrayList<>();
    private List<String> mFileHashList = new ArrayList<>();

}
