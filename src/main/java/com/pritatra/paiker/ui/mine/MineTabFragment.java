/*
 * Shows the user's profile tab: avatar, nickname, counts, region, verification state, a tag icon
 * and seven option rows that open other screens or send logged-out users to login. onViewCreated
 * and onStart both branch on DataManager's login flag, so initViews can run more than once for the
 * same view. initViews reads the cached UserIdInfo, turns its province and city codes into names
 * using the area table parsed from the area.json asset, then calls getUserInfo to fetch fresh
 * data, store it through UserInfoDao and DataManager, and refresh the counts, verification state
 * and tag. onResume checks the session with the server through checkSign. For logged-in users a
 * Baidu LocationClient feeds MyLocationListener, which writes the latest coordinates and city into
 * CommSp.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.DataHelper;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.db.database.UserInfoDao;
import com.pritatra.paiker.data.entity.AreaEntity;
import com.pritatra.paiker.data.entity.Province_City_Entuty;
import com.pritatra.paiker.data.entity.account.UserIdInfo;
import com.pritatra.paiker.data.entity.account.UserResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.event.CitySelectEvent;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.utils.WiFiConntectUtils;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.pritatra.paiker.widget.OptionItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_mine_tab)
public class MineTabFragment extends BaseFragment {

    /**
     * Takes no arguments, because the fragment reads everything it shows from DataManager.
     */
    public static MineTabFragment newInstance() {
        return new MineTabFragment();
    }

    @ViewInject(R.id.Option_report)
    private OptionItemView mOptionReport;

    @ViewInject(R.id.Option_shop)
    private OptionItemView mOptionShop;

    @ViewInject(R.id.Option_Collection)
    private OptionItemView mOptionCollection;

    @ViewInject(R.id.Option_Wallet)
    private OptionItemView mOptionWallet;

    @ViewInject(R.id.Option_Setting)
    private OptionItemView mOptionSetting;

    @ViewInject(R.id.Option_help)
    private OptionItemView mOptionHelp;

    @ViewInject(R.id.Option_ScoreShop)
    private OptionItemView mOptionScoreShop;

    @ViewInject(R.id.RelativeLayout_Info)
    private RelativeLayout RelativeLayout_Info;

    @ViewInject(R.id.TextView_Auth)
    private TextView mTvAuth;

    @ViewInject(R.id.TextView_Fact_Count)
    private TextView mTvFactCount;

    @ViewInject(R.id.TextView_Attent_Count)
    private TextView mTvAttentCount;

    @ViewInject(R.id.TextView_Fans_Count)
    private TextView mTvFansCount;

    @ViewInject(R.id.TextView_Addr)
    private TextView mTvAddr;

    @ViewInject(R.id.TextView_Nickname)
    private TextView mTvNickname;

    @ViewInject(R.id.CircleAvatarView_User)
    private CircleAvatarView mAvatarUser;

    @ViewInject(R.id.iv_tag)
    private ImageView iv_tag;

    @ViewInject(R.id.iv_mine_vip)
    private ImageView iv_mine_vip;

    @ViewInject(R.id.iv_authenticate)
    private ImageView iv_authenticate;

    View vMasker;

    private Context mContext = getContext();

    /**
     * The default avatar is used for an empty URI, a failed load and while loading, so the avatar
     * view is not left blank. Loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_avatar)
            .showImageOnFail(R.drawable.ic_default_avatar)
            .showImageOnLoading(R.drawable.ic_default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Read from CommSp in getUserInfo and set on the freshly fetched UserInfo before it is stored,
     * so the saved record keeps the current token.
     */
    private String token;
    /**
     * Passed to the report screen by both report entries. No code in this class assigns it, so it
     * stays empty.
     */
    private String awards = "";
    private String message_num;
    private Province_City_Entuty mProvince_city_entuty;
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<String> options2Items_01;
    private String areajson;
    /**
     * Area table parsed from area.json at the end of initViews. The region lookup earlier in
     * initViews uses whatever an earlier call left here.
     */
    private AreaEntity mAreaEntity;
    private String json;
    /**
     * These defaults are passed to the VIP screen until getUserInfo overwrites them with the
     * fetched values.
     */
    private String vip = "0";
    private String vip_end_date = "0";
    private LocationClient mLocationClient;
    /**
     * Registered with mLocationClient in initLoc.
     */
    private BDLocationListener mBDListener = new MyLocationListener();

    /**
     * Logged-in users get the full profile and location updates; other users get only the option
     * rows. onStart runs the same branch again, but initLoc is started only here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (DataManager.getInstance().isLogin()) {
            initViews();
            initLoc();
        } else {
            initViewsWithLogout();
        }
    }

    private void initViewsWithLogout() {
        ImageLoader.getInstance().displayImage("drawable://2130837684", mAvatarUser, mOptions);
        mOptionCollection.initType(OptionItemView.OptionStyle.ARROW, "收藏", R.drawable.ic_collection);
        mOptionReport.initType(OptionItemView.OptionStyle.ARROW, "我的举报", R.drawable.ic_mine_report);
        mOptionWallet.initType(OptionItemView.OptionStyle.ARROW, "钱包", R.drawable.ic_wallet);
        mOptionSetting.initType(OptionItemView.OptionStyle.ARROW, "设置", R.drawable.ic_setting);
        mOptionShop.initType(OptionItemView.OptionStyle.ARROW, "记录仪商城", R.drawable.ic_shop);
        mOptionScoreShop.initType(OptionItemView.OptionStyle.ARROW, "积分商城", R.drawable.ic_score);
        mOptionHelp.initType(OptionItemView.OptionStyle.ARROW, "帮助与反馈", R.drawable.ic_help);
        mTvAddr.setVisibility(View.GONE);
    }

    /**
     * Runs each time the tab becomes visible again, so a session ended on the server is noticed
     * without reopening the app.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkSign();
    }

    /**
     * Does nothing for logged-out users. On a "405" status_code it toasts the server message,
     * clears login data, turns off auto-login and then opens the launch activity, so the launch
     * screen finds no saved session. Any other status code, and any error, leaves the tab as it
     * is.
     */
    private void checkSign() {
        if (DataManager.getInstance().isLogin()) {

            UserInfo userInfo = DataManager.getInstance().getUserInfo();
            String user_id = userInfo.getUserid();
            AccountApi.checkSign(user_id, new OnResponseListener<BaseHttpResponse>() {
                        @Override
                        public void onSuccess(BaseHttpResponse baseHttpResponse) {
                            if (baseHttpResponse != null && "405".equals(baseHttpResponse.getStatus_code())) {
                                ToastUtil.showToast(getActivity(), baseHttpResponse.getMsg());
                                DataHelper.clearDataWhenLoginout(getActivity().getApplication());
                                CommSp.setAutoLogin(getActivity().getApplication(), false);
                                UiHelper.toLaunchActivity(getActivity());
                            }
                        }

                        @Override
                        public void onError(ErrorType errorType, String msg) {

                        }
                    }
            );
        }
    }


    /**
     * EventBus delivers this on the main thread when a city is chosen elsewhere. The chosen name
     * replaces the province and city text set by initViews and makes the address visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangeCity(CitySelectEvent event) {
        String cityName = event.getCityName();
        mTvAddr.setText(cityName);
        mTvAddr.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the option rows, shows the cached avatar, nickname and region, loads the area table,
     * and then starts the remote refresh through getUserInfo.
     */
    private void initViews() {

        mOptionCollection.initType(OptionItemView.OptionStyle.ARROW, "收藏", R.drawable.ic_collection);
        mOptionReport.initType(OptionItemView.OptionStyle.ARROW, "我的举报", R.drawable.ic_mine_report);
        mOptionWallet.initType(OptionItemView.OptionStyle.ARROW, "钱包", R.drawable.ic_wallet);
        mOptionSetting.initType(OptionItemView.OptionStyle.ARROW, "设置", R.drawable.ic_setting);
        mOptionShop.initType(OptionItemView.OptionStyle.ARROW, "记录仪商城", R.drawable.ic_shop);
        mOptionScoreShop.initType(OptionItemView.OptionStyle.ARROW, "积分商城", R.drawable.ic_score);
        mOptionHelp.initType(OptionItemView.OptionStyle.ARROW, "帮助与反馈", R.drawable.ic_help);

        final UserIdInfo mUserIdInfo = DataManager.getInstance().getUserIdInfo();
        // A new avatar is loaded only when the header image URL is non-empty; otherwise the view
        // keeps its current image.
        if (!mUserIdInfo.getHeader_image().equals("") && mUserIdInfo.getHeader_image().length() > 0) {
            ImageLoader.getInstance().displayImage(mUserIdInfo.getHeader_image(), mAvatarUser, mOptions);
        }
        mTvNickname.setText(mUserIdInfo.getNickname());

        // 城市
        if (mUserIdInfo.getProvinceid() != null && mUserIdInfo.getCityid() != null) {
            String mProvinceid = mUserIdInfo.getProvinceid();
            String mCityid = mUserIdInfo.getCityid();
            String temp = null;
            String temp2 = null;


            try {
                for (int j = 0; j < mAreaEntity.getData().size(); j++) {
                    if (mAreaEntity.getData().get(j).getCode().equals(mProvinceid)) {
                        temp = mAreaEntity.getData().get(j).getName();

                    }
                    if (mAreaEntity.getData().get(j).getCode().equals(mCityid)) {
                        temp2 = mAreaEntity.getData().get(j).getName();

                    }

                }
                if (temp != null && temp2 != null) {
                    mTvAddr.setText(temp + "  " + temp2);
                    mTvAddr.setVisibility(View.VISIBLE);
                } else {
                    mTvAddr.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                mTvAddr.setText("浙江  杭州");
                mTvAddr.setVisibility(View.VISIBLE);
            }

        }


        // Reads the whole asset as UTF-8 into one string. readLine drops line breaks, which the
        // JSON parser does not need. Gson then parses the string into mAreaEntity, which the
        // region lookup above uses on later calls. An IOException is printed and leaves the
        // previous mAreaEntity in place.
        try {
            InputStreamReader inputReader = new InputStreamReader(getActivity().getAssets().open("area.json"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder Result = new StringBuilder();
            while ((line = bufReader.readLine()) != null)
                Result.append(line);
            bufReader.close();
            inputReader.close();

            areajson = Result.toString();

            mAreaEntity = new Gson().fromJson(areajson, AreaEntity.class);


        } catch (IOException e) {
            e.printStackTrace();
        }

        // initViews is only called after a login check, so the else branch is the one normally
        // taken; it fetches the current user's data by id.
        if (!DataManager.getInstance().isLogin()) {
            ToastUtil.showToast(getContext(), R.string.please_login_first);
            UiHelper.toLoginActivity(getContext());
        } else {
            String userId = DataManager.getInstance().getUserInfo().getUserid();
            ApiConstants.URL_USER_ZILIAO.replace(ApiConstants.USER_ID, userId);
            if (DataManager.getInstance().isLogin()) {
                UserInfo info = DataManager.getInstance().getUserInfo();
                getUserInfo(info.getUserid());
            }
        }
    }

    // 从远程拉到最新用户信息并存储到本地
    private void getUserInfo(final String userId) {
        // Acts only on a successful response. The fetched UserInfo gets the saved token, replaces
        // the stored row by user id, becomes DataManager's current user, and is then displayed.
        // Errors leave the screen as it is.
        AccountApi.getNewUserInfo(userId, new OnResponseListener<UserResponse>() {
            @Override
            public void onSuccess(UserResponse userInfoHttpResponse) {
                if (userInfoHttpResponse.isSuccessfull()) {
                    UserInfo info = userInfoHttpResponse.getData();
                    try {
                        // A NullPointerException while reading the token is ignored, and token
                        // keeps its last value (null on first use).
                        token = CommSp.getToken(getContext());
                    } catch (NullPointerException e) {
                    }
                    info.setToken(token);
                    UserInfoDao dao = new UserInfoDao(getActivity());
                    int update = dao.updateUserInfoByUserId(info);
                    Log.e("More", "update = " + update);
                    DataManager.getInstance().setUserInfo(info);
                    // displayUserInfo calls getResources, which throws if the fragment is
                    // detached, so the display step runs only while the fragment is attached.
                    if (isAdded()) {
                        displayUserInfo();
                    }


                    // The user_type stored in the "userIdInfo" preferences takes priority over VIP
                    // status. "2" or "3" shows the cop icon; otherwise a vip value of 1 shows the
                    // VIP icon; otherwise the tag is hidden. A missing or empty user_type counts
                    // as "0". For example, user_type "3" with vip 1 shows the cop icon, and
                    // user_type "1" with vip 1 shows the VIP icon.
                    String usertype = "0";
                    vip = info.getVip() + "";
                    vip_end_date = info.getVip_end_date();
                    SharedPreferences sp = getActivity().getSharedPreferences("userIdInfo", Context.MODE_PRIVATE);
                    if (sp.getString("user_type", null) != null && sp.getString("user_type", null).length() > 0) {
                        usertype = sp.getString("user_type", null);
                    }
                    if (usertype.equals("2") || usertype.equals("3")) {
                        iv_tag.setVisibility(View.VISIBLE);
                        iv_tag.setImageResource(R.drawable.icon_cop);
                    } else if (info.getVip() == 1) {
                        iv_tag.setVisibility(View.VISIBLE);
                        iv_tag.setImageResource(R.drawable.icon_vip);

                    } else {
                        iv_tag.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onError(ErrorType errorType, String msg) {

            }
        });
    }

    /**
     * Makes the user current in DataManager only when save reports a positive row count. An
     * SQLException is printed and leaves DataManager unchanged.
     */
    private void processLoginResult(UserInfo info) {
        UserInfoDao userDao = new UserInfoDao(getActivity());
        try {
            int result = userDao.save(info);
            if (result > 0) {
                DataManager.getInstance().setUserInfo(info);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads from DataManager's current user, which getUserInfo has just replaced with the fetched
     * one.
     */
    private void displayUserInfo() {
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // 我的拍客数
        mTvFactCount.setText(userInfo.getPaikenum());
        mTvAttentCount.setText(userInfo.getAttentionnum());
        mTvFansCount.setText(userInfo.getFansnum());
        // 是否已签到
        userInfo.getIs_signed();

        // 是否已认证
        String isAuth = userInfo.getIs_authenticated();
        // "2" shows the verified text and badge and disables the label. "1" shows the unverified
        // text and keeps the label clickable, so onClick can open the verification editor. Any
        // other value shows the in-review text and disables the label.
        if (isAuth.equals("2")) {
            mTvAuth.setText("已认证");
            mTvAuth.setTextColor(getResources().getColor(R.color.new_main_chack));
            mTvAuth.setClickable(false);
            iv_authenticate.setVisibility(View.VISIBLE);
            mTvAuth.setEnabled(false);
        } else if (isAuth.equals("1")) {
            mTvAuth.setClickable(true);
            mTvAuth.setText("未认证");
            mTvAuth.setTextColor(getResources().getColor(R.color.new_title_gray));

            iv_authenticate.setVisibility(View.GONE);
        } else {
            mTvAuth.setClickable(false);
            mTvAuth.setText("认证中");
            mTvAuth.setTextColor(getResources().getColor(R.color.new_title_gray));

            iv_authenticate.setVisibility(View.GONE);
            mTvAuth.setEnabled(false);
        }
    }

    /**
     * Uses high-accuracy mode, bd09ll coordinates, and asks for the address and device direction,
     * so each BDLocation carries the city that MyLocationListener saves.
     */
    private void initLoc() {
        mLocationClient = new LocationClient(getActivity());
        mLocationClient.registerLocationListener(mBDListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }


    /**
     * xUtils binds this handler to the listed views. Every branch first checks login and otherwise
     * toasts a message and opens the login screen. The profile editor is started with request code
     * 1, and its result arrives in onActivityResult.
     */
    @Event(value = {R.id.LinearLayout_Report, R.id.RelativeLayout_Info, R.id.TextView_Auth, R.id.LinearLayout_Fact,
            R.id.LinearLayout_Attent, R.id.LinearLayout_Fans, R.id.iv_mine_vip})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.LinearLayout_Report:  // 我的举报
                if (DataManager.getInstance().isLogin()) {
                    UiHelper.toMyReportActivity(getActivity(), awards);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            case R.id.RelativeLayout_Info:  // 编辑用户信息
                if (DataManager.getInstance().isLogin()) {
                    mContext = getContext();
                    getActivity();
                    Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            case R.id.TextView_Auth:    // 身份认证
                if (DataManager.getInstance().isLogin()) {
                    UiHelper.toAuthEditActivity(getActivity());
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            case R.id.LinearLayout_Fact:    // 我的拍客
                if (DataManager.getInstance().isLogin()) {
                    UiHelper.toMyFactActivity(getActivity());
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            case R.id.LinearLayout_Attent:
                if (DataManager.getInstance().isLogin()) {
                    // The same screen is opened with 1 for the attention count and 2 for the fans
                    // count.
                    UiHelper.toAttentFansActivity(getActivity(), 1);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            case R.id.LinearLayout_Fans:
                if (DataManager.getInstance().isLogin()) {
                    UiHelper.toAttentFansActivity(getActivity(), 2);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;

            case R.id.iv_mine_vip:

                if (DataManager.getInstance().isLogin()) {
                    UiHelper.toVipMineActivity(getActivity(), vip, vip_end_date);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }

                break;


        }
    }

    /**
     * Receives the row id from OptionItemView's listener. The shop and settings rows open without
     * a login check; the other five rows require login.
     */
    @Event(value = {R.id.Option_report, R.id.Option_shop, R.id.Option_Collection, R.id.Option_Wallet,
            R.id.Option_Setting, R.id.Option_ScoreShop, R.id.Option_help}, type = OptionItemView.OnOptionClickListener.class)
    private void onOptionClick(int id) {
        switch (id) {
            case R.id.Option_report:    // 我的举报
                if (DataManager.getInstance().isLogin()) {
                    UiHelper.toMyReportActivity(getActivity(), awards);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            case R.id.Option_shop:  // 记录仪商城
                UiHelper.toRecordeShopActivity(getActivity());
                break;
            case R.id.Option_Collection:    // 我的收藏
                if (DataManager.getInstance().isLogin()) {
                    UiHelper.toMyNewCollectActivity(getActivity());
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            case R.id.Option_Wallet:    // 钱包
                if (DataManager.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), WalletActivity.class);
                    startActivity(intent);

                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            case R.id.Option_Setting:   // 设置
                UiHelper.toSettingActivity(getActivity());
                break;
            case R.id.Option_ScoreShop: // 积分商城
                if (DataManager.getInstance().isLogin()) {
                    UiHelper.toScoreShopActivity(getActivity());
                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }
                break;
            case R.id.Option_help:
                if (DataManager.getInstance().isLogin()) {
                    Intent intent = new Intent(getContext(), HelpActivity.class);
                    getActivity().startActivity(intent);

                } else {
                    ToastUtil.showToast(getActivity(), R.string.please_login_first);
                    UiHelper.toLoginActivity(getActivity());
                }

                break;
        }
    }

    private void gainData() {
        Intent intent = new Intent(getContext(),
                MyRecordDataActivity.class);
        startActivity(intent);
    }


    /**
     * Runs for every request code, including the profile editor's request 1. RecorderActivity is
     * opened whenever WiFiConntectUtils reports a WiFi connection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean wifi = WiFiConntectUtils.WifiConntect(getActivity());
        if (wifi) {
            Intent connectIntent = new Intent(getActivity(), RecorderActivity.class);
            startActivity(connectIntent);
        }

    }

    /**
     * For each non-null fix, saves the latitude and longitude as strings and the city in CommSp;
     * it updates no views.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                location.getProvince();
                // 保存当前位置和城市
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                CommSp.setLatitude(getActivity(), latitude);
                CommSp.setLongitude(getActivity(), longitude);
                CommSp.setLocCity(getActivity(), location.getCity());
            }
        }
    }

    /**
     * Repeats the login branch from onViewCreated each time the fragment starts, so the profile
     * and region are rebuilt and a fresh getUserInfo request is sent.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (DataManager.getInstance().isLogin()) {
            initViews();
        } else {
            initViewsWithLogout();
        }
    }
}
