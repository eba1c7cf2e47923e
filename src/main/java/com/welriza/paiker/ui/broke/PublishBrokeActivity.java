/*
 * Lets a signed-in user publish a report built from the photos or video passed in under the "data"
 * extra, with a title, a description, a Baidu location and a category. The media list mList backs
 * a BrokeAdapter grid, and the preview screen's edits come back through onActivityResult and
 * replace it. The location arrives asynchronously in MyLocationListener. The category comes from
 * DialogFragmentSelect through ReturnTypeMsg, and its list is fetched from the server when the
 * category row is tapped while the list is empty. The upload button checks those fields and then
 * calls upload, onSuccess branches on the interface code, and the overridden finish hands mList
 * and the needClose flag back to the caller.
 */
package com.welriza.paiker.ui.broke;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.BrokeAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.BrokeObj;
import com.welriza.paiker.obj.FractTypeObj;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PublishBrokeActivity extends BaseInteractActivity implements View.OnClickListener,
        DialogFragmentSelect.ReturnTypeMsgListener {
    private RightWordTitle title;
    private GridView gv_broke;
    private BrokeAdapter adapter;
    private ArrayList<BrokeObj> mList;
    private DialogFragmentSelect dialog_class;
    private LinearLayout ll_class;
    private LinearLayout ll_tag;
    private TextView tv_type;
    private ArrayList<FractTypeObj> typeList;
    private TextView tv_address;
    private EditText et_title;
    private EditText et_content;

    /**
     * Photo mode when true, video mode when false. It comes from the first incoming item and stays
     * true when no list is passed. It decides the adapter mode, the grid click behaviour, the
     * facttype value ("1" or "2") and which file parameters upload sends.
     */
    private boolean isPhoto = true;
    /**
     * Set only after a successful upload; finish turns it into intent flags 1 or 0.
     */
    private boolean needClose = false;

    /**
     * Paths whose files are deleted after a successful upload.
     */
    private ArrayList<String> video_list_path;

    public PublishBrokeActivity() {
        super(R.layout.act_publish_broke);
    }

    @Override
    protected void getData() {
        typeList = new ArrayList<FractTypeObj>();
        video_list_path = new ArrayList<String>();
        mList = new ArrayList<BrokeObj>();
        // mList is created here and later handed to the adapter in findView. The adapter therefore
        // sees the same list object that deletes and preview results change.
        ArrayList<BrokeObj> list = (ArrayList<BrokeObj>) getIntent().getSerializableExtra(
                "data");
        if (null != list && !list.isEmpty()) {
            mList.addAll(list);
            isPhoto = list.get(0).isPhoto();
        }

    }

    @Override
    protected void findView() {
        title = new RightWordTitle(this);
        title.setTitle("爆料");
        // Checks run in order, and the first failure shows its toast and stops. Text is trimmed,
        // so whitespace-only input counts as empty. longitude and latitude stay null until the
        // first location fix, so upload is blocked until one arrives.
        title.setRightText("上传", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == getUserData()) {
                    showToast("您尚未登录，请先登录");
                    startActivity(LoginActivity.class);
                } else if (TextUtils.isEmpty(et_title.getText().toString()
                        .trim())) {
                    showToast("请输入标题");
                } else if (TextUtils.isEmpty(et_content.getText().toString()
                        .trim())) {
                    showToast("请输入内容描述");
                } else if (TextUtils.isEmpty(longitude)
                        || TextUtils.isEmpty(latitude)) {
                    showToast("请点击定位");
                } else if (TextUtils.isEmpty(typeid)) {
                    showToast("请点击选择分类");
                } else {
                    upload();
                }
            }
        });
        gv_broke = (GridView) findViewById(R.id.gv_broke);
        adapter = new BrokeAdapter(this, mList, isPhoto);
        gv_broke.setAdapter(adapter);
        gv_broke.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                if (isPhoto) {
                    // A position equal to mList.size() is one past the last item. With fewer than
                    // 10 items it finishes and returns the current list; at 10 or more it opens
                    // the preview like any other cell. For example, with 3 photos, tapping
                    // position 3 finishes.
                    if (position == mList.size()) {
                        if (mList.size() < 10) {
                            finish();
                        } else {
                            startActivityForResult(
                                    CameraPicPreviewActivity.class, mList,
                                    PREVIEW_PIC);
                        }
                    } else {
                        startActivityForResult(
                                CameraPicPreviewActivity.class, mList,
                                PREVIEW_PIC);
                    }
                } else {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(
                            Uri.parse("file://"
                                    + mList.get(position).getVideoPath()),
                            "video/*");
                    startActivity(it);
                }
            }
        });
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.iv_delete:
                        // Removing the last remaining item finishes the screen, which returns an
                        // empty list to the caller.
                        mList.remove(position);
                        adapter.notifyDataSetChanged();
                        if (mList.isEmpty()) {
                            finish();
                        }
                        break;
                }
            }
        });
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        ll_class.setOnClickListener(PublishBrokeActivity.this);
        ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
        ll_tag.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    /**
     * Every call goes through here, including delete-all and after upload. It sets RESULT_OK with
     * mList under "data" and encodes needClose as flags 1 or 0.
     */
    @Override
    public void finish() {
        Intent i = new Intent();
        i.setFlags(needClose ? 1 : 0);
        i.putExtra("data", mList);
        setResult(RESULT_OK, i);
        super.finish();
    }

    @Override
    protected void refreshView() {
        // Starts a location request as the view is refreshed, so coordinates and address fill in
        // without tapping the address.
        baiduMap();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_class:
                // While typeList is empty, the tap fetches types and onSuccess shows the dialog.
                // Once filled, later taps reuse the dialog_class built at that time.
                if (null == typeList || typeList.isEmpty()) {
                    getFactTypeList();
                } else {
                    dialog_class.show(getSupportFragmentManager()
                            .beginTransaction(), "");
                }
                break;
            case R.id.tv_address:
                baiduMap();
                break;
        }
    }

    /**
     * Request code that links the preview screen's result to onActivityResult.
     */
    private final int PREVIEW_PIC = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PREVIEW_PIC == requestCode && RESULT_OK == resultCode) {
            ArrayList<BrokeObj> list = (ArrayList<BrokeObj>) data
                    .getSerializableExtra("data");
            // The list is cleared before refilling, so a null or empty result leaves the grid
            // empty without finishing.
            mList.clear();
            if (null != list && !list.isEmpty()) {
                mList.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        if (res.getInfCode() == InterfaceFinals.FRACT_TYPE) {
            ArrayList<FractTypeObj> obj = (ArrayList<FractTypeObj>) res
                    .getResult();
            UserObj user = getUserData();
            // Every type except the one named "交警发布" is kept. That one is kept only when a user is
            // logged in and their usertype is "2". Entries are appended to typeList, which is
            // empty when this runs because the fetch is only made while it is empty.
            for (int i = 0; i < obj.size(); i++) {
                if (!"交警发布".equals(obj.get(i).getTypename())) {
                    typeList.add(obj.get(i));
                } else if ("交警发布".equals(obj.get(i).getTypename()) && user != null
                        && "2".equals(user.getUsertype())) {
                    typeList.add(obj.get(i));
                }
            }
            // Marks every kept entry with setType(true) before the dialog is built from the list.
            for (int i = 0; i < typeList.size(); i++) {
                typeList.get(i).setType(true);
            }
            dialog_class = DialogFragmentSelect.newInstance(typeList);
            dialog_class.show(getSupportFragmentManager().beginTransaction(), "");
        } else if (res.getInfCode() == InterfaceFinals.BROKE_UPLOAD) {
            // After the upload succeeds, deletes the file at each path in video_list_path. It then
            // sets needClose so finish returns flag 1.
            if (!video_list_path.isEmpty() && video_list_path != null) {
                for (int i = 0; i < video_list_path.size(); i++) {
                    File file = new File(video_list_path.get(i));
                    file.delete();
                }
            }
            showToast("发布成功，我们正在审核您的爆料，请稍等~");
            needClose = true;
            finish();
        }
    }

    private void getFactTypeList() {
        // The anonymous TypeToken subclass captures the generic type, so the response is parsed as
        // ArrayList<FractTypeObj>.
        Type t = new TypeToken<ArrayList<FractTypeObj>>() {
        }.getType();
        BaseAsyncTask<ArrayList<FractTypeObj>> task = new BaseAsyncTask<ArrayList<FractTypeObj>>(
                this, t, InterfaceFinals.FRACT_TYPE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("beanName", "paikefacthttpservice");
        params.put("methodName", "getFactTypeList");
        task.execute(params);
    }

    /**
     * Only called after the click checks pass, so getUserData() is non-null and title, content,
     * coordinates and typeid are set. positionx carries longitude and positiony carries latitude.
     */
    private void upload() {
        Type t = new TypeToken<Object>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                InterfaceFinals.BROKE_UPLOAD);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("beanName", "paikefacthttpservice");
        params.put("methodName", "uploadFact");
        params.put("userid", getUserData().getUserid());
        params.put("facttitle", et_title.getText().toString());
        params.put("content", et_content.getText().toString());
        params.put("positionx", "" + longitude);
        params.put("positiony", "" + latitude);
        params.put("address", tv_address.getText().toString());
        params.put("typeid", typeid);
        // "1" for photos, "2" for video.
        params.put("facttype", isPhoto ? "1" : "2");
        params.put("provinceid", getUserData().getProvinceid());
        params.put("cityid", getUserData().getCityid());
        // params1 holds local file paths and goes to execute as a second map. Photo keys use the
        // item index, so an item with an empty path leaves a gap: paths on items 0 and 2 give
        // photofile0 and photofile2. Video mode sends only the first item's path, under
        // "vediofile".
        HashMap<String, String> params1 = new HashMap<String, String>();
        if (isPhoto) {
            for (int i = 0; i < mList.size(); i++) {
                if (!TextUtils.isEmpty(mList.get(i).getPhotopath())) {
                    params1.put("photofile" + i, mList.get(i).getPhotopath());
                }
            }
        } else {
            params1.put("vediofile", mList.get(0).getVideoPath());
        }
        task.execute(params, params1);
    }

    // 百度定位
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    private String longitude;
    private String latitude;
    private String typeid;

    /**
     * Each call creates and starts a new client that shares myListener. It uses high-accuracy mode
     * and bd09ll coordinates, and it requests the address so getAddrStr can fill tv_address.
     */
    private void baiduMap() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // Coordinates are stored as decimal strings by concatenation, so 31.23 becomes
                // "31.23". These strings gate the upload button and become positiony and
                // positionx.
                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";
                tv_address.setText(location.getAddrStr());
            }
        }
    }

    @Override
    public void ReturnTypeMsg(String id, String name) {
        typeid = id;
        tv_type.setText(name);
    }
}
