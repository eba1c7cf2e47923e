package com.pritatra.paiker.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.pritatra.paiker.R;
import com.pritatra.paiker.global.ActivityManager;

import org.xutils.x;

import java.io.Serializable;

/**
 * Base of the app's screens. super.onCreate injects the subclass with xUtils, which sets the
 * layout named by @ContentView and fills @ViewInject fields and @Event handlers; a subclass
 * without @ContentView calls setContentView itself and finds its views by id. Every screen is
 * kept in ActivityManager from onCreate until onDestroy, so logout can close them all.
 * EventBus registration is left to each subclass.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Key of the single extra that the helpers below put into the intent. Target screens read it
     * with getSerializableExtra / getStringExtra / getIntExtra("data").
     */
    private static final String EXTRA_DATA = "data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // Window features a subclass needs must be requested before this call, because
        // @ContentView sets the content view here.
        x.view().inject(this);
        if (isNeedChangeStatusBar()) {
            changeStatusBar();
        }
    }

    /**
     * Whether this screen colours the status bar to go with its blue title bar. A full-screen
     * page (the splash) returns false.
     */
    protected boolean isNeedChangeStatusBar() {
        return true;
    }

    /**
     * 设置状态栏颜色（5.0 及以上才能设置）
     */
    private void changeStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_core));
        }
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 打开页面，不带数据
     */
    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * 打开页面，数据放在 "data" 中；data 为 null 时不放
     */
    public void startActivity(Class<?> cls, Serializable data) {
        startActivity(buildIntent(cls, data));
    }

    /**
     * 打开页面并等待结果，数据放在 "data" 中；data 为 null 时不放
     */
    public void startActivityForResult(Class<?> cls, Serializable data, int requestCode) {
        startActivityForResult(buildIntent(cls, data), requestCode);
    }

    private Intent buildIntent(Class<?> cls, Serializable data) {
        Intent intent = new Intent(this, cls);
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        return intent;
    }
}
