/*
 * Collects a traffic report for a photo or video list handed in through the intent. The user fills
 * in type, time, plate, colour and direction, and the address and managing office arrive through
 * an EventBus event. Pressing upload checks the fields, then runs three confirmation dialogs. It
 * then uploads each media file to Qiniu storage with a token fetched per file, and posts the
 * report with the keys that come back. onCreate registers for events, builds the upload manager,
 * starts the road-data download, reads the intent and wires the views in that order. The media
 * list is shared by the grid adapter, the upload task and finish, which hands it back to the
 * caller.
 */
package com.pritatra.paiker.ui.broke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.FileApi;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.api.PublishApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.QNResponse;
import com.pritatra.paiker.data.entity.broke.BrokeObj;
import com.pritatra.paiker.data.entity.broke.ReportTypeInfo;
import com.pritatra.paiker.data.entity.broke.ReportTypeResponse;
import com.pritatra.paiker.data.entity.broke.ReportTypeWrapper;
import com.pritatra.paiker.data.entity.broke.UploadKeyQN;
import com.pritatra.paiker.data.entity.broke.UploadKeyQNResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.AsyncTask;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.broke.adapter.BrokeAdapter;
import com.pritatra.paiker.ui.broke.adapter.OnCustomListener;
import com.pritatra.paiker.ui.mine.adapter.EventMine;
import com.pritatra.paiker.utils.Constant;
import com.pritatra.paiker.utils.DateUtil;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.FileUtil;
import com.pritatra.paiker.utils.KeyboardUtil;
import com.pritatra.paiker.utils.PhotoUtil;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.CycleWheelView;
import com.pritatra.paiker.widget.PublishGridView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * ContentView names the layout and each ViewInject field names one of its views. The code reads
 * these fields from initViews onwards, so they must be bound by the time onCreate reaches that
 * call.
 */
@ContentView(R.layout.activity_publish_report)
public class PublishReportActivity extends BaseActivity {
    /**
     * Request code for the picture preview screen. onActivityResult also handles code 0 for the
     * report-end screen and code 1 for the plate prefix pickers, so this value must stay different
     * from both.
     */
    private static final int REQ_CODE_PREVIEW_PIC = 100;
    public static final String INPUT_LICENSE_KEY = "LICENSE";
    public static final String INPUT_LICENSE_COMPLETE = "me.kevingo.licensekeyboard.input.comp";
    /**
     * Created again on every touch of the plate field. The scroll view's touch handler hides it
     * only after it exists, so the null check there is needed before the first touch.
     */
    private KeyboardUtil keyboardUtil;
    private Context mContext;
    private Activity mActivity;

    @ViewInject(R.id.EditText_Content)
    private EditText et_content;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_addr)
    private TextView tv_addr;
    @ViewInject(R.id.et_car_number)
    private EditText et_car_number;
    @ViewInject(R.id.et_car_color)
    private EditText et_car_color;
    @ViewInject(R.id.rl_select_road)
    private RelativeLayout rl_select_road;
    @ViewInject(R.id.gv_report)
    private PublishGridView gv_report;
    /**
     * Holds the six-wheel date and time popup built in initTimePicker. showTimePicker displays it
     * only when it is non-null.
     */
    private PopupWindow photoMenu;
    private BrokeAdapter mAdapter;
    /**
     * Set from the answer to the last confirmation dialog, just before the upload task starts.
     */
    private boolean mIsToFact = false;
    /**
     * Media items taken from the intent. The same list instance backs the grid adapter, feeds the
     * upload task, and is returned to the caller by finish.
     */
    private ArrayList<BrokeObj> mDataList;
    private UploadManager uploadManager;
    private QNResponse qnResponse;
    @ViewInject(R.id.tv_select_pro)
    private TextView tv_select_pro;
    @ViewInject(R.id.tv_select_cit)
    private TextView tv_select_cit;
    /**
     * True unless the first intent item reports a video. It selects the path field to read, the
     * file extension, the fileType sent to the server and what a grid tap does.
     */
    private boolean mIsPhoto = true;
    private BaseRequest mBaseRequest;
    private List<ReportTypeInfo> mTypeList;
    private String mTypeId;
    @ViewInject(R.id.tv_car_direction)
    private TextView tv_car_direction;
    /**
     * Becomes true only after the server accepts a report. finish turns it into intent flag 1, or
     * 0 otherwise.
     */
    private boolean mNeedClose = false;
    /**
     * Maps each local file path to the key and hash returned by storage. Paths already in the key
     * map are skipped by later upload runs, so a retry does not upload them twice.
     */
    private Map<String, String> mQNKeyMap = new HashMap<>();
    private Map<String, String> mQNHashMap = new HashMap<>();
    /**
     * Ordered key and hash lists sent with the report. Entries are appended in path order, and any
     * key or hash already present is skipped.
     */
    private List<String> mFileKeyList = new ArrayList<>();
    private List<String> mFileHashList = new ArrayList<>();
    /**
     * Counts finished uploads across all completion callbacks of this activity. Submission fires
     * when it equals the file count of the running task.
     */
    private int no = 0;
    private PaikeLoadingDialog downLoadDialog;
    /**
     * One progress fraction per file, in the order keys were added to keyList. The progress
     * handler finds a file's slot by matching its key in keyList.
     */
    private List<Double> percentage = new ArrayList<>();
    private List<String> keyList = new ArrayList<>();
    private double num = 0;
    private int progress = 0;
    /**
     * Filled only by the road-selection event. While it is empty, a strictly checked report cannot
     * pass validation.
     */
    private String manageOffice = "";

    private TimePickerView pvTime;
    /**
     * Starts as "0", and doSubmit appends "#" plus one EXIF time per photo, or "#0" when none is
     * found. For example, "0#A#0" is later cut with substring(2) to "A#0".
     */
    private String createTime = "0";
    private String device_type = "";
    /**
     * Road address taken from the road-selection event. It is required in strict validation and
     * used in the fallback content text.
     */
    private String addr = "";
    private List<String> year;
    private List<String> mouth;
    private List<String> day;
    private List<String> hour;
    private List<String> minute;
    private List<String> second;
    private String yyyy;
    private String mo;
    private String dd;
    private String hh;
    private String mi;
    private String ss;
    @ViewInject(R.id.tv_help)
    private TextView tv_help;
    private String mReportType;
    /**
     * Directory on external storage where the road data file for the current place is kept, named
     * by the place key.
     */
    private String rootPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/jtpk/roadinfo/";
    /**
     * Parsed from a video file name in initData. They stay empty when the name does not carry the
     * marker, and the date replaces the EXIF list for videos.
     */
    private String LOCAL_DATE = "";
    private String LOCAL_GPS = "";
    /**
     * "0" means every field is checked before upload. Any other value, copied from the chosen
     * report type, skips straight to the confirmation dialogs.
     */
    private String post_type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        uploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{HostConfig.QINIU_UPLOAD.replaceFirst("^https?://", "")})).useHttps(HostConfig.QINIU_UPLOAD.startsWith("https:")).build());
        downLoadDialog = new PaikeLoadingDialog(this);
        DataManager.getInstance().getUserInfo().getUserid();
        // Runs before initData and initViews, so the download is already under way while the
        // screen is being set up.
        checkRoadInfo();
        initData();
        initViews();
        initTimePicker();
    }

    /**
     * Keeps a local copy of the place's road data under rootPath. When the final file is missing,
     * it removes any leftover .tmp file and downloads to a new .tmp file. It renames that file
     * only on success, so a partial download never appears under the name that the existence check
     * tests.
     */
    private void checkRoadInfo() {
        // Clears any loading dialog left showing before a new check begins.
        downLoadDialog.dismiss();
        File fs = new File(rootPath
                + DataManager.getInstance().getPlaceInfo().getKey());
        if (!fs.exists()) {
            final String truePath = rootPath
                    + DataManager.getInstance().getPlaceInfo().getKey() + ".tmp";
            final String spPath = rootPath
                    + DataManager.getInstance().getPlaceInfo().getKey();
            File file = new File(truePath);
            if (file.exists()) {
                file.delete();
            }
            File sf = new File(spPath);
            if (sf.exists()) {
                sf.delete();
            }
            HttpUtils httpUtils = new HttpUtils();
            // The query carries the place key, the place token and the user id. These come from
            // DataManager's place and user info, so those must already be set when this screen
            // opens.
            String url = ApiConstants.URL_XML_DOWNLOAD
                    + "?xml_key="
                    + DataManager.getInstance().getPlaceInfo().getKey()
                    + "&"
                    + "token="
                    + DataManager.getInstance().getPlaceInfo().getToken()
                    + "&uid="
                    + DataManager.getInstance().getUserInfo().getUserid();
            httpUtils.download(url, truePath, new RequestCallBack<File>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // On failure only the dialog is closed. A leftover .tmp file is deleted by the
                    // next check, because the final file will still be missing then.
                    downLoadDialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<File> arg0) {
                    downLoadDialog.dismiss();
                    String path = arg0.result.getAbsolutePath();
                    File resultFile = arg0.result;
                    String sp = spPath;
                    // replace removes every ".tmp" in the result path. This gives back spPath as
                    // long as the place key itself contains no ".tmp".
                    sp = path.replace(".tmp", "");
                    resultFile.renameTo(new File(sp));
                }

                @Override
                public void onLoading(long total, long current,
                                      boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // Called for each progress report, so the loading dialog reappears even if
                    // something dismissed it while the download was still running.
                    downLoadDialog.show();
                }
            });
        }
    }

    /**
     * Unregisters from EventBus and cancels a pending type-list request, so neither the bus nor
     * that callback reaches this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
    }

    /**
     * Copies the intent list and device type. For a video list it also parses capture date and GPS
     * out of the file name.
     */
    private void initData() {
        mTypeList = new ArrayList<>();
        mDataList = new ArrayList<>();
        ArrayList<BrokeObj> list = (ArrayList<BrokeObj>) getIntent().getSerializableExtra("data");
        device_type = (String) getIntent().getSerializableExtra("type");
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
            mIsPhoto = list.get(0).isPhoto();
        }
        // With an empty or missing list, mIsPhoto stays true, so the get(0) below is never reached
        // on an empty list.
        if (!mIsPhoto) {
            BrokeObj brokeObj = mDataList.get(0);
            String[] temps = brokeObj.getVideoPath().split("/");
            // Last path segment, i.e. the bare file name.
            String temp = temps[temps.length - 1];
            // the file name must be long enough for the "-jtpk" marker check below
            if (temp.length() >= 13) {
                Log.e("photo-1", temp.substring(temp.length() - 13,
                        temp.length() - 8));
                // Compares the five characters that sit just before the final eight. For
                // "X&Y-jtpkabcd.mp4" (length 16) that is substring(3, 8), which is "-jtpk". The
                // prefix "X&Y" then splits on "&" into date "X" and GPS "Y".
                if (temp.substring(temp.length() - 13, temp.length() - 8)
                        .equals("-jtpk")) {
                    try {
                        String datas[] = temp.substring(0,
                                temp.length() - 13).split("&");
                        LOCAL_DATE = datas[0];
                        LOCAL_GPS = datas[1];
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }
    }


    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ScrollView sv = (ScrollView) findViewById(R.id.sv_report);
        sv.scrollTo(0, 0);
        sv.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
        // Touching the scroll area hides the plate keyboard. Returning false lets the scroll view
        // still handle the same touch.
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardUtil != null) {
                    keyboardUtil.hideKeyboard();
                }
                return false;
            }
        });
        // Focus goes to the type label at start, so neither edit field holds focus when the screen
        // opens.
        tv_type.setFocusable(true);
        tv_type.setFocusableInTouchMode(true);
        tv_type.requestFocus();
        // Preset with the current time through DateUtil's report format. Either picker overwrites
        // it later, and doSubmit sends whatever text is shown.
        tv_date.setText(DateUtil.getReportTime(new Date()));
        // TYPE_NULL keeps the system keyboard from opening for the plate field. KeyboardUtil's
        // keyboard is shown from the touch handler instead.
        et_car_number.setInputType(InputType.TYPE_NULL);
        // Must be assigned before the plate touch handler runs, because that handler passes both
        // references to KeyboardUtil.
        mContext = this;
        mActivity = this;
        et_car_number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after showing the keyboard lets the edit text still handle the
                // touch, for example to place the cursor.
                keyboardUtil = new KeyboardUtil(mContext, mActivity, et_car_number);
                keyboardUtil.showKeyboard();
                return false;
            }
        });
        rl_select_road.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishReportActivity.this, RoadSelectActivity.class);
                startActivity(intent);
            }
        });
        // The adapter shares mDataList, so later changes to the list only need
        // notifyDataSetChanged.
        mAdapter = new BrokeAdapter(this, mDataList, mIsPhoto);
        gv_report.setAdapter(mAdapter);
        gv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mIsPhoto) {
                    // A position equal to the list size, which exists only if the adapter draws an
                    // extra cell, with fewer than 9 items, ends this screen. finish then hands the
                    // current list back to the caller.
                    if (position == mDataList.size() && mDataList.size() < 9) {
                        finish();
                    } else {
                        // Any other cell opens the preview with the whole list. The edited list
                        // comes back in onActivityResult under REQ_CODE_PREVIEW_PIC.
                        startActivityForResult(CameraPicPreviewActivity.class,
                                mDataList, REQ_CODE_PREVIEW_PIC);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("file://" + mDataList.get(position).getVideoPath());
                    intent.setDataAndType(uri, "video/*");
                    startActivity(intent);
                }
            }
        });
        // The delete control removes that item. Removing the last item closes the screen, and
        // finish returns the now empty list.
        mAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                if (v.getId() == R.id.iv_delete) {
                    mDataList.remove(position);
                    mAdapter.notifyDataSetChanged();
                    if (mDataList.isEmpty()) {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Every exit returns RESULT_OK with the current list, including back navigation and the add
     * cell. The flag is 1 after a successful submit and 0 otherwise.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.setFlags(mNeedClose ? 1 : 0);
        intent.putExtra("data", mDataList);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Code 0 comes from the report-end screen and finishes this one whatever the result code is.
     * Code 1 comes from the plate pickers, where result code 1 carries the province and 2 carries
     * the city.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_PREVIEW_PIC && resultCode == RESULT_OK) {
            ArrayList<BrokeObj> list = (ArrayList<BrokeObj>) data.getSerializableExtra("data");
            // The list is cleared before refilling, so an empty or missing list from preview
            // leaves mDataList empty.
            mDataList.clear();
            if (list != null && !list.isEmpty()) {
                mDataList.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 0) {
            finish();
        } else if (requestCode == 1 && resultCode == 1) {
            tv_select_pro.setText(data.getStringExtra("pro"));
        } else if (requestCode == 1 && resultCode == 2) {
            tv_select_cit.setText(data.getStringExtra("city"));
        }
    }

    @Event({2131689858, 2131689864, 2131689868, 2131690122, 2131690124, 2131689875, 2131689874, 2131689870, 2131689871})
    private void onClick(View v) {
        // Strict mode checks the fields in a fixed order: type, address, colour, plate, managing
        // office, then direction. The first empty one shows a toast and stops.
        DataManager.getInstance().getUserInfo();
        switch (v.getId()) {
            case R.id.TextView_Upload:
                if (post_type.equals("0")) {
                    if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
                        ToastUtil.showToast(this, "请填写正确的举报类型");
                    } else {
                        if (TextUtils.isEmpty(addr)) {
                            ToastUtil.showToast(this, "请填写正确的违法地点");
                        } else {
                            if (TextUtils.isEmpty(et_car_color.getText().toString())) {
                                ToastUtil.showToast(this, "请填写正确的车辆颜色");
                            } else {
                                if (TextUtils.isEmpty(et_car_number.getText().toString())) {
                                    ToastUtil.showToast(this, "请填写正确的违法车牌");
                                } else {
                                    // manageOffice is set only by onEvent after a road is picked,
                                    // so the toast sends the user to road selection.
                                    if (manageOffice.equals("")) {
                                        ToastUtil.showToast(this, "找不到对应的管辖单位，请从路段信息中选择对应的路段");
                                    } else {
                                        if (TextUtils.isEmpty(tv_car_direction.getText().toString().trim())) {
                                            ToastUtil.showToast(this, "请选择正确的行驶方向");
                                        } else {
                                            showRealDialog();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    showRealDialog();
                }
                break;
            case R.id.tv_type:
                // More than two entries means real types beyond the two header rows that
                // loadReportTypeList adds. Otherwise the list is fetched, unless
                // Constant.CarRecordContant.bConnected is true, in which case a toast asks for an
                // internet connection.
                if (mTypeList != null && mTypeList.size() > 2) {
                    showTypeDialog();
                } else {
                    if (Constant.CarRecordContant.bConnected) {
                        ToastUtil.showToast(PublishReportActivity.this, "请将网络切换至能接入互联网的wifi或运营商网络，重新点击选择！");
                    } else {
                        loadReportTypeList();
                    }
                }
                break;
            case R.id.tv_date:
                showTimePicker();
                break;
            case R.id.tv_select_pro:
                Intent pro_intent = new Intent(this, CarCardProActivity.class);
                pro_intent.putExtra("type", "pro");
                startActivityForResult(pro_intent, 1);
                break;
            case R.id.tv_select_cit:
                Intent cit_intent = new Intent(this, CarCardProActivity.class);
                cit_intent.putExtra("type", "city");
                startActivityForResult(cit_intent, 1);
                break;
            case R.id.tv_car_direction:
                // Directions come from a string-array resource, and the tapped entry is copied
                // straight into the label.
                final String[] carTypes = getResources().getStringArray(R.array.car_direction);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(carTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_car_direction.setText(carTypes[which]);
                    }
                });
                AlertDialog carTypeDialog = builder.create();
                carTypeDialog.setCanceledOnTouchOutside(true);
                carTypeDialog.setCancelable(true);
                carTypeDialog.show();
                break;
            case R.id.tv_help:
                //举报须知
                if ("2".equals(mReportType)) {
                    UiHelper.toBaseH5Activity(this, "线索举报须知",
                            ApiConstants.CLUE_URL + DataManager.getInstance().getPlaceInfo().getDistrictCode(), "");
                } else if ("1".equals(mReportType)) {
                    UiHelper.toBaseH5Activity(this, "证据举报须知",
                            ApiConstants.EVIDENCE_URL + DataManager.getInstance().getPlaceInfo().getDistrictCode(), "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancels any pending request, then fetches the type lists for the user and district.
     */
    private void loadReportTypeList() {
        if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
            mBaseRequest.cancel();
        }
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        mBaseRequest = HomepageApi.getReportTypeList(userInfo.getUserid(),
                DataManager.getInstance().getPlaceInfo().getDistrictCode(),
                new OnResponseListener<ReportTypeResponse>() {
                    @Override
                    public void onSuccess(ReportTypeResponse response) {
                        if (response.isSuccessfull()) {
                            ReportTypeWrapper wrapper = response.getData();
                            List<ReportTypeInfo> evidenceList = wrapper.getEvidence_type_list();
                            List<ReportTypeInfo> clueList = wrapper.getClue_type_list();
                            // Header rows use id "0" with report type "1" or "2". showTypeDialog
                            // treats id "0" as a reset, so tapping a header clears the selection
                            // instead of choosing it.
                            ReportTypeInfo evidenceInfo = new ReportTypeInfo("0", "证据类", "1");
                            ReportTypeInfo clueInfo = new ReportTypeInfo("0", "线索类", "2");
                            mTypeList.add(evidenceInfo);
                            mTypeList.addAll(evidenceList);
                            mTypeList.add(clueInfo);
                            mTypeList.addAll(clueList);
                            // Opens the chooser right after loading, so one tap on the type label
                            // both fetches and shows the list.
                            if (mTypeList != null && mTypeList.size() > 2) {
                                showTypeDialog();
                            }
                        } else {
                            ToastUtil.showToast(PublishReportActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        ToastUtil.showToast(PublishReportActivity.this, R.string.network_err_info);
                    }
                });
    }

    /**
     * Builds the labels in mTypeList order. A tap then stores the item's id, report type, help
     * text and post_type, or clears them all for a header row.
     */
    private void showTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] arr = new String[mTypeList.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = mTypeList.get(i).getName();
        }
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("0".equals(mTypeList.get(which).getId())) {
                    tv_type.setText("");
                    mReportType = "0";
                    mTypeId = "0";
                    tv_help.setText("");
                } else {
                    mTypeId = mTypeList.get(which).getId();
                    mReportType = mTypeList.get(which).getReport_type();
                    if ("1".equals(mReportType)) {
                        tv_help.setText("证据举报须知");
                    } else if ("2".equals(mReportType)) {
                        tv_help.setText("线索举报须知");
                    }
                    // post_type from the chosen item decides, on the next upload press, whether
                    // the strict field checks run.
                    tv_type.setText(arr[which]);                    post_type=mTypeList.get(which).getPost_type();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * First of three chained dialogs. Only the positive answer moves on to the next one, and every
     * negative button does nothing, which ends the chain.
     */
    private void showRealDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.CustomDialog);
        builder.setTitle("你举报的内容是否属实？");
        builder.setPositiveButton("属实", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDutyDialog();
            }
        });
        builder.setNegativeButton("不属实", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showDutyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.CustomDialog);
        builder.setTitle("能否承担法律责任？");
        builder.setPositiveButton("能承担", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPublishFactDialog();
            }
        });
        builder.setNegativeButton("不能承担", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Both answers start the upload and differ only in mIsToFact. "No" also shows the loading
     * dialog before onPreExecute shows it again.
     */
    private void showPublishFactDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.CustomDialog);
        builder.setTitle("要将举报内容同时发布到“爆料”吗？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIsToFact = true;
                new UploadFileTask().execute();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIsToFact = false;
                downLoadDialog.show();
                new UploadFileTask().execute();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Gets a storage token for each file not yet uploaded and starts an asynchronous Qiniu upload
     * per file. Completion callbacks count finished files, and when all are done they build the
     * key lists and call doSubmit.
     */
    class UploadFileTask extends AsyncTask<String, Void, UploadKeyQNResponse> {
        private List<String> mFilePathList = new ArrayList<>();
        private QNResponse obj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Photos upload every item. A video list uploads only its first item.
            if (mIsPhoto) {
                for (BrokeObj obj : mDataList) {
                    mFilePathList.add(obj.getPhotopath());
                    // percentage is an activity field, so each run appends a new slot per file to
                    // it.
                    percentage.add(0.0);
                }
            } else {
                BrokeObj brokeObj = mDataList.get(0);
                mFilePathList.add(brokeObj.getVideoPath());
                percentage.add(0.0);
            }
            downLoadDialog.show();
            num = mFilePathList.size();
        }

        @Override
        protected UploadKeyQNResponse doInBackground(String... params) {
            UploadKeyQNResponse result;
            UploadKeyQNResponse keyResponse;
            UploadKeyQN uploadKeyQN;
            for (final String filePath : mFilePathList) {
                if (!mQNKeyMap.containsKey(filePath)) {
                    // The token URL's {bucket} placeholder is filled with the report bucket name.
                    keyResponse = FileApi.getUploadKey(ApiConstants.URL_QN_TOKEN
                            .replace("{bucket}", "reportsource"));
                    if (keyResponse == null || !keyResponse.isSuccessfull()) {
                        result = null;
                        return result;
                    } else {
                        uploadKeyQN = keyResponse.getData();
                        final Map<String, String> map = new HashMap<String, String>();
                        Map<String, String> params1 = new HashMap<String, String>();
                        obj = null;
                        if (mIsPhoto) {
                            // The stored key is the server key plus ".jpg". The same string goes
                            // into keyList so the progress handler can find this file's slot.
                            map.put("key", uploadKeyQN.getKey() + ".jpg");
                            keyList.add(uploadKeyQN.getKey() + ".jpg");
                            map.put("token", uploadKeyQN.getToken());
                            PhotoUtil.getSmallImg(getApplicationContext(), filePath);
                            // put returns at once. Completion and progress arrive later through
                            // the handlers below, which change the activity's shared fields.
                            uploadManager.put(new File(filePath), uploadKeyQN.getKey() + ".jpg", uploadKeyQN.getToken(), new UpCompletionHandler() {
                                @Override
                                public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                                    if (info.isOK()) {
                                        // The storage response is read into QNResponse, and its
                                        // key and hash are recorded under the local path.
                                        obj = new Gson().fromJson(response.toString(), QNResponse.class);
                                        QNResponse uploadFileQNResponse = obj;
                                        mQNKeyMap.put(filePath, uploadFileQNResponse.getKey());
                                        mQNHashMap.put(filePath, uploadFileQNResponse.getHash());
                                        // When the count reaches the file total, keys and hashes
                                        // are copied in path order. A pair is skipped if its key
                                        // or hash is already listed, then the report is submitted.
                                        no++;
                                        if (no == mFilePathList.size()) {
                                            downLoadDialog.dismiss();
                                            for (int index = 0; index < mFilePathList.size(); index++) {
                                                String mkey = mQNKeyMap.get(mFilePathList.get(index));
                                                String hash = mQNHashMap.get(mFilePathList.get(index));
                                                if (!mFileKeyList.contains(mkey) && !mFileHashList.contains(hash)) {
                                                    mFileKeyList.add(mkey);
                                                    mFileHashList.add(hash);
                                                }
                                            }
                                            doSubmit();
                                        }
                                    } else {
                                        ToastUtil.showToast(PublishReportActivity.this,
                                                R.string.file_submit_fail);
                                    }
                                }
                            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    // Updates this file's slot, sums all slots, scales by 100 and
                                    // divides by the slot count. For example, files at 0.5 and 1.0
                                    // give 1.5, then 150, and the dialog shows 75.
                                    downLoadDialog.show();
                                    for (int i = 0; i < keyList.size(); i++) {
                                        if (keyList.get(i).equals(map.get("key"))) {
                                            percentage.set(i, percent);
                                        }
                                    }
                                    num = 0.0;
                                    for (int j = 0; j < percentage.size(); j++) {
                                        num = num + percentage.get(j);
                                    }
                                    progress = (int) (num * 100);
                                    downLoadDialog.setNum(progress / percentage.size());
                                }
                            }, null));
                        } else {
                            // The video branch matches the photo branch, except it uses a ".mp4"
                            // key and does not call PhotoUtil first.
                            map.put("key", uploadKeyQN.getKey() + ".mp4");
                            keyList.add(uploadKeyQN.getKey() + ".mp4");
                            map.put("token", uploadKeyQN.getToken());
                            uploadManager.put(new File(filePath), uploadKeyQN.getKey() + ".mp4", uploadKeyQN.getToken(), new UpCompletionHandler() {
                                @Override
                                public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                                    if (info.isOK()) {
                                        obj = new Gson().fromJson(response.toString(), QNResponse.class);
                                        QNResponse uploadFileQNResponse = obj;
                                        mQNKeyMap.put(filePath, uploadFileQNResponse.getKey());
                                        mQNHashMap.put(filePath, uploadFileQNResponse.getHash());
                                        no++;
                                        if (no == mFilePathList.size()) {
                                            downLoadDialog.dismiss();
                                            for (int index = 0; index < mFilePathList.size(); index++) {
                                                String mkey = mQNKeyMap.get(mFilePathList.get(index));
                                                String hash = mQNHashMap.get(mFilePathList.get(index));
                                                if (!mFileKeyList.contains(mkey) && !mFileHashList.contains(hash)) {
                                                    mFileKeyList.add(mkey);
                                                    mFileHashList.add(hash);
                                                }
                                            }
                                            doSubmit();
                                        }
                                    } else {
                                        ToastUtil.showToast(PublishReportActivity.this,
                                                R.string.file_submit_fail);
                                    }
                                }
                            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    downLoadDialog.show();
                                    for (int i = 0; i < keyList.size(); i++) {
                                        if (keyList.get(i).equals(map.get("key"))) {
                                            percentage.set(i, percent);
                                        }
                                    }
                                    num = 0.0;
                                    for (int j = 0; j < percentage.size(); j++) {
                                        num = num + percentage.get(j);
                                    }
                                    progress = (int) (num * 100);
                                    downLoadDialog.setNum(progress / percentage.size());
                                }

                            }, null));
                        }

                    }
                }
            }
            // A non-null, empty response only signals that every token request succeeded.
            result = new UploadKeyQNResponse();
            return result;
        }

        @Override
        protected void onPostExecute(UploadKeyQNResponse response) {
            super.onPostExecute(response);
            if (downLoadDialog != null) {
                downLoadDialog.dismiss();
            }

            // Submits here only when the key map already covers every path. That happens when all
            // files were uploaded in an earlier run and the loop skipped them. Otherwise a
            // completion handler submits.
            if (response == null) {
                ToastUtil.showToast(PublishReportActivity.this, R.string.file_submit_fail);
            } else if (mQNKeyMap.size() >= mFilePathList.size()) {
                for (int i = 0; i < mFilePathList.size(); i++) {
                    String key = mQNKeyMap.get(mFilePathList.get(i));
                    String hash = mQNHashMap.get(mFilePathList.get(i));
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
     * Gathers the form values and uploaded keys and posts the report. On success it opens the
     * report-end screen.
     */
    private void doSubmit() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        if (mIsPhoto) {
            for (BrokeObj obj : mDataList) {
                // Appends each photo's EXIF time, or 0 when none is read, in list order, so the
                // times line up with the uploaded keys.
                String datatime = FileUtil.readPhotoExif(obj.getPhotopath());
                if (datatime != null && datatime.length() > 0) {
                    createTime = createTime + "#" + datatime;
                } else {
                    createTime = createTime + "#" + 0;
                }
            }
        }

        // An empty description falls back to the address followed by the type label.
        String content =
                TextUtils.isEmpty(et_content.getText().toString().trim()) ? "在" + addr + tv_type.getText().toString() : et_content.getText().toString();
        String direction = tv_car_direction.getText().toString();
        int fileType = mIsPhoto ? 1 : 2;
        // For video, two keys are sent: the video key, and the same key with a suffix asking for a
        // jpg frame at offset 3 sized 600 by 600.
        if (fileType == 2) {
            String tmp1 = mFileKeyList.get(0);
            String tmp2 = mFileKeyList.get(0) + "?vframe/jpg/offset/3/w/600/h/600";
            mFileKeyList.clear();
            mFileKeyList.add(tmp1);
            mFileKeyList.add(tmp2);
        }
        // The plate is sent as the province label, then the city label, then the typed number.
        String num = tv_select_pro.getText().toString()
                + tv_select_cit.getText().toString()
                + et_car_number.getText().toString();
        String color = et_car_color.getText().toString();
        String time = tv_date.getText().toString();
        // Photos send the EXIF list with its leading "0#" removed. A video sends the date parsed
        // from its file name.
        String s = mIsPhoto ? createTime.substring(2, createTime.length()) : LOCAL_DATE;
        final Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);
        PublishApi.uploadReport(userInfo.getUserid(), mTypeId, content, addr, direction,
                fileType, manageOffice, mFileKeyList, LOCAL_GPS, time, num, color,
                s, device_type, new OnResponseListener<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse response) {
                        dialog.dismiss();
                        if (response.isSuccessfull()) {
                            ToastUtil.showToast(PublishReportActivity.this, "提交成功！交管部门正在加紧审核~");
                            // Marks the screen for closing and opens the end screen with request
                            // code 0. Its result then finishes this activity through
                            // onActivityResult.
                            mNeedClose = true;
                            Intent intent = new Intent(PublishReportActivity.this, ReportEndActivity.class);
                            startActivityForResult(intent,0);
                        } else {
                            ToastUtil.showToast(PublishReportActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        dialog.dismiss();
                        ToastUtil.showToast(PublishReportActivity.this, errorMessage);
                    }
                });
    }

    /**
     * Handles only the "manageOffice" code, whose data is "address#office". Each part overwrites
     * the stored value only when it is non-empty, so "#X" changes the office and keeps the
     * address.
     */
    @Subscribe
    public void onEvent(EventMine eventMine) {
        if (eventMine.getCode().equals("manageOffice")) {
            String mdata = eventMine.getData();
            String[] mdatas = mdata.split("#");
            if (!mdatas[0].equals("")) {
                addr = mdatas[0];
                tv_addr.setText(addr);
            }
            if (!mdatas[1].equals("")) {
                manageOffice = mdatas[1];
            }
        }
    }

    /**
     * Builds a non-cyclic full date-time picker starting at now. A chosen date is written into the
     * date label in DateUtil's report format.
     */
    private void initPv() {
        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tv_date.setText(DateUtil.getReportTime(date));
            }
        });
    }


    /**
     * Builds the six-wheel popup from year to second and preselects the current time. Confirming
     * writes unpadded labels as "y-M-d H:m:s", so 9 minutes past 8 shows as 8:9.
     */
    private void initTimePicker() {
        View timeView = LayoutInflater.from(this).inflate(R.layout.pop_time, null);
        final CycleWheelView cycleWheelView0 = (CycleWheelView) timeView.findViewById(R.id.cycleWheelView0);
        final CycleWheelView cycleWheelView1 = (CycleWheelView) timeView.findViewById(R.id.cycleWheelView1);
        final CycleWheelView cycleWheelView2 = (CycleWheelView) timeView.findViewById(R.id.cycleWheelView2);
        final CycleWheelView cycleWheelView3 = (CycleWheelView) timeView.findViewById(R.id.cycleWheelView3);
        final CycleWheelView cycleWheelView4 = (CycleWheelView) timeView.findViewById(R.id.cycleWheelView4);
        final CycleWheelView cycleWheelView5 = (CycleWheelView) timeView.findViewById(R.id.cycleWheelView5);
        TextView tv_time_canel = (TextView) timeView.findViewById(R.id.tv_time_canel);
        TextView tv_time_yes = (TextView) timeView.findViewById(R.id.tv_time_yes);

        tv_time_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoMenu.dismiss();
            }
        });

        tv_time_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoMenu.dismiss();
                yyyy = cycleWheelView0.getSelectLabel();
                mo = cycleWheelView1.getSelectLabel();
                dd = cycleWheelView2.getSelectLabel();
                hh = cycleWheelView3.getSelectLabel();
                mi = cycleWheelView4.getSelectLabel();
                ss = cycleWheelView5.getSelectLabel();
                tv_date.setText(yyyy + "-" + mo + "-" + dd + " " + hh + ":" + mi + ":" + ss);
            }
        });

        year = new ArrayList<>();
        // The year labels cover only this loop's fixed range. A current year outside it finds no
        // match below, and that wheel keeps its default selection.
        for (int y = 2016; y < 2031; y++) {
            year.add(y + "");
        }
        mouth = new ArrayList<>();
        for (int M = 1; M < 13; M++) {
            mouth.add(M + "");
        }
        day = new ArrayList<>();
        // Days run 1 to 31 for every month, so the wheels themselves do not stop a day that the
        // chosen month does not have.
        for (int d = 1; d < 32; d++) {
            day.add(d + "");
        }
        hour = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            hour.add(h + "");
        }
        minute = new ArrayList<>();
        for (int h = 0; h < 60; h++) {
            minute.add(h + "");
        }
        second = new ArrayList<>();
        for (int h = 0; h < 60; h++) {
            second.add(h + "");
        }
        cycleWheelView0.setLabels(year);
        cycleWheelView1.setLabels(mouth);
        cycleWheelView2.setLabels(day);
        cycleWheelView3.setLabels(hour);
        cycleWheelView4.setLabels(minute);
        cycleWheelView5.setLabels(second);

        cycleWheelView0.setAlphaGradual(0.5f);
        cycleWheelView1.setAlphaGradual(0.5f);
        cycleWheelView2.setAlphaGradual(0.5f);
        cycleWheelView3.setAlphaGradual(0.5f);
        cycleWheelView4.setAlphaGradual(0.5f);
        cycleWheelView5.setAlphaGradual(0.5f);
        try {
            cycleWheelView0.setWheelSize(7);
            cycleWheelView1.setWheelSize(7);
            cycleWheelView2.setWheelSize(7);
            cycleWheelView3.setWheelSize(7);
            cycleWheelView4.setWheelSize(7);
            cycleWheelView5.setWheelSize(7);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        // The current fields are turned into unpadded strings so they match the labels, which are
        // built the same way.
        Calendar calendar = Calendar.getInstance();
        String y = calendar.get(Calendar.YEAR) + "";
        String mon = (calendar.get(Calendar.MONTH) + 1) + "";
        String d = calendar.get(Calendar.DATE) + "";
        String h = calendar.get(Calendar.HOUR_OF_DAY) + "";
        String min = calendar.get(Calendar.MINUTE) + "";
        String s = calendar.get(Calendar.SECOND) + "";
        for (int i = 0; i < year.size(); i++) {
            if (year.get(i).equals(y)) {
                cycleWheelView0.setSelection(i);
            }
        }
        for (int i = 0; i < mouth.size(); i++) {
            if (mouth.get(i).equals(mon)) {
                cycleWheelView1.setSelection(i);
            }
        }
        for (int i = 0; i < day.size(); i++) {
            if (day.get(i).equals(d)) {
                cycleWheelView2.setSelection(i);
            }
        }
        for (int i = 0; i < hour.size(); i++) {
            if (hour.get(i).equals(h)) {
                cycleWheelView3.setSelection(i);
            }
        }
        // The minute loop also selects the second, which works because both lists hold 60 labels.
        for (int i = 0; i < minute.size(); i++) {
            if (minute.get(i).equals(min)) {
                cycleWheelView4.setSelection(i);
            }
            if (second.get(i).equals(s)) {
                cycleWheelView5.setSelection(i);
            }
        }
        // The popup is focusable and keeps every touch, because the interceptor returns false and
        // so consumes nothing.
        photoMenu = new PopupWindow(timeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        photoMenu.setTouchable(true);
        photoMenu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // An opaque white background is set, and dismissing the popup by any path restores full
        // window alpha.
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        photoMenu.setBackgroundDrawable(dw);
        photoMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Dims the window to half alpha while the popup is showing. The dismiss listener set in
     * initTimePicker undoes this.
     */
    private void showTimePicker() {
        if (photoMenu != null) {
            View main = getLayoutInflater().inflate(R.layout.activity_main_new, null);
            photoMenu.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            backgroundAlpha(0.5f);
        }
    }

    /**
     * Changes the alpha of the whole activity window. The value is expected between 0.0 and 1.0.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}
