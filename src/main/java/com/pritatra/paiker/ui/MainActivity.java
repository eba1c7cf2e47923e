/*
 * Runs the app's main screen: four bottom-tab fragments in one container, plus an overlay panel of
 * up to six shortcut buttons opened from a plus button. onCreate reuses fragments the system
 * restored by tag and starts background requests for launch info, the version check and the
 * plus-button layout. It also shows iv_yindao on first start, rebuilds the cached UserIdInfo from
 * SharedPreferences, wires the panel, and selects the starting tab. Tab clicks go through
 * changeTab, which hides the other fragments and adds or shows the chosen one in a single
 * transaction. Weather text arrives as an EventBus event, and onResume re-checks the login session
 * and the tab extra of the current intent.
 */
package com.pritatra.paiker.ui;

import com.pritatra.paiker.global.HostConfig;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.DataHelper;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.LaunchInfo;
import com.pritatra.paiker.data.entity.PlusOrder;
import com.pritatra.paiker.data.entity.WeatherInfo;
import com.pritatra.paiker.data.entity.account.UserIdInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.response.PlusOrderResponse;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.domain.Sign;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.main.ActivityTabFragment;
import com.pritatra.paiker.ui.main.EventWeather;
import com.pritatra.paiker.ui.main.MainTabFragment;
import com.pritatra.paiker.ui.main.UpDateDialog;
import com.pritatra.paiker.ui.mine.MineTabFragment;
import com.pritatra.paiker.ui.service.ServiceTabFragment;
import com.pritatra.paiker.utils.CommUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kale.ui.view.BottomTabGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    /**
     * Tags passed to ft.add; checkExistedFragments looks fragments up by these same strings after
     * the activity is recreated, so the two places must stay in sync.
     */
    private static final String TAG_MAIN = "main";
    private static final String TAG_SERVICE = "service";
    private static final String TAG_MINE = "mine";
    private static final String TAG_ACTIVITY = "activity";

    /**
     * Used both as the saved-state key, where it holds a tab view id, and as an intent extra,
     * where onResume compares it with the plain value 2.
     */
    public static final String EXTRA_KEY_TAB_ID = "tab_id";

    @ViewInject(R.id.iv_yindao)
    private ImageView iv_yindao;

    @ViewInject(R.id.BottomTabGroup_Bottom_Tab)
    private BottomTabGroup mTabGroup;

    @ViewInject(R.id.RelativeLayout_Main_Content)
    private RelativeLayout mLayoutContent;

    @ViewInject(R.id.panel)
    private View mPanelView;

    /**
     * 是否跳到登录界面
     */
    private boolean mJump2Login = false;

    /**
     * View id of the selected tab, or 0 before the first changeTab call; changeTab treats any
     * value <= 0 as no tab selected yet.
     */
    private int mCurrTabId;
    private MainTabFragment mMainFragment;
    private ServiceTabFragment mServiceFragment;
    private MineTabFragment mMineFragment;
    private ActivityTabFragment mActivityTabFragment;

    public static final String TOURIST_TAG = "TOURIST";
    /**
     * Static, so its value outlives this activity instance; it is set only in onCreate, and only
     * to true.
     */
    public static boolean isTouris = false;

    @ViewInject(R.id.BottomTab_Plus)
    private ImageButton BottomTab_Plus;
    @ViewInject(R.id.close)
    private ImageView BottomTab_close;
    private ProgressDialog upLoadingDialog;
    private Animation mButtonInAnimation;
    private Animation mButtonOutAnimation;
    private Animation mCloseRotateAnimation;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private UserInfo userInfo;
    private List<PlusOrder> mPlusOrderList;
    private TextView tv_plus_weather;
    /**
     * Six panel slots. getPlusOrder indexes them by order_num - 1, so order_num "1" fills slot 0.
     * initViewAdd gives only the first four a default tag and a click listener.
     */
    private TextView[] mPlusTv = new TextView[6];
    @ViewInject(R.id.rl_mainpage)
    private View rl_mainpage;
    private UpDateDialog dialog;

    /**
     * Loads the three panel animations. The panel itself is hidden only when the out animation
     * ends, so the buttons stay visible while they animate away.
     */
    private void initAnimation() {
        mButtonInAnimation = AnimationUtils.loadAnimation(this, R.anim.button_in);
        mButtonOutAnimation = AnimationUtils.loadAnimation(this, R.anim.button_out);
        mCloseRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.close_rotate);

        mButtonOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {}

            @Override
            public void onAnimationRepeat(Animation arg0) {}

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Swaps back to rl_mainpage, undoing what the plus button's click handler did.
                mPanelView.setVisibility(View.GONE);
                rl_mainpage.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any weather event can arrive and unregistered in onDestroy; onEvent
        // writes to tv_plus_weather, which initViewAdd assigns later in this method.
        EventBus.getDefault().register(this);//订阅事件

        // Must run before changeTab. Otherwise, after recreation, addOrShowTabFragment would find
        // null fields and add a second copy of a fragment the system already restored.
        checkExistedFragments();
        // Both calls only start requests; their results are handled in callbacks and do not block
        // onCreate.
        chackLaunchInfo();
        getVersion();
        preferences = getSharedPreferences("phone", MODE_PRIVATE);
        // The default of true makes the first launch show iv_yindao. The flag is written false at
        // once, so the image appears only on that launch even if it is never tapped.
        if (preferences.getBoolean("firststart", true)) {
            editor = preferences.edit();
            editor.putBoolean("firststart", false);
            editor.commit();
            iv_yindao.setVisibility(View.VISIBLE);
        }
        SharedPreferences sp = getSharedPreferences("userIdInfo", MODE_PRIVATE);
        // A non-empty nickname is the only condition for rebuilding the cached UserIdInfo; the
        // other four fields are copied even when they are null.
        if (sp.getString("nickname", null) != null&& sp.getString("nickname", null).length() > 0) {
            UserIdInfo userIdInfo = new UserIdInfo();
            userIdInfo.setNickname(sp.getString("nickname", null));
            userIdInfo.setHeader_image(sp.getString("header_image", null));
            userIdInfo.setIs_authenticated(sp.getString("is_authenticated", null));
            userIdInfo.setProvinceid(sp.getString("provinceid", null));
            userIdInfo.setCityid(sp.getString("cityid", null));
            DataManager.getInstance().setUserIdInfo(userIdInfo);
        }

        iv_yindao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        // This only sends the request; the callback writes into mPlusTv slots, which initViewAdd
        // assigns on the next line.
        getPlusOrder();
        initViewAdd();
        // isTouris becomes true only when the extra is exactly "tour"; any other value leaves the
        // static flag as it was.
        if (getIntent().getStringExtra(TOURIST_TAG) != null) {
            if (getIntent().getStringExtra(TOURIST_TAG).equals("tour")) {
                isTouris = true;
            }
        }
        // With no saved state tabId stays 0, and changeTab maps 0 to the main page tab. After
        // recreation it is the view id stored by onSaveInstanceState.
        int tabId = 0;
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getInt(EXTRA_KEY_TAB_ID);
        }
        changeTab(tabId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the view id, not a tab index, so onCreate can hand it straight to changeTab.
        outState.putInt(EXTRA_KEY_TAB_ID, mCurrTabId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. It is a no-op when nobody is logged in, and it also refreshes the
        // userInfo field that plus_click reads.
        checkSign();
        // Because onNewIntent calls setIntent, a new intent with tab_id 2 delivered to this
        // running instance is seen here and opens the Mine tab.
        if (getIntent() != null && getIntent().getIntExtra(EXTRA_KEY_TAB_ID, 0) == 2) {
            changeTab(R.id.BottomTab_Main_Mine);//跳到我的页面
        }
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
        EventBus.getDefault().unregister(this);//取消事件订阅
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the first intent and onResume would ignore
        // newly delivered tab_id extras.
        setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void checkExistedFragments() {
        // Each field stays null when no fragment with that tag exists, and null is what
        // addOrShowTabFragment uses to decide to create one.
        FragmentManager fm = getSupportFragmentManager();
        mMainFragment = (MainTabFragment) fm.findFragmentByTag(TAG_MAIN);
        mServiceFragment = (ServiceTabFragment) fm.findFragmentByTag(TAG_SERVICE);
        mMineFragment = (MineTabFragment) fm.findFragmentByTag(TAG_MINE);
        mActivityTabFragment = (ActivityTabFragment) fm.findFragmentByTag(TAG_ACTIVITY);
    }

    /**
     * Bound to the tab group's checked-change listener through the xUtils Event annotation; it
     * clears mJump2Login and delegates to changeTab.
     */
    @Event(type = BottomTabGroup.OnCheckedChangeListener.class, value = R.id.BottomTabGroup_Bottom_Tab)
    private void onTabChanged(BottomTabGroup tabGroup, int checkId) {
        mJump2Login = false;
        changeTab(checkId);
    }

    /**
     * Does nothing when the requested tab is already selected. For example, if mCurrTabId is the
     * Mine id and Mine is requested, the method returns. When mCurrTabId is 0, or the id differs,
     * the transaction runs, and a tabId of 0 or below becomes the main page.
     */
    private void changeTab(int tabId) {
        if (mCurrTabId <= 0 || mCurrTabId != tabId) {
            if (tabId <= 0) {
                tabId = R.id.BottomTab_Main_Page;

            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            hideTabFragments(ft, tabId);
            addOrShowTabFragment(ft, tabId);
            // commitAllowingStateLoss lets the switch go through even when it is called after the
            // state has been saved (for example from onResume paths), at the cost of that change
            // possibly not being restored.
            ft.commitAllowingStateLoss();

            // Keeps the bottom bar's checked item in line with the fragment shown when the switch
            // did not come from a tab click, such as from onCreate or onResume.
            mTabGroup.check(tabId);
            mCurrTabId = tabId;
        }
    }

    /**
     * @param exclusiveTabId 不隐藏的Fragment
     */
    private void hideTabFragments(FragmentTransaction ft, int exclusiveTabId) {
        // Hides every created fragment except the one for exclusiveTabId; fragments not yet
        // created (still null) are skipped.
        if (exclusiveTabId != R.id.BottomTab_Main_Page) {
            if (mMainFragment != null) {
                ft.hide(mMainFragment);
            }
        }
        if (exclusiveTabId != R.id.BottomTab_Main_Service) {
            if (mServiceFragment != null) {
                ft.hide(mServiceFragment);
            }
        }
        if (exclusiveTabId != R.id.BottomTab_Main_Mine) {
            if (mMineFragment != null) {
                ft.hide(mMineFragment);
            }
        }
        if (exclusiveTabId != R.id.BottomTab_Main_Activity) {
            if (mActivityTabFragment != null) {
                ft.hide(mActivityTabFragment);
            }
        }
    }

    /**
     * Creates a tab's fragment lazily on its first selection, adding it under its tag, and only
     * shows it on later selections. An id matching none of the four tabs changes nothing.
     */
    private void addOrShowTabFragment(FragmentTransaction ft, int tabId) {
        if (tabId == R.id.BottomTab_Main_Page) {
            if (mMainFragment == null) {
                mMainFragment = MainTabFragment.newInstance();
                ft.add(R.id.FrameLayout_Main, mMainFragment, TAG_MAIN);
            } else {
                ft.show(mMainFragment);
            }
        } else if (tabId == R.id.BottomTab_Main_Service) {
            if (mServiceFragment == null) {
                mServiceFragment = ServiceTabFragment.newInstance();
                ft.add(R.id.FrameLayout_Main, mServiceFragment, TAG_SERVICE);
            } else {
                ft.show(mServiceFragment);
            }
        } else if (tabId == R.id.BottomTab_Main_Mine) {
            if (mMineFragment == null) {
                mMineFragment = MineTabFragment.newInstance();
                ft.add(R.id.FrameLayout_Main, mMineFragment, TAG_MINE);
            } else {
                ft.show(mMineFragment);
            }
        } else if (tabId == R.id.BottomTab_Main_Activity) {
            if (mActivityTabFragment == null) {
                mActivityTabFragment = ActivityTabFragment.newInstance();
                ft.add(R.id.FrameLayout_Main, mActivityTabFragment, TAG_ACTIVITY);
            } else {
                ft.show(mActivityTabFragment);
            }
        }
    }

    /**
     * Asks the server whether the logged-in session is still valid; network errors are ignored.
     */
    private void checkSign() {
        if (DataManager.getInstance().isLogin()) {
            userInfo = DataManager.getInstance().getUserInfo();
            AccountApi.checkSign(userInfo.getUserid(), new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse response) {
                    // Status "405" forces a logout: the server message is shown, local login data
                    // is cleared, auto-login is turned off, and the login screen opens.
                    if (response != null && "405".equals(response.getStatus_code())) {
                        ToastUtil.showToast(MainActivity.this, response.getMsg());
                        DataHelper.clearDataWhenLoginout(MainActivity.this);
                        CommSp.setAutoLogin(MainActivity.this, false);
                        UiHelper.toLoginActivity(MainActivity.this);
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {}
            });
        }
    }

    /**
     * plus展开
     */
    public void getPlusOrder() {
        // Lays out the plus panel from the server list. Each entry's id selects the label, icon
        // and tag, and its order_num selects the slot. Failures leave the defaults set in
        // initViewAdd.
        HomepageApi.getPlusBtn(new OnResponseListener<PlusOrderResponse>() {
            @Override
            public void onSuccess(PlusOrderResponse plusOrderResponse) {
                if (plusOrderResponse.isSuccessfull()) {
                    mPlusOrderList = plusOrderResponse.getData();
                    // For lists of more than three entries, hides the unused slots counting down
                    // from the last. Size 4 runs i = 1..2 and hides slots 5 and 4; size 6 hides
                    // nothing. With three or fewer entries no slot is hidden here.
                    if(mPlusOrderList.size()>3){
                        for(int i=1;i<=6-mPlusOrderList.size();i++){
                            mPlusTv[6-i].setVisibility(View.INVISIBLE);
                        }
                    }
                    // An entry whose id is not "1" to "4" is skipped. An order_num outside "1" to
                    // "6", or one that is not numeric, makes the index or parse fail.
                    for (int i = 0; i < mPlusOrderList.size(); i++) {
                        if (mPlusOrderList.get(i).getId().equals("3")) {
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setText("签到");
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setVisibility(View.VISIBLE);
                            Drawable drawable = getResources().getDrawable(R.drawable.plus_sign);
                            // setCompoundDrawables needs bounds set beforehand, unlike
                            // setCompoundDrawablesWithIntrinsicBounds; without setBounds the icon
                            // would not be drawn.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setCompoundDrawables(null, drawable, null, null);
                            // This tag, not the label text, is what plus_click switches on, so it
                            // replaces whatever default tag initViewAdd gave the slot.
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setTag("sign");
                        } else if (mPlusOrderList.get(i).getId().equals("2")) {
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setText("有奖举报");
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setVisibility(View.VISIBLE);
                            Drawable drawable = getResources().getDrawable(R.drawable.plus_report);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setCompoundDrawables(null, drawable, null, null);
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setTag("report");
                        } else if (mPlusOrderList.get(i).getId().equals("1")) {
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setText("爆料");
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setVisibility(View.VISIBLE);
                            Drawable drawable = getResources().getDrawable(R.drawable.plus_fact);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setCompoundDrawables(null, drawable, null, null);
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setTag("fact");
                        } else if (mPlusOrderList.get(i).getId().equals("4")) {
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setText("违章查询");
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setVisibility(View.VISIBLE);
                            Drawable drawable = getResources().getDrawable(R.drawable.plus_inquire);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setCompoundDrawables(null, drawable, null, null);
                            mPlusTv[Integer.parseInt(mPlusOrderList.get(i).getOrder_num()) - 1].setTag("inquire");
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {

            }
        });
    }

    /**
     * Fills the panel's date and weekday fields, binds the six slots, and wires the open and close
     * buttons. It must run before any panel click, because the handlers use the animations created
     * by initAnimation.
     */
    public void initViewAdd() {
        initAnimation();
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // The formatted string has the form yyyy/MM/dd, so the last two characters are the day.
        // The remainder, yyyy/MM/ including its trailing slash, goes into tv_plus_year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String d1 = "" + sdf.format(date);
        // "EEEE" gives the full weekday name in the device's default locale.
        SimpleDateFormat weekDay = new SimpleDateFormat("EEEE");
        String weekday = "" + weekDay.format(date);
        TextView tv_plus_week = (TextView) findViewById(R.id.tv_plus_week);
        TextView tv_plus_year = (TextView) findViewById(R.id.tv_plus_year);
        TextView tv_plus_day = (TextView) findViewById(R.id.tv_plus_day);
        tv_plus_week.setText(weekday);
        tv_plus_day.setText(d1.substring(d1.length() - 2, d1.length()));
        tv_plus_year.setText(d1.substring(0, d1.length() - 2));

        tv_plus_weather = (TextView) findViewById(R.id.tv_plus_weather);

        mPlusTv[0] = (TextView) findViewById(R.id.tv_plus_1);
        mPlusTv[1] = (TextView) findViewById(R.id.tv_plus_2);
        mPlusTv[2] = (TextView) findViewById(R.id.tv_plus_3);
        mPlusTv[3] = (TextView) findViewById(R.id.tv_plus_4);
        mPlusTv[4] = (TextView) findViewById(R.id.tv_plus_5);
        mPlusTv[5] = (TextView) findViewById(R.id.tv_plus_6);

        // Default tags, used until getPlusOrder's callback assigns tags by order_num; slots 4 and
        // 5 get no tag or listener here.
        mPlusTv[0].setTag("sign");
        mPlusTv[1].setTag("report");
        mPlusTv[2].setTag("fact");
        mPlusTv[3].setTag("inquire");

        mPlusTv[0].setOnClickListener(new plus_click());
        mPlusTv[1].setOnClickListener(new plus_click());
        mPlusTv[2].setOnClickListener(new plus_click());
        mPlusTv[3].setOnClickListener(new plus_click());

        // Opens the panel. bringToFront places it above sibling views, rl_mainpage is hidden, and
        // the four first slots and the close icon are animated in.
        BottomTab_Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPanelView.setVisibility(View.VISIBLE);
                mPanelView.bringToFront();
                rl_mainpage.setVisibility(View.GONE);

                mPlusTv[0].startAnimation(mButtonInAnimation);
                mPlusTv[1].startAnimation(mButtonInAnimation);
                mPlusTv[2].startAnimation(mButtonInAnimation);
                mPlusTv[3].startAnimation(mButtonInAnimation);
                BottomTab_close.startAnimation(mCloseRotateAnimation);
            }
        });
        // Only starts the out animation; the panel is hidden by that animation's end listener in
        // initAnimation.
        BottomTab_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlusTv[0].startAnimation(mButtonOutAnimation);
                mPlusTv[1].startAnimation(mButtonOutAnimation);
                mPlusTv[2].startAnimation(mButtonOutAnimation);
                mPlusTv[3].startAnimation(mButtonOutAnimation);
            }
        });
    }

    /**
     * Called through EventBus. An empty or null city name sends no request.
     */
    @Subscribe
    public void onEvent(EventWeather weather) {
        if (weather.getCity() != null && weather.getCity().length() > 0) {
            String httpUrl = HostConfig.APP_HOST + "/v0/WeatherService";
            // Drops the last character of the city name before sending. For a three-character
            // name, only the first two characters are sent.
            String httpArg = "cityname=" + weather.getCity().substring(0,weather.getCity().length()-1);
            httpUrl = httpUrl + "?" + httpArg;
            HomepageApi.getWeather(httpUrl, new OnResponseListener<WeatherInfo>() {
                @Override
                public void onSuccess(WeatherInfo weatherInfo) {
                    // errNum 0 is treated as success; any other value leaves the current weather
                    // text unchanged.
                    if (weatherInfo != null && weatherInfo.getErrNum() == 0) {
                        tv_plus_weather.setText(weatherInfo.getRetData().getCity() + ":" + weatherInfo.getRetData().getWeather() + weatherInfo.getRetData().getTemp() + "℃");
                    }
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {

                }
            });
        }
    }

    /**
     * Downloads the given URL into launch.tmp under the app's external-storage folder and renames
     * it to launch.jpg on success. Both older files are deleted first, so no launch.jpg exists
     * until a download completes, and a failed download leaves none.
     */
    private void downLoadVideo(String imgurl) {
        String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/launch/";
        File launchImg = new File(rootpath);
        if (launchImg.exists() == false) {
            launchImg.mkdirs();
        }
        String imgTmp = rootpath + "launch.tmp";
        String imgJpg = rootpath + "launch.jpg";

        File tmp = new File(imgTmp);
        if (tmp.exists()) {
            tmp.delete();
        }

        File img = new File(imgJpg);
        if (img.exists()) {
            img.delete();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(imgurl, imgTmp, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                String path = responseInfo.result.getAbsolutePath();
                File resultFile = responseInfo.result;
                // Only the file extension changes; the renamed file stays in the same folder as
                // the temporary one.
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
     * Sends the installed version name to the server. Code "2" or "3" shows the update dialog with
     * the server text, where a literal backslash-n becomes a line break; any other code keeps the
     * dialog hidden.
     */
    private void getVersion() {
        dialog = new UpDateDialog(this);
        dialog.dismiss();
        String version = CommUtil.getPackageVersionName(this);
        Log.e("code", version);
        if (version != null) {
            HomepageApi.getVersion(version, new OnResponseListener<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                    String code = baseHttpResponse.getCode();
                    switch (code) {
                        case "2":
                            dialog.show();
                            dialog.setMsg(baseHttpResponse.getContent().replace("\\n", "\n"));
                            // In both cases, factClick closes the dialog, and reportClick closes
                            // it and starts downloadAPK.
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
     * Downloads the APK into jtpk-apk.tmp, renames it to jtpk-apk.apk, and opens it with the
     * package-archive MIME type so the system installer handles it. Old files are deleted first.
     */
    private void downloadAPK() {
        String imgurl = HostConfig.APP_HOST + "/jtpk-release-2.2.8-01.apk";
        upLoadingDialog = new ProgressDialog(this);
        upLoadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The progress dialog cannot be cancelled by the user; it closes only from the download's
        // success or failure callback.
        upLoadingDialog.setCancelable(false);
        upLoadingDialog.setCanceledOnTouchOutside(false);
        upLoadingDialog.setTitle("下载中");
        upLoadingDialog.setMessage("请稍后");
        upLoadingDialog.dismiss();
        String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/";
        File launchImg = new File(rootpath);
        if (launchImg.exists() == false) {
            launchImg.mkdirs();
        }
        String imgTmp = rootpath + "jtpk-apk.tmp";
        String imgJpg = rootpath + "jtpk-apk.apk";

        File tmp = new File(imgTmp);
        if (tmp.exists()) {
            tmp.delete();
        }

        File img = new File(imgJpg);
        if (img.exists()) {
            img.delete();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(imgurl, imgTmp, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                upLoadingDialog.dismiss();
                String path = responseInfo.result.getAbsolutePath();
                File resultFile = responseInfo.result;
                String sppath = path.replace(".tmp", ".apk");
                resultFile.renameTo(new File(sppath));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(sppath)), "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                upLoadingDialog.dismiss();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Each progress callback updates the dialog and calls show, so the dialog first
                // appears once bytes start arriving; total and current are cast to int for the
                // dialog's API.
                upLoadingDialog.setMax((int) total);
                upLoadingDialog.setProgress((int) current);
                upLoadingDialog.show();
            }
        });


    }

    /**
     * Uses only the first entry of the response. It starts the image download and stores that
     * entry's id, web_url and order_num in the "launch" preferences, and errors are ignored.
     */
    private void chackLaunchInfo() {
        HomepageApi.getLaunchInfo(new OnResponseListener<LaunchInfo>() {
            @Override
            public void onSuccess(LaunchInfo launchInfo) {
                downLoadVideo(launchInfo.getData().get(0).getImg_url());
                SharedPreferences sp = getSharedPreferences("launch", MODE_PRIVATE);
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
     * Dispatches a panel slot click on the slot's String tag. Every action except sign needs a
     * login and otherwise opens the login screen, and a view without a tag cannot go through the
     * switch.
     */
    public class plus_click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            switch (tag) {
                case "sign":
                    if (DataManager.getInstance().isLogin()) {
                        // userInfo is the value checkSign cached in onResume; an is_signed of 0
                        // sends the sign request, and any other value only shows the
                        // already-signed toast.
                        if (userInfo.getIs_signed() == 0) {
                            String userId = DataManager.getInstance().getUserInfo().getUserid();
                            String url = ApiConstants.URL_USER_QIANDAO.replace(ApiConstants.USER_ID, userId);
                            HomepageApi.sign(url, new OnResponseListener<Sign>() {
                                @Override
                                public void onSuccess(Sign sign) {
                                    // Status "480" means the server already had a sign-in for
                                    // today. Both branches change the clicked slot's label to the
                                    // signed text; only the toast differs.
                                    if (sign.status_code.equals("480")) {
                                        ToastUtil.showToast(MainActivity.this, "今日已签到");
                                        ((TextView) v).setText("已签到");
                                    } else {
                                        ToastUtil.showToast(MainActivity.this, "签到成功");
                                        ((TextView) v).setText("已签到");
                                    }
                                }

                                @Override
                                public void onError(ErrorType errorType, String errorMessage) {

                                }
                            });
                        } else {
                            ToastUtil.showToast(MainActivity.this, "今日已签到");
                        }
                    } else {
                        if (!DataManager.getInstance().isLogin()) {
                            ToastUtil.showToast(MainActivity.this, "您尚未登录，请在登录后签到");
                            UiHelper.toLoginActivity(MainActivity.this);
                        }
                    }
                    break;
                case "report":
                    // The report, fact and inquire cases share this pattern: without a login, show
                    // please_login_first and open the login screen; otherwise open that feature's
                    // screen.
                    if (!DataManager.getInstance().isLogin()) {
                        ToastUtil.showToast(MainActivity.this, R.string.please_login_first);
                        UiHelper.toLoginActivity(MainActivity.this);
                    } else {
                        UiHelper.toReportCameraActivity(MainActivity.this);
                    }
                    break;
                case "fact":
                    if (!DataManager.getInstance().isLogin()) {
                        ToastUtil.showToast(MainActivity.this, R.string.please_login_first);
                        UiHelper.toLoginActivity(MainActivity.this);
                    } else {
                        UiHelper.toFactCameraActivity(MainActivity.this);
                    }
                    break;
                case "inquire":
                    if (!DataManager.getInstance().isLogin()) {
                        ToastUtil.showToast(MainActivity.this, R.string.please_login_first);
                        UiHelper.toLoginActivity(MainActivity.this);
                    } else {
                        UiHelper.toInquireActivity(MainActivity.this);
                    }
                    break;
            }
        }
    }
}
