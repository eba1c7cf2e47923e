/*
 * Builds the settings screen, with rows for clearing cache, contacting the team, the terms,
 * changing the password, the version and logging out. Layout, view fields and row clicks are wired
 * by xUtils annotations. onCreate fills the rows through initViews, and onOptionClick routes taps
 * by view id to other screens, to a confirm dialog for cache clearing, or to the logout sequence.
 * Cache clearing deletes a folder tree on external storage, then measures two cache directories
 * and deletes them if they hold anything. getFormatSize turns a byte count into a readable size
 * string.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.DataHelper;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.global.ActivityManager;
import com.pritatra.paiker.global.AppConfig;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.broke.NextLineToRecorderDialog;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.utils.CacheUtil;
import com.pritatra.paiker.utils.CommUtil;
import com.pritatra.paiker.utils.StorageUtils;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.OptionItemView;

import java.io.File;
import java.math.BigDecimal;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from this annotation instead of a setContentView call.
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.Option_Clean_Cache)
    private OptionItemView mOptionCleanCache;

    @ViewInject(R.id.Option_Contact_Us)
    private OptionItemView mOptionContactUs;

    @ViewInject(R.id.Option_TOS)
    private OptionItemView mOptionTOS;

    @ViewInject(R.id.Option_Version)
    private OptionItemView mOptionVersion;

    @ViewInject(R.id.Option_Exit)
    private ImageView mOptionExit;

    @ViewInject(R.id.Option_ModifyPWD)
    private OptionItemView mModify_PWD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mOptionCleanCache.initType(OptionItemView.OptionStyle.ARROW, "清除缓存");
        mOptionContactUs.initType(OptionItemView.OptionStyle.ARROW, "联系我们");
        mOptionTOS.initType(OptionItemView.OptionStyle.ARROW, "服务条款");
        // Password change and logout are offered only to a logged-in user; otherwise both views
        // are hidden.
        if (DataManager.getInstance().isLogin()) {
            mModify_PWD.initType(OptionItemView.OptionStyle.ARROW, "修改密码");
        } else {
            mModify_PWD.setVisibility(View.GONE);
            mOptionExit.setVisibility(View.GONE);
        }
        // The logout order is: clear stored login data, ask ActivityManager to finish all
        // activities, turn off auto-login, then open the launch screen.
        mOptionExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataHelper.clearDataWhenLoginout(SettingActivity.this);
                ActivityManager.getInstance().finishAllActivity();
                System.gc();
                CommSp.setAutoLogin(SettingActivity.this, false);
                UiHelper.toLaunchActivity(SettingActivity.this);
            }
        });
        // The TEXT style shows the app's version name as the row's value instead of an arrow.
        mOptionVersion.initType(OptionItemView.OptionStyle.TEXT, "版本号", CommUtil.getPackageVersionName(this));


    }

    /**
     * Receives the clicked view id from each row's OnOptionClickListener and dispatches on it;
     * Option_Exit repeats the logout steps used by its listener in initViews.
     */
    @Event(value = {R.id.Option_Clean_Cache, R.id.Option_Contact_Us, R.id.Option_TOS, R.id.Option_Exit, R.id.Option_ModifyPWD}, type = OptionItemView.OnOptionClickListener.class)
    private void onOptionClick(int viewId) {
        switch (viewId) {
            case R.id.Option_TOS:
                UiHelper.toServiceProvisionActivity(this);
                break;
            case R.id.Option_Contact_Us:
                UiHelper.toContactUsActivity(this);
                break;
            case R.id.Option_Clean_Cache:
                // The dialog's labels and title are replaced after show; its fact button only
                // dismisses the dialog and its report button runs cleanCache.
                final NextPublishDialog dialog = new NextPublishDialog(this);
                dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {

                    @Override
                    public void factClick() {

                        dialog.dismiss();

                    }

                    @Override
                    public void reportClick() {

                        cleanCache();
                    }
                });
                dialog.show();
                dialog.mTvFact.setText("取消");
                dialog.mTvReport.setText("确定");
                dialog.mTvTitle.setText("确定要清除缓存吗？");

                break;
            case R.id.Option_ModifyPWD:
                Intent intent = new Intent(SettingActivity.this, ModifyPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.Option_Exit:
                DataHelper.clearDataWhenLoginout(this);
                ActivityManager.getInstance().finishAllActivity();
                System.gc();
                CommSp.setAutoLogin(this, false);
                UiHelper.toLaunchActivity(this);
                break;
        }
    }

    /**
     * Removes the roadinfo entry and the /sdcard/jtpk/ tree first, then adds up the two cache
     * directories. A total of zero or less shows the nothing-to-clean toast; anything larger shows
     * the success toast and deletes both directories.
     */
    private void cleanCache() {
        Log.e("cacheDir", Environment.getExternalStorageDirectory().getAbsolutePath());
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/roadinfo/");
        if (file.exists()) {
            file.delete();
        }
        // Because deleteThisPath is true, the jtpk folder itself is also removed once it has been
        // emptied.
        deleteFolderFile("/sdcard/jtpk/", true);
        Log.v("___", "我要删除视频了");
        long size = getCacheSize();
        if (size <= 0) {
            Log.v("___", "缓存大小无" + size);
            ToastUtil.showToast(this, "没有缓存可以被清理");

        } else {
            Log.v("___", "缓存大小" + size);
            ToastUtil.showToast(this, "缓存已清理成功");
            final File cacheDir = StorageUtils.getOwnCacheDirectory(this, AppConfig.CACHE_PATH);
            CacheUtil.deleteFile(cacheDir.getAbsolutePath());

            final File cacheDir2 = StorageUtils.getOwnCacheDirectory(this, "/sdcard/jtpk/");
            CacheUtil.deleteFile(cacheDir2.getAbsolutePath());
        }
    }

    /**
     * Adds up the sizes reported by CacheUtil for the AppConfig.CACHE_PATH directory and for the
     * directory resolved from "/sdcard/jtpk/"; both are located through
     * StorageUtils.getOwnCacheDirectory.
     */
    private long getCacheSize() {
        long length = 0;

        File cacheDir = StorageUtils.getOwnCacheDirectory(this, AppConfig.CACHE_PATH);
        long cacheLength = CacheUtil.getFileDirSize(cacheDir.getAbsolutePath());

        File cacheDir2 = StorageUtils.getOwnCacheDirectory(this, "/sdcard/jtpk/");
        long cacheLength2 = CacheUtil.getFileDirSize(cacheDir2.getAbsolutePath());
        length = cacheLength + cacheLength2;

        return length;
    }

    /**
     * Deletes depth-first, so children go before their parent. A directory itself is deleted only
     * when deleteThisPath is true and it is empty by then. An empty path does nothing, and any
     * exception is printed and swallowed.
     */
    public void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 处理目录
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else {// 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers to open the system Wi-Fi settings: the fact button starts ACTION_WIFI_SETTINGS and
     * the report button dismisses the dialog.
     */
    private void showNextPublishDialog() {
        final NextLineToRecorderDialog dialog = new NextLineToRecorderDialog(this);
        dialog.setOnNextClickListener(new NextLineToRecorderDialog.OnNextClickListener() {
            @Override
            public void factClick() {
                Log.v("__", "是");
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void reportClick() {
                Log.v("__", "否");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Divides by 1024 until the value is below the next unit, then rounds half up to two decimals.
     * For example, 2048 gives 2.00KB and 1572864 gives 1.50MB. Values under 1024 are returned
     * unrounded, so 500 gives 500.0Byte(s).
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte(s)";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // TB is the largest unit, so bigger values stay in terabytes; for example, 2048 TB gives
        // 2048.00TB.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }
}
