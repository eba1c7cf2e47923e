/*
 * Static helpers that open the app's screens and control the soft keyboard. Each navigation method
 * builds an explicit Intent for one activity class, attaches extras under fixed string keys and
 * calls startActivity on the given context. The key strings here are the only link to the
 * receiving screen, so a key changed here must also change where it is read. No Intent flags are
 * set anywhere, so each screen starts with default launch behaviour. The three keyboard helpers
 * share one piece of state, the softInputMode field of the activity window's attributes:
 * showSoftInputWindow writes SOFT_INPUT_STATE_HIDDEN to it, hideSoftInputWindow writes
 * SOFT_INPUT_STATE_VISIBLE, and isSoftInputShow reads it.
 */
package com.pritatra.paiker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pritatra.paiker.data.entity.SelectEntity;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.data.entity.fact.FactInfo;
import com.pritatra.paiker.data.entity.fact.FactInfoTwo;
import com.pritatra.paiker.data.entity.fact.MianListFactInfo;
import com.pritatra.paiker.ui.account.AuthEditActivity;
import com.pritatra.paiker.ui.account.ForgetPwdActivity;
import com.pritatra.paiker.ui.account.LoginActivity;
import com.pritatra.paiker.ui.account.RegisterActivity;
import com.pritatra.paiker.ui.account.ResetPwdActivity;
import com.pritatra.paiker.ui.broke.CameraActivity;
import com.pritatra.paiker.ui.broke.FactCameraActivity;
import com.pritatra.paiker.ui.broke.PhotoSelectActivity;
import com.pritatra.paiker.ui.broke.ReportCameraActivity;
import com.pritatra.paiker.ui.h5.BannerDetailActivity;
import com.pritatra.paiker.ui.h5.BaseH5Activity;
import com.pritatra.paiker.ui.main.ActDetailActivity;
import com.pritatra.paiker.ui.main.CitySelectActivity;
import com.pritatra.paiker.ui.main.CitySelectNewActivity;
import com.pritatra.paiker.ui.main.FactDetailActivity;
import com.pritatra.paiker.ui.main.FactMoreActivity;
import com.pritatra.paiker.ui.main.FactTypeAcitity;
import com.pritatra.paiker.ui.main.InquireActivity;
import com.pritatra.paiker.ui.main.LaunchDetailActivity;
import com.pritatra.paiker.ui.main.NewDetailActivity;
import com.pritatra.paiker.ui.main.NewMyCollectActivity;
import com.pritatra.paiker.ui.main.ReportDetailActivity;
import com.pritatra.paiker.ui.main.ReportExampleActivity;
import com.pritatra.paiker.ui.main.ReportMoreActivity;
import com.pritatra.paiker.ui.main.SearchActivity;
import com.pritatra.paiker.ui.mine.AttentFansActivity;
import com.pritatra.paiker.ui.mine.ContactUsActivity;
import com.pritatra.paiker.ui.mine.EditUserInfoActivity;
import com.pritatra.paiker.ui.mine.FeedbackActivity;
import com.pritatra.paiker.ui.mine.MyFactActivity;
import com.pritatra.paiker.ui.mine.MyReportActivity;
import com.pritatra.paiker.ui.mine.MyReportDetailNewActivity;
import com.pritatra.paiker.ui.mine.NewUserInfoActivity;
import com.pritatra.paiker.ui.mine.RecordeShopActivity;
import com.pritatra.paiker.ui.mine.ScoreShopActivity;
import com.pritatra.paiker.ui.mine.ServiceProvisionActivity;
import com.pritatra.paiker.ui.mine.SettingActivity;
import com.pritatra.paiker.ui.mine.SignActivity;
import com.pritatra.paiker.ui.mine.VipMineActivity;
import com.pritatra.paiker.ui.recorder.RecordActivity;

/**
 * activity跳转帮助类
 */
public class UiHelper {
    /**
     * 启动引导页
     */
    public static void toLaunchActivity(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转主页
     */
    public static void toMainActivity(Context context) {
        Intent intent = new Intent(context, NewMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转主页到我的
     */
    public static void toMyInfo(Context context) {
        Intent intent = new Intent(context, NewMainActivity.class);
        // Tab index 2 goes under "tab_id"; the Log line reads it back with a default of 0, so a
        // logged 0 would mean the extra was not stored.
        intent.putExtra("tab_id", 2);
        Log.v("toMain",intent.getIntExtra("tab_id",0)+"");
        context.startActivity(intent);
    }

    /**
     * 跳转主页
     */
    public static void touristToMain(Context context,String id) {
        Intent intent = new Intent(context, NewMainActivity.class);
        // The caller's id travels under the key "TOURIST"; this is the only difference from
        // toMainActivity.
        intent.putExtra("TOURIST", id);
        context.startActivity(intent);
    }

    /**
     * 欢迎页
     */
    public static void toWelcomeActivity(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 登录页
     */
    public static void toLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The two login helpers differ only in this boolean, false here and true in
        // toLoginActivityFromLaunch, which WelcomeActivity calls.
        intent.putExtra("from_launch", false);
        context.startActivity(intent);
    }

    /**
     * 登录页
     */
    public static void toLoginActivityFromLaunch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("from_launch", true);
        context.startActivity(intent);
    }

    /**
     * 注册页
     */
    public static void toRegisterActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 忘记密码
     */
    public static void toForgetPwdActivity(Context context) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        context.startActivity(intent);
    }

    /**
     * 重置密码
     * @param mobile 电话号码
     * @param validCode 验证码
     */
    public static void toResetPwdActivity(Context context, String mobile, String validCode) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        // Both values pass through unchanged, and a null mobile or code is stored as a null extra.
        intent.putExtra("mobile", mobile);
        intent.putExtra("valid_code", validCode);
        context.startActivity(intent);
    }

    /**
     * H5网页
     */
    public static void toBaseH5Activity(Context context, String title, String url,String acskey) {
        Intent intent = new Intent(context, BaseH5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // The same three keys, title, url and acskey, are reused by toBannerDetailActivity and
        // toLaunchDetailActivity, which add a fourth key, type.
        intent.putExtra("acskey", acskey);
        context.startActivity(intent);
    }
    /**
     * 活动详情
     */
    public static void toActDetailActivity(Context context,String actId,String title) {
        Intent intent = new Intent(context, ActDetailActivity.class);
        // The title goes under "actTitle", not "title" as in the H5 helpers.
        intent.putExtra("actId", actId);
        intent.putExtra("actTitle",title);
        context.startActivity(intent);
    }

    /**
     * H5网页
     */
    public static void toBannerDetailActivity(Context context, String title, String url,String acskey,String type) {
        Intent intent = new Intent(context, BannerDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("acskey", acskey);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    /**
     * 设置界面
     */
    public static void toSettingActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }
    /**
     * 战绩商城
     */
    public static void toRecordeShopActivity(Context context) {
        Intent intent = new Intent(context, RecordeShopActivity.class);
        context.startActivity(intent);
    }
    /**
     * 积分商城
     */
    public static void toScoreShopActivity(Context context) {
        Intent intent = new Intent(context, ScoreShopActivity.class);
        context.startActivity(intent);
    }
    /**
     * 积分商城
     */
    public static void toScoreShopActivityWithUrl(Context context,String url) {
        // Same target as toScoreShopActivity, but with a url extra the screen can read; the plain
        // variant sends none.
        Intent intent = new Intent(context, ScoreShopActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
    /**
     * 战绩兑换页面
     */
    public static void toRecordeShopActivityForLaunch(Context context,String type,String url) {
        // Same screen as toRecordeShopActivity, plus type and url extras.
        Intent intent = new Intent(context, RecordeShopActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
    /**
     * 服务协议
     */
    public static void toServiceProvisionActivity(Context context) {
        Intent intent = new Intent(context, ServiceProvisionActivity.class);
        context.startActivity(intent);
    }
    /**
     * 个人信息编辑
     */
    public static void toEditUserInfoActivity(Context context) {
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        context.startActivity(intent);
    }
    /**
     * 意见反馈
     */
    public static void toFeedbackActivity(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }
    /**
     * 联系我们
     */
    public static void toContactUsActivity(Context context) {
        Intent intent = new Intent(context, ContactUsActivity.class);
        context.startActivity(intent);
    }
    /**
     * 用户关注和粉丝
     */
    public static void toAttentFansActivity(Context context,int type) {
        Intent intent = new Intent(context, AttentFansActivity.class);
        // Stored as an int, so the receiver must read it with getIntExtra; a String read of this
        // key finds no String.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    /**
     * 我的事件
     */
    public static void toMyFactActivity(Context context) {
        Intent intent = new Intent(context, MyFactActivity.class);
        context.startActivity(intent);
    }
    /**
     * 我的爆料
     */
    public static void toMyReportActivity(Context context,String awards) {
        Intent intent = new Intent(context, MyReportActivity.class);
        // The awards value passes as a String under "awards", unparsed.
        intent.putExtra("awards",awards);
        context.startActivity(intent);
    }
    /**
     * 我的收藏
     */
    public static void toMyNewCollectActivity(Context context) {
        Intent intent = new Intent(context, NewMyCollectActivity.class);
        context.startActivity(intent);
    }
    /**
     * 他人的信息和动态
     */
    public static void toUserInfoActivity(Context context,String user_id) {
        Intent intent = new Intent(context, NewUserInfoActivity.class);
        // The key "user_id" selects whose profile NewUserInfoActivity shows.
        intent.putExtra("user_id", user_id);
        context.startActivity(intent);
    }
    /**
     * 身份认证编辑
     */
    public static void toAuthEditActivity(Context context) {
        Intent intent = new Intent(context, AuthEditActivity.class);
        context.startActivity(intent);
    }
    /**
     * 爆料更多
     */
    public static void toReportMoreActivity(Context context,String title) {
        Intent intent = new Intent(context, ReportMoreActivity.class);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
    /**
     * 爆料详情
     */
    public static void toReportDetailActivity(Context context,String acskey) {
        Intent intent = new Intent(context, ReportDetailActivity.class);
        // The acskey argument is stored under "report_id"; the name changes here, not the value.
        intent.putExtra("report_id", acskey);
        context.startActivity(intent);
    }

    /**
     * 我的爆料详情
     */
    public static void toMyReportDetailNewActivity(Context context, String acskey, String status) {
        Intent intent = new Intent(context, MyReportDetailNewActivity.class);
        // The id goes under "report_id", as in toReportDetailActivity, plus a "report_status"
        // string.
        intent.putExtra("report_id",acskey);
        intent.putExtra("report_status",status);
        context.startActivity(intent);
    }
    /**
     * 事件更多
     */
    public static void toFactMoreActivity(Context context,String title,String type_id) {
        Intent intent = new Intent(context, FactMoreActivity.class);
        // The title and type id travel as plain Strings; a null type_id is stored as a null extra.
        intent.putExtra("title",title);
        intent.putExtra("type_id",type_id);
        context.startActivity(intent);
    }
    /**
     * 事件详情
     */
    public static void toFactDetailActivity(Context context,FactInfoTwo factInfo,String title) {
        Intent intent = new Intent(context, FactDetailActivity.class);
        // The whole FactInfoTwo object goes in as an extra, which compiles only because it matches
        // a Serializable or Parcelable putExtra overload. The receiver gets a copy, not this
        // instance.
        intent.putExtra("fact_info_two",factInfo);
        intent.putExtra("fact_title",title);
        context.startActivity(intent);
    }
    /**
     * 事件详情
     */
    public static void toOtherFactDetailActivity(Context context,String  acskey) {
        Intent intent = new Intent(context, FactDetailActivity.class);
        // FactDetailActivity is opened by four helpers: this one and the two below send an id
        // under "fact_id", while toFactDetailActivity sends the object under "fact_info_two"
        // instead.
        intent.putExtra("fact_id", acskey);
        context.startActivity(intent);
    }
    /**
     * 事件详情
     */
    public static void toFactDetailActivityNews(Context context, MianListFactInfo factInfo) {
        Intent intent = new Intent(context, FactDetailActivity.class);
        // The getter is called before the Intent starts, so a null factInfo throws
        // NullPointerException here.
        intent.putExtra("fact_id", factInfo.getAcskey());
        context.startActivity(intent);
    }
    /**
     * 事件详情
     */
    public static void toSearchFactDetailActivityNews(Context context, FactInfo factInfo) {
        Intent intent = new Intent(context, FactDetailActivity.class);
        // Same as above, but the id comes from FactInfo's getACSKEY getter.
        intent.putExtra("fact_id", factInfo.getACSKEY());
        context.startActivity(intent);
    }
    /**
     * 相机拍摄
     */
    public static void toCameraActivity(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        context.startActivity(intent);
    }
    /**
     * 添加爆料
     */
    public static void toReportCameraActivity(Context context) {
        Intent intent = new Intent(context, ReportCameraActivity.class);
        context.startActivity(intent);
    }
    /**
     * 发事件
     */
    public static void toFactCameraActivity(Context context) {
        Intent intent = new Intent(context, FactCameraActivity.class);
        context.startActivity(intent);
    }
    /**
     * 询征父界面
     */
    public static void toInquireActivity(Context context) {
        Intent intent = new Intent(context, InquireActivity.class);
        context.startActivity(intent);
    }
    /**
     * 签到
     */
    public static void toSignActivity(Context context) {
        Intent intent = new Intent(context, SignActivity.class);
        context.startActivity(intent);
    }
    /**
     * 选择获取入口
     */
    public static void toRecordActivity(Context context) {
        Intent intent = new Intent(context, RecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * 事件 直播 投票新闻详情
     */
    public static void toNewDetailActivityWithSourceUid(Context context, String type, String id, String source_uid, ShareObj shareObj) {
        // The three NewDetailActivity helpers all set "type" and "id"; this one adds "source_uid"
        // and a ShareObj under "share".
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("source_uid", source_uid);
        // ShareObj goes in as an object extra, so, as with FactInfoTwo, it must fit a Serializable
        // or Parcelable overload.
        intent.putExtra("share", shareObj);
        context.startActivity(intent);
    }

    /**
     * 主页事件 直播 投票新闻详情
     */
    public static void toNewDetailActivityWithUrl(Context context, String type, String id, String url, String urlType) {
        // This variant adds "url" and "urlType" extras instead of the source uid and share object.
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        intent.putExtra("urlType", urlType);
        context.startActivity(intent);
    }

    /**
     * 事件 直播 投票新闻详情
     */
    public static void toNewDetailActivity(Context context, String type, String id) {
        // Minimal variant with only "type" and "id", so the receiver finds no url, source_uid or
        // share extras.
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
    /**
     * 城市选择
     */
    public static void toCitySelectActivity(Context context) {
        Intent intent = new Intent(context, CitySelectActivity.class);
        context.startActivity(intent);
    }

    /**
     * 城市选择
     */
    public static void toCitySelectNewActivity(Context context,SelectEntity selectEntity) {
        Intent intent = new Intent(context, CitySelectNewActivity.class);
        // The entity is wrapped in a Bundle with putSerializable, so SelectEntity must be
        // Serializable. putExtras then copies the bundle's entries into the Intent, and the
        // receiver reads "select" from the Intent's extras.
        Bundle bundle = new Bundle();
        bundle.putSerializable("select",selectEntity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * 开屏广告
     */
    public static void toLaunchDetailActivity(Context context, String title, String url,String acskey,String type) {
        // Same four keys and order as toBannerDetailActivity, only the target class differs.
        Intent intent = new Intent(context, LaunchDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("acskey", acskey);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 搜索
     */
    public static void toSearchActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * 事件类型
     */
    public static void toFactTypeAcitity(Context context) {
        Intent intent = new Intent(context, FactTypeAcitity.class);
        context.startActivity(intent);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInputWindow(Context context,EditText editTextTest,Activity activity){
        // The cast holds because INPUT_METHOD_SERVICE returns an InputMethodManager.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is keyed on the EditText's window token, so the EditText must be attached to a
        // window. Flag 0 adds no conditions on the hide.
        imm.hideSoftInputFromWindow(editTextTest.getWindowToken(),0);
        // The value is written straight into the attributes object from getAttributes, which
        // isSoftInputShow later reads from the same place.
        activity.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
    }
    /**
     * 显示软键盘
     */
    public static void showSoftInputWindow(Context context,EditText editTextTest) {
        // The keyboard is shown for the focused view, so focus is requested before showSoftInput.
        editTextTest.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard with no implicit or forced option.
        imm.showSoftInput(editTextTest, 0);
        ((Activity)context).getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    }
    /**
     * 判断软键盘是否出现
     */
    public static boolean isSoftInputShow(Context context,View rootView,Activity activity){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getWindow().peekDecorView();
        // The two Log lines print the stored mode next to the HIDDEN constant so the values can be
        // compared in the log.
        Log.e("soft",activity.getWindow().getAttributes().softInputMode+"");
        Log.e("soft",""+WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The result comes only from the stored softInputMode field; any value other than
        // SOFT_INPUT_STATE_HIDDEN gives true.
        return activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    }

    /**
     * Opens PhotoSelectActivity with no extras.
     */
    public static void toPhotoSelectActivity(Context context) {
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        context.startActivity(intent);
    }
    /**
     * Opens ReportExampleActivity with no extras.
     */
    public static void toReportExampleActivity(Context context) {
        Intent intent = new Intent(context, ReportExampleActivity.class);
        context.startActivity(intent);
    }
    /**
     * Both VIP values are passed through as Strings under "vip" and "vip_end_date", with no
     * parsing or checks.
     */
    public static void toVipMineActivity(Context context, String vip, String vip_end_date) {
        Intent intent = new Intent(context, VipMineActivity.class);
        intent.putExtra("vip", vip);
        intent.putExtra("vip_end_date", vip_end_date);
        context.startActivity(intent);
    }
}
