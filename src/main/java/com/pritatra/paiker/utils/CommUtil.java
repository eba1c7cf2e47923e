/*
 * Static helpers that read the app's version name, open a link in whatever app handles it, and
 * hide the soft keyboard. launchBrowser is what the WebView pages call for links they do not load
 * themselves.
 */
package com.pritatra.paiker.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 通用工具
 */
public class CommUtil {

    /**
     * 本应用的版本名，读取失败返回null
     */
    public static String getPackageVersionName(Context context) {
        try {
            // Flags 0 requests only the basic package info, which is enough to read versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用外部浏览器(或能处理该链接的应用)打开url
     */
    public static void launchBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught here, and the user is shown a toast saying no app
            // can open the link.
            ToastUtil.showToast(context, "没有可以打开该链接的应用");
        }
    }

    /**
     * 收起当前界面的软键盘
     */
    public static void hideSoftKeyboardForActivity(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies a window token for
            // hideSoftInputFromWindow.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
