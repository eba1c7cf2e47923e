/*
 * Hosts the app's bottom tab bar and swaps four tab fragments in one container, showing the chosen
 * one and hiding the rest. At creation it starts several independent background requests:
 * launch-screen data, a version check that can lead to downloading and installing a new package,
 * device-recorder status, and unread-message state. Results go into SharedPreferences or toggle
 * badges on the tabs. A plus panel leads to the camera, a picker for photos or videos, or the
 * recorder. Videos chosen here or announced over EventBus are size-checked and passed on as a
 * one-item list.
 */
package com.pritatra.paiker.ui;

import com.pritatra.paiker.global.HostConfig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.LaunchInfo;
import com.pritatra.paiker.data.entity.Video;
import com.pritatra.paiker.data.entity.account.UserIdInfo;
import com.pritatra.paiker.data.entity.broke.BrokeObj;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.response.UserRecordListResponse;
import com.pritatra.paiker.data.event.SelectVideoEvent;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.broke.PublishFactActivity;
import com.pritatra.paiker.ui.broke.VideoSelectActivity;
import com.pritatra.paiker.ui.main.ActivityTabFragment;
import com.pritatra.paiker.ui.main.EventMainShare;
import com.pritatra.paiker.ui.main.ShareOptionFragment;
import com.pritatra.paiker.ui.main.UpDateDialog;
import com.pritatra.paiker.ui.main.fragment.NewMainTabFragment;
import com.pritatra.paiker.ui.mine.MineTabFragment;
import com.pritatra.paiker.ui.recorder.RecordLive;
import com.pritatra.paiker.ui.service.MessageTabFragment;
import com.pritatra.paiker.utils.CommUtil;
import com.pritatra.paiker.utils.Constant;
import com.pritatra.paiker.utils.FileSizeUtil;
import com.pritatra.paiker.utils.FileUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新主界面
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fragment-manager tags; each tab fragment is added under one of these so
     * checkExistedFragments can find it again after the activity is recreated.
     */
    private final static String TAG_MAIN = "main";
    private static final String TAG_SERVICE = "message";
    private static final String TAG_MINE = "mine";
    private static final String TAG_ACTIVITY = "activity";
    public static final String EXTRA_KEY_TAB_ID = "tab_id";

    public static final String TOURIST_TAG = "TOURIST";
    /**
     * Update prompt; created in getVersion before the request starts, so the async callback always
     * has a dialog to show.
     */
    private UpDateDialog dialog;
    /**
     * Download progress dialog for the update package; it is only made visible by the first
     * onLoading callback, not when it is built.
     */
    private ProgressDialog upLoadingDialog;
    /**
     * Photo/video menu popup; it is rebuilt on each showPhotoMenu call, and the click handlers
     * read this field to dismiss the current instance.
     */
    private PopupWindow photoMenu;
    /**
     * Request code that onActivityResult matches to treat the returned data as a locally picked
     * video.
     */
    private static final int REQ_CODE_LOCAL_VIDEO = 1002;
    /**
     * Transaction shared between the tab-switch branches of onClick; each branch begins a fresh
     * one before hiding and showing tabs.
     */
    private FragmentTransaction ft;
    private LinearLayout ll_tab_menu_main;
    private LinearLayout ll_tab_menu_find;
    private LinearLayout ll_tab_menu_plus;
    private LinearLayout ll_tab_menu_message;
    private LinearLayout ll_tab_menu_mine;
    /**
     * Tab fragments, null until either recovered by tag or first created in addOrShowTabFragment;
     * hideTabFragments skips the null ones.
     */
    private NewMainTabFragment newMainTabFragment;
    private MessageTabFragment mMessageTabFragment;
    private MineTabFragment mMineFragment;
    private ActivityTabFragment mActivityTabFragment;
    private RelativeLayout rl_plus_camera;
    private RelativeLayout rl_plus_selete;
    /**
     * Reused holder for the single media item sent to the publish screen; it is cleared before
     * each add, so it never holds more than one entry when passed on.
     */
    private ArrayList<BrokeObj> mList = new ArrayList<>();

    private TextView tv_tab_menu_main;
    private TextView tv_tab_menu_find;
    private TextView tv_tab_menu_message;
    private TextView tv_tab_menu_mine;
    private TextView tv_plus_day;
    private TextView tv_plus_week;
    private TextView tv_plus_year;
    private TextView tv_plus_weather;
    /**
     * Full-screen plus panel; it is shown by the plus tab and hidden by the close button or by
     * choosing the picker.
     */
    private View mPanelView;
    private ImageView BottomTab_close;
    /**
     * Rotation played on the panel's close button each time the panel opens.
     */
    private Animation mCloseRotateAnimation;
    private ImageView iv_tab_menu_plus;
    /**
     * Badge dots: the find dot is hidden when that tab is opened, and the message dot is driven by
     * getMainRemind and the "isClean" share event.
     */
    private ImageView tab_menu_find_point;
    private ImageView tab_menu_message_point;
    private View rl_mainpage;
    /**
     * First-run guide overlay made of four image views; checkOpenNum makes them visible and a tap
     * on the main guide image hides all four.
     */
    private ImageView iv_yindao;
    private ImageView iv_yindao_top;
    private ImageView iv_yindao_left;
    private ImageView iv_yindao_btn;
    /**
     * Recorder shortcut in the plus panel; its icon reflects the connection flag and is refreshed
     * in onResume.
     */
    private ImageView iv_plus_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every step below needs the views from bindView. The existing-fragment lookup must come
        // before the first tab click, or a recreated activity would add duplicate fragments.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // Paired with the unregister in onDestroy; the @Subscribe methods onEventMainShare and
        // onEvent only receive events while registered.
        EventBus.getDefault().register(this);
        bindView();
        checkExistedFragments();
        chackLaunchInfo();//启动屏
        getVersion();//自动更新版本
        initUserInfo();
        getMainRemind();
        checkOpenNum();
        checkRecordStatus();
        // Simulates a tap on the home tab, so the first screen goes through the same select, hide
        // and show path as a user click.
        ll_tab_menu_main.performClick();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume rather than once, because the static flag can change while
        // another screen (the recorder or Wi-Fi settings) is in front.
        if (Constant.CarRecordContant.bConnected) {
            iv_plus_record.setImageResource(R.drawable.icon_plus_record_yes);
        } else {
            iv_plus_record.setImageResource(R.drawable.icon_plus_record_no);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //绑定控件
    private void bindView() {
        // Loaded once and reused for every panel opening.
        mCloseRotateAnimation = AnimationUtils.loadAnimation(NewMainActivity.this, R.anim.close_rotate);
        ll_tab_menu_main = (LinearLayout) findViewById(R.id.ll_tab_menu_main);
        ll_tab_menu_find = (LinearLayout) findViewById(R.id.ll_tab_menu_find);
        ll_tab_menu_plus = (LinearLayout) findViewById(R.id.ll_tab_menu_plus);
        ll_tab_menu_message = (LinearLayout) findViewById(R.id.ll_tab_menu_message);
        ll_tab_menu_mine = (LinearLayout) findViewById(R.id.ll_tab_menu_mine);
        rl_plus_camera = (RelativeLayout) findViewById(R.id.rl_plus_camera);
        rl_plus_selete = (RelativeLayout) findViewById(R.id.rl_plus_selete);
        tv_tab_menu_main = (TextView) findViewById(R.id.tv_tab_menu_main);
        tv_tab_menu_find = (TextView) findViewById(R.id.tv_tab_menu_find);
        tv_tab_menu_message = (TextView) findViewById(R.id.tv_tab_menu_message);
        tv_tab_menu_mine = (TextView) findViewById(R.id.tv_tab_menu_mine);
        tv_plus_day = (TextView) findViewById(R.id.tv_plus_day);
        tv_plus_week = (TextView) findViewById(R.id.tv_plus_week);
        tv_plus_year = (TextView) findViewById(R.id.tv_plus_year);
        tv_plus_weather = (TextView) findViewById(R.id.tv_plus_weather);
        mPanelView = findViewById(R.id.panel);
        rl_mainpage = findViewById(R.id.rl_mainpage);
        iv_tab_menu_plus = (ImageView) findViewById(R.id.iv_tab_menu_plus);
        tab_menu_find_point = (ImageView) findViewById(R.id.tab_menu_find_point);
        tab_menu_message_point = (ImageView) findViewById(R.id.tab_menu_message_point);
        iv_plus_record = (ImageView) findViewById(R.id.iv_plus_record);

        BottomTab_close = (ImageView) findViewById(R.id.close);
        // Closing only hides the panel; its contents and touch listener stay in place for the next
        // time the plus tab opens it.
        BottomTab_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPanelView.setVisibility(View.GONE);
            }
        });


        //第一次进入，显示引导页
        iv_yindao = (ImageView) findViewById(R.id.iv_yindao);
        iv_yindao_top = (ImageView) findViewById(R.id.iv_yindao_top);
        iv_yindao_left = (ImageView) findViewById(R.id.iv_yindao_left);
        iv_yindao_btn = (ImageView) findViewById(R.id.iv_yindao_btn);
        // A tap on the main guide image dismisses the whole overlay by hiding the clicked view and
        // the three companion images.
        iv_yindao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                iv_yindao_top.setVisibility(View.GONE);
                iv_yindao_left.setVisibility(View.GONE);
                iv_yindao_btn.setVisibility(View.GONE);
            }
        });

        // All tab and panel buttons share this activity's onClick, which dispatches on the view
        // id.
        iv_plus_record.setOnClickListener(this);
        ll_tab_menu_main.setOnClickListener(this);
        ll_tab_menu_find.setOnClickListener(this);
        ll_tab_menu_plus.setOnClickListener(this);
        ll_tab_menu_message.setOnClickListener(this);
        ll_tab_menu_mine.setOnClickListener(this);
        rl_plus_camera.setOnClickListener(this);
        rl_plus_selete.setOnClickListener(this);


        // Fills the panel's date block from the current time, formatted with the default locale.
        long time = System.currentTimeMillis();//Long格式的时间
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");//年月日
        // The pattern always ends in a two-digit day. For a value of the form yyyy/MM/dd, the last
        // two characters become the day label, and everything before them, including the trailing
        // slash, becomes the year/month label.
        String day = "" + sdf.format(date);
        // The full weekday name, which the default locale decides.
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");//星期
        String formattedTime = "" + sdf1.format(date);
        tv_plus_week.setText(formattedTime);
        tv_plus_day.setText(day.substring(day.length() - 2, day.length()));
        tv_plus_year.setText(day.substring(0, day.length() - 2));

    }

    /**
     * Clears the highlight on all four tab labels; each tab branch in onClick calls this before
     * highlighting its own label, so exactly one stays selected.
     */
    private void setSelected() {
        tv_tab_menu_main.setSelected(false);
        tv_tab_menu_find.setSelected(false);
        tv_tab_menu_message.setSelected(false);
        tv_tab_menu_mine.setSelected(false);
    }

    /**
     * 检测记录仪是否绑定，绑定有哪些记录仪
     */
    private void checkRecordStatus() {
        // The status message is stored as-is under "status" in the "userRecordInfo" preferences.
        // Failures are ignored, so a stale value from an earlier run can remain.
        HomepageApi.getRecordStatus(new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse baseHttpResponse) {
                if (baseHttpResponse.isSuccessfull()) {
                    SharedPreferences sp = getSharedPreferences("userRecordInfo", 0);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("status", baseHttpResponse.getMsg());
                    editor.commit();
                    Log.e("srp", baseHttpResponse.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {

            }
        });

        // The device list needs a user id, so it is requested only when logged in.
        if (DataManager.getInstance().isLogin()) {
            HomepageApi.getUserRecordList(DataManager.getInstance().getUserInfo().getUserid(),
                    new OnResponseListener<UserRecordListResponse>() {
                        @Override
                        public void onSuccess(UserRecordListResponse userRecordListResponse) {
                            if (userRecordListResponse.isSuccessfull()) {
                                // Builds a list of device ids with each id followed by ';'. Two
                                // devices A and B give "A;B;", and no devices give "", which is
                                // written explicitly so an older list is overwritten.
                                String list = "";
                                if (userRecordListResponse.getData().size() <= 0) {
                                    SharedPreferences sp = getSharedPreferences("userRecordInfo", 0);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("list", "");
                                    editor.commit();
                                    Log.e("srp", "无设备");
                                } else {
                                    for (int i = 0; i < userRecordListResponse.getData().size(); i++) {
                                        list = list + userRecordListResponse.getData().get(i).getDevice_id() + ";";
                                    }
                                    SharedPreferences sp = getSharedPreferences("userRecordInfo", 0);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("list", list);
                                    editor.commit();
                                    Log.e("srp", list);
                                }
                            } else {
                                // A response that is not successful, and a transport error, are
                                // both shown to the user as a toast; neither changes the stored
                                // list.
                                ToastUtil.showToast(NewMainActivity.this, userRecordListResponse.getMsg());
                            }
                        }

                        @Override
                        public void onError(ErrorType errorType, String errorMessage) {
                            ToastUtil.showToast(NewMainActivity.this, errorMessage);
                        }
                    });
        }
    }

    /**
     * After a configuration change or process restore, the fragment manager already holds the old
     * tab fragments. Recovering them by tag here lets addOrShowTabFragment show them instead of
     * adding second copies. A tag with no fragment leaves its field null.
     */
    private void checkExistedFragments() {
        FragmentManager fm = getSupportFragmentManager();
        ft = getSupportFragmentManager().beginTransaction();
        newMainTabFragment = (NewMainTabFragment) fm.findFragmentByTag(TAG_MAIN);
        mMessageTabFragment = (MessageTabFragment) fm.findFragmentByTag(TAG_SERVICE);
        mMineFragment = (MineTabFragment) fm.findFragmentByTag(TAG_MINE);
        mActivityTabFragment = (ActivityTabFragment) fm.findFragmentByTag(TAG_ACTIVITY);
    }

    /**
     * Hides every tab fragment created so far; the caller then shows one of them in the same
     * transaction, so the change commits as a single step.
     */
    private void hideTabFragments(FragmentTransaction ft) {
        if (newMainTabFragment != null) {
            ft.hide(newMainTabFragment);
        }
        if (mMessageTabFragment != null) {
            ft.hide(mMessageTabFragment);
        }
        if (mMineFragment != null) {
            ft.hide(mMineFragment);
        }
        if (mActivityTabFragment != null) {
            ft.hide(mActivityTabFragment);
        }
    }

    /**
     * Creates the tab's fragment on first use and adds it under its tag, or shows the existing
     * one. An id that matches none of the four tabs leaves the transaction unchanged.
     */
    private void addOrShowTabFragment(FragmentTransaction ft, int tabId) {
        if (tabId == R.id.ll_tab_menu_main) {
            //主页
            if (newMainTabFragment == null) {
                newMainTabFragment = NewMainTabFragment.newInstance();
                ft.add(R.id.fragment_container, newMainTabFragment, TAG_MAIN);
            } else {
                ft.show(newMainTabFragment);
            }
        } else if (tabId == R.id.ll_tab_menu_message) {
            //服务
            if (mMessageTabFragment == null) {
                mMessageTabFragment = MessageTabFragment.newInstance();
                ft.add(R.id.fragment_container, mMessageTabFragment, TAG_SERVICE);
            } else {
                ft.show(mMessageTabFragment);
            }
        } else if (tabId == R.id.ll_tab_menu_mine) {
            //我的
            if (mMineFragment == null) {
                mMineFragment = MineTabFragment.newInstance();
                ft.add(R.id.fragment_container, mMineFragment, TAG_MINE);
            } else {
                ft.show(mMineFragment);
            }
        } else if (tabId == R.id.ll_tab_menu_find) {
            if (mActivityTabFragment == null) {
                mActivityTabFragment = ActivityTabFragment.newInstance();
                ft.add(R.id.fragment_container, mActivityTabFragment, TAG_ACTIVITY);
            } else {
                ft.show(mActivityTabFragment);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_menu_main:
                setSelected();
                tv_tab_menu_main.setSelected(true);
                // Every tab switch uses a new transaction; a committed transaction cannot be
                // committed again.
                ft = getSupportFragmentManager().beginTransaction();
                hideTabFragments(ft);
                addOrShowTabFragment(ft, v.getId());
                ft.commit();
                break;
            case R.id.ll_tab_menu_find:
                setSelected();
                tv_tab_menu_find.setSelected(true);
                // Opening the find tab clears its badge; nothing in this class shows it again.
                tab_menu_find_point.setVisibility(View.GONE);
                ft = getSupportFragmentManager().beginTransaction();
                hideTabFragments(ft);
                addOrShowTabFragment(ft, v.getId());
                ft.commit();
                break;
            case R.id.ll_tab_menu_plus:
                mPanelView.setVisibility(View.VISIBLE);
                mPanelView.bringToFront();
                // Consuming every touch on the panel keeps taps from passing through to the tab
                // content behind it.
                mPanelView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                BottomTab_close.startAnimation(mCloseRotateAnimation);
                break;
            case R.id.ll_tab_menu_message:
                // The message tab needs a logged-in user; otherwise the method returns after
                // sending the user to login, and the current tab stays selected.
                if (!DataManager.getInstance().isLogin()) {
                    ToastUtil.showToast(this, R.string.please_login_first);
                    UiHelper.toLoginActivity(this);
                    return;
                } else {
                    // A second tap on the already-selected message tab refreshes it instead of
                    // switching. The label is only selected after the fragment has been created,
                    // so the field is set by then.
                    if (tv_tab_menu_message.isSelected()) {
                        mMessageTabFragment.onclickRefreshing();
                    }
                    setSelected();
                    tv_tab_menu_message.setSelected(true);
                    ft = getSupportFragmentManager().beginTransaction();
                    hideTabFragments(ft);
                    addOrShowTabFragment(ft, v.getId());
                    ft.commit();
                }

                break;
            case R.id.ll_tab_menu_mine:
                setSelected();
                tv_tab_menu_mine.setSelected(true);
                ft = getSupportFragmentManager().beginTransaction();
                hideTabFragments(ft);
                addOrShowTabFragment(ft, v.getId());
                ft.commit();
                break;
            case R.id.rl_plus_camera:
                // The camera and picker entries check login again here because the plus panel
                // itself opens without any login check.
                if (!DataManager.getInstance().isLogin()) {
                    ToastUtil.showToast(this, R.string.please_login_first);
                    UiHelper.toLoginActivity(this);
                    return;
                }
                UiHelper.toFactCameraActivity(this);
                break;
            case R.id.rl_plus_selete:
                if (!DataManager.getInstance().isLogin()) {
                    ToastUtil.showToast(this, R.string.please_login_first);
                    UiHelper.toLoginActivity(this);
                    return;
                }
                // The panel is hidden before the popup appears, so the popup is not shown over it.
                mPanelView.setVisibility(View.GONE);
                showPhotoMenu();
                break;
            case R.id.iv_plus_record:
                // When the recorder is connected, this opens the live view; otherwise it opens the
                // system Wi-Fi settings, presumably so the user can join the recorder's network.
                if (Constant.CarRecordContant.bConnected) {
                    Intent intent = new Intent(this, RecordLive.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                break;
            default:
                break;
        }
    }

    //初始化用户 信息
    private void initUserInfo() {
        // Profile fields are restored only when a non-empty nickname was saved. The other fields
        // are copied even if absent, in which case they are null.
        SharedPreferences sp = getSharedPreferences("userIdInfo", 0);
        if (sp.getString("nickname", null) != null && sp.getString("nickname", null).length() > 0) {
            UserIdInfo userIdInfo = new UserIdInfo();
            userIdInfo.setNickname(sp.getString("nickname", null));
            userIdInfo.setHeader_image(sp.getString("header_image", null));
            userIdInfo.setIs_authenticated(sp.getString("is_authenticated", null));
            userIdInfo.setProvinceid(sp.getString("provinceid", null));
            userIdInfo.setCityid(sp.getString("cityid", null));
            userIdInfo.setUsertype(sp.getString("user_type", null));
            DataManager.getInstance().setUserIdInfo(userIdInfo);
        }
    }

    /**
     * 首次显示引导页面 第一次进入，判断启动次数
     */
    private void checkOpenNum() {
        // The flag is written false before the guide is shown, so the overlay appears on the first
        // launch only, even if the app is closed before the user taps it.
        SharedPreferences preferences = getSharedPreferences("phone", MODE_PRIVATE);
        boolean isFirstIn = preferences.getBoolean("firststart", true);

        if (isFirstIn) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firststart", false);
            editor.commit();
            iv_yindao.setVisibility(View.VISIBLE);
            iv_yindao_top.setVisibility(View.VISIBLE);
            iv_yindao_left.setVisibility(View.VISIBLE);
            iv_yindao_btn.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 事件订阅者
     */
    @Subscribe
    public void onEventMainShare(EventMainShare eventMainShare) {
        // Type "1" shares a "Fact" item, and type "isClean" toggles the message badge, hiding it
        // when the id is "yes". Any other type shares a "Report" item; in both share cases the
        // event id is passed on.
        if (eventMainShare != null) {
            if (eventMainShare.gettype().equals("1")) {
                String comment_Type = "Fact";
                String mId = eventMainShare.getid();
                showShareDialog(comment_Type, mId);
            } else if (eventMainShare.gettype().equals("isClean")) {
                if (eventMainShare.getid().equals("yes")) {
                    tab_menu_message_point.setVisibility(View.GONE);
                } else {
                    tab_menu_message_point.setVisibility(View.VISIBLE);
                }
            } else {
                String comment_Type = "Report";
                String mId = eventMainShare.getid();
                showShareDialog(comment_Type, mId);
            }
        }
    }

    private void showShareDialog(String comment_Type, String mId) {
        // Any share dialog still attached under the "dialog" tag is removed in the same
        // transaction, so two never stack.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // For example, with type "Fact" and id "42" the link is the share host followed by
        // "/activity/content?type=Fact&id=42".
        String shareUrl = HostConfig.SHARE_PAGE + "/activity/content?type=" + comment_Type + "&id=" + mId;

        // Putting the transaction on the back stack lets the Back key dismiss the dialog by
        // popping it.
        ft.addToBackStack(null);
        ShareObj share = new ShareObj();
        share.setShareType(4);

        String description = "交通拍客";
        String shareTitle = "来自 交通拍客 的分享";
        String imageUrl = HostConfig.SHARE_PAGE + "/img/logo.png";

        share.setImageUrl(imageUrl);
        share.setUrl(shareUrl);
        share.setContent(description);
        share.setTitle(shareTitle);

        // The DialogFragment show call adds the dialog to this transaction and commits it.
        ShareOptionFragment.newInstance(share).show(ft, "dialog");
    }

    /**
     * 查询是否有未读消息
     */
    private void getMainRemind() {
        // Requested only when logged in. A successful answer shows the badge; a failed answer or
        // error leaves its visibility as it was.
        if (DataManager.getInstance().isLogin()) {
            HomepageApi.getMainRemind(DataManager.getInstance().getUserInfo().getUserid(), new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                    if (baseHttpResponse.isSuccessfull()) {
                        tab_menu_message_point.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {

                }
            });
        }

    }

    //从相册选择图片或视频
    public void showPhotoMenu() {
        // A new popup view and window are built on every call, and the field is reassigned, so the
        // listeners below always dismiss the newest one.
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.popwindow_datamenu, null);
        TextView pop_data_photo = (TextView) popupWindow.findViewById(R.id.pop_data_photo);
        TextView pop_data_video = (TextView) popupWindow.findViewById(R.id.pop_data_video);
        TextView pop_photo_cancel = (TextView) popupWindow.findViewById(R.id.pop_photo_cancel);
        pop_data_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked again when the photo option is chosen; either way the popup is
                // dismissed.
                if (!DataManager.getInstance().isLogin()) {
                    ToastUtil.showToast(NewMainActivity.this, R.string.please_login_first);
                    UiHelper.toLoginActivity(NewMainActivity.this);
                    photoMenu.dismiss();
                } else {
                    UiHelper.toPhotoSelectActivity(NewMainActivity.this);
                    photoMenu.dismiss();
                }
            }
        });
        pop_data_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video option does not check login itself; it dismisses the popup and opens
                // the video picker with type 1.
                photoMenu.dismiss();
                Intent intent = new Intent(NewMainActivity.this, VideoSelectActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        pop_photo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoMenu != null) {
                    photoMenu.dismiss();
                }
            }
        });
        // The last argument makes the popup focusable, which, together with the background set
        // below, lets Back and outside taps dismiss it.
        photoMenu = new PopupWindow(popupWindow, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        photoMenu.setTouchable(true);
        photoMenu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        // 设置弹出窗体的背景
        photoMenu.setBackgroundDrawable(dw);
        //弹框消失时恢复背景亮度
        photoMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //Popupwindow消失，屏幕变亮透明
                backgroundAlpha(1f);
            }
        });
        // A fresh copy of the activity layout serves only as the parent for positioning the popup
        // at the bottom centre.
        View view = getLayoutInflater().inflate(R.layout.activity_main_new, null);
        photoMenu.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the whole activity window while the popup is open; onDismiss restores full opacity.
        backgroundAlpha(0.5f);//透明
    }


    /**
     * 返回的处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled, and among them only the local-video
        // request code.
        if (resultCode == RESULT_OK) {
            if (data == null) return;
            if (requestCode == REQ_CODE_LOCAL_VIDEO) {
                BrokeObj obj = new BrokeObj();
                final Uri uri = data.getData();
                String path;
                // A file: URI already holds the path, so the thumbnail is made straight from it
                // and no duration is set.
                if (uri.getScheme().equals("file")) {
                    path = uri.getPath();
                    obj.setPhoto(false);
                    obj.setVideoPath(path);
                    obj.setPhotopath(FileUtil.getVideoThumb(path));
                } else {
                    // On API 19 and below, the content URI is queried directly for the file path
                    // and duration. If the query returns no row, the URI's own path is used and
                    // the duration is set to 0.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {//19
                        Cursor cursor = this.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null, null);

                        if (cursor != null && cursor.moveToNext()) {
                            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            obj.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                            obj.setVideoPath(path);
                            obj.setPhotopath(FileUtil.getVideoThumb(path));
                            obj.setPhoto(false);
                            cursor.close();
                        } else {
                            path = uri.getPath();
                            obj.setTime(0l);
                            obj.setPhoto(false);
                            obj.setVideoPath(path);
                            obj.setPhotopath(FileUtil.getVideoThumb(path));
                        }
                    } else {
                        // On newer versions the picked item is a document. Its document_id has the
                        // form "type:id", for example "video:123", and the part after the colon is
                        // the MediaStore row id.
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        String wholeID = "";
                        if (cursor.moveToFirst()) {
                            // The cursor is already on the first row; this repeated move does not
                            // change the result.
                            cursor.moveToFirst();
                            wholeID = cursor.getString(cursor
                                    .getColumnIndex("document_id"));
                            cursor.close();
                        }
                        // 过滤掉wholeID取得我们真正需要的
                        String id = wholeID.split(":")[1];
                        final String[] column = {
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.DURATION
                        };
                        String sel = MediaStore.Video.Media._ID + "=?";
                        // Looks up the path and duration of that row id in the shared video table.
                        // If no row matches, the object keeps no path and no duration.
                        Cursor cursor1 = getContentResolver()
                                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, column, sel,
                                        new String[]{id}, null);

                        if (cursor1.moveToFirst()) {
                            int columnIndex = cursor1.getColumnIndexOrThrow(column[0]);
                            path = cursor1.getString(columnIndex);
                            obj.setTime(cursor1.getLong(cursor1.getColumnIndexOrThrow(column[1])));
                            obj.setVideoPath(path);
                            obj.setPhotopath(FileUtil.getVideoThumb(path));
                            obj.setPhoto(false);
                        }
                        cursor1.close();
                    }
                }
                // The size is read from the stored video path, with 30 as the limit in the unit
                // chosen by the second argument; only a file within the limit is forwarded.
                if (FileSizeUtil.getFileOrFilesSize(obj.getVideoPath(), 3) > 30) {
                    ToastUtil.showToast(this, "视频不能长于60秒或大于30M，请重新选择");
                } else {
                    // The shared list is cleared so the publish screen gets exactly this one
                    // video.
                    mList.clear();
                    mList.add(obj);
                    startActivity(PublishFactActivity.class, mList);
                }
            }
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the activity's whole window, from 0.0 (transparent) to 1.0 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 版本检测
     */
    private void getVersion() {
        // The dialog exists before the request begins; dismissing it right away keeps it hidden
        // unless the server answer asks for it.
        dialog = new UpDateDialog(NewMainActivity.this);
        dialog.dismiss();
        // The installed version name is what the server compares; if it cannot be read, no check
        // is made.
        String code = CommUtil.getPackageVersionName(NewMainActivity.this);
        Log.e("code", code);
        if (code != null) {
            HomepageApi.getVersion(code, new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                    // Only codes "2" and "3" show the prompt, and in both the second button starts
                    // the download. Under "2" the first button puts back the raw message text
                    // before dismissing; under "3" it only dismisses. Errors are ignored.
                    switch (baseHttpResponse.getCode()) {
                        case "2":
                            dialog.show();
                            // The server text carries literal backslash-n sequences, so
                            // "line1\nline2" sent as text is turned into two real lines before
                            // display.
                            dialog.setMsg(baseHttpResponse.getContent().replace("\\n", "\n"));
                            dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {

                                @Override
                                public void factClick() {
                                    dialog.setMsg(baseHttpResponse.getContent());
                                    dialog.dismiss();
                                }

                                @Override
                                public void reportClick() {
                                    dialog.dismiss();
                                    downloadAPK();
                                }
                            });
                            break;
                        case "3":
                            dialog.show();
                            dialog.setMsg(baseHttpResponse.getContent().replace("\\n", "\n"));
                            dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {

                                @Override
                                public void factClick() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void reportClick() {
                                    dialog.dismiss();
                                    downloadAPK();
                                }
                            });
                            break;
                        default:
                            dialog.dismiss();
                            break;
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                }
            });
        }
    }

    /**
     * 下载更新
     */
    private void downloadAPK() {
        // The download location is fixed; the server's reply does not change it.
        String url = HostConfig.APK + "/app-release-2.2.8-01.apk";
        upLoadingDialog = new ProgressDialog(this);
        upLoadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        upLoadingDialog.setCancelable(false);
        upLoadingDialog.setCanceledOnTouchOutside(false);
        upLoadingDialog.setTitle("下载中");
        upLoadingDialog.setMessage("请稍候");
        // Configured but kept hidden; onLoading shows it once data starts to arrive.
        upLoadingDialog.dismiss();


        String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/";
        File launchImg = new File(rootpath);
        if (!launchImg.exists()) {
            launchImg.mkdirs();
        }
        // The package is downloaded under a .tmp name and renamed only after it completes, so an
        // .apk file at this path is always a finished download. Files left over from an earlier
        // attempt are deleted first.
        final String imgTmp = rootpath + "jtpk-apk.tmp";
        final String imgJpg = rootpath + "jtpk-apk.apk";

        File tmp = new File(imgTmp);
        if (tmp.exists()) {
            tmp.delete();
        }
        File img = new File(imgJpg);
        if (img.exists()) {
            img.delete();
        }


        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, imgTmp, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                upLoadingDialog.dismiss();
                String path = responseInfo.result.getAbsolutePath();
                File resultFile = responseInfo.result;
                // Swaps the extension, for example ".../jtpk/jtpk-apk.tmp" becomes
                // ".../jtpk/jtpk-apk.apk"; replace acts on every ".tmp" in the path, not only the
                // suffix.
                String sppath = path.replace(".tmp", ".apk");
                resultFile.renameTo(new File(sppath));
                // The installer opens only for a package with this app's name and the same signing
                // certificates; any other file is deleted and nothing is launched.
                if (!isSignedLikeThisApp(sppath)) {
                    new File(sppath).delete();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Hands the file to the system package installer through its archive MIME type.
                intent.setDataAndType(Uri.fromFile(new File(sppath)), "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                upLoadingDialog.dismiss();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Called repeatedly during the download. Each call updates max and progress, and
                // showing a dialog that is already visible has no further effect.
                upLoadingDialog.setMax((int) total);
                upLoadingDialog.setProgress((int) current);
                upLoadingDialog.show();
            }
        });
    }


    /**
     * Returns true only when the archive can be parsed, carries at least one signature, declares
     * this app's package name, and its signature array equals the installed app's, element by
     * element and in order. If the package lookup fails, it returns false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 下载启动屏图片
     */
    private void chackLaunchInfo() {
        // Only the first launch entry is used; its image is downloaded, and its id, web link and
        // order value are saved to the "launch" preferences. Errors are ignored, so the previous
        // values stay.
        HomepageApi.getLaunchInfo(new OnResponseListener<LaunchInfo>() {
            @Override
            public void onSuccess(LaunchInfo launchInfo) {
                downLoadLaunch(launchInfo.getData().get(0).getImg_url());
                SharedPreferences sp = getSharedPreferences("launch", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("id", launchInfo.getData().get(0).getId());
                editor.putString("web_url", launchInfo.getData().get(0).getWeb_url());
                editor.putString("order_num", launchInfo.getData().get(0).getOrder_num());
                editor.commit();
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {

            }
        });
    }

    /**
     * launch 启动屏
     */
    private void downLoadLaunch(String url) {
        // Same pattern as the update download: the old files are removed, the image arrives as
        // launch.tmp, and it only becomes launch.jpg once the download succeeds.
        String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/launch/";
        File launchImg = new File(rootpath);
        if (!launchImg.exists()) {
            launchImg.mkdirs();
        }

        final String imgTmp = rootpath + "launch.tmp";
        final String imgJpg = rootpath + "launch.jpg";

        File tmp = new File(imgTmp);
        if (tmp.exists()) {
            tmp.delete();
        }
        File img = new File(imgJpg);
        if (img.exists()) {
            img.delete();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, imgTmp, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Renames the finished download, so a partly fetched image is never visible under
                // the .jpg name. A failed download leaves no launch image, because both old files
                // were deleted beforehand.
                String path = responseInfo.result.getAbsolutePath();
                File resultFile = responseInfo.result;
                String sppath = path.replace(".tmp", ".jpg");
                resultFile.renameTo(new File(sppath));
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /**
     * 订阅选择视频
     */
    @Subscribe
    public void onEvent(SelectVideoEvent event) {
        // Only events with id 1 are handled; the video's duration, path and a thumbnail built from
        // the path go into a new media object, just as onActivityResult builds one for a picked
        // file.
        if (event.getId() == 1) {
            Video data = event.getVideo();
            BrokeObj obj = new BrokeObj();
            obj.setTime(Long.valueOf(data.getDuration()));
            obj.setVideoPath(data.getPath());
            obj.setPhotopath(FileUtil.getVideoThumb(data.getPath()));
            obj.setPhoto(false);
            // Same 30 MB limit as a picked file. As with a picked file, the list holds exactly one
            // video when the publish screen opens.
            if (FileSizeUtil.getFileOrFilesSize(obj.getVideoPath(), 3) > 30) {
                ToastUtil.showToast(this, "视频不能长于60秒或大于30M，请重新选择");
                return;
            }
            mList.clear();
            mList.add((obj));
            startActivity(PublishFactActivity.class, mList);
        }
    }

}
