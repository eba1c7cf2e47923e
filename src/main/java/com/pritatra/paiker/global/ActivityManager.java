package com.pritatra.paiker.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 页面栈：BaseActivity 在 onCreate 时加入、onDestroy 时移除，注销等场景用 finishAllActivity 关闭全部页面。
 * Only touched from the main thread.
 */
public class ActivityManager {

    private final Stack<Activity> mActivityStack = new Stack<>();

    private static class SingletonHolder {
        private static ActivityManager instance = new ActivityManager();
    }

    public static ActivityManager getInstance() {
        return SingletonHolder.instance;
    }

    private ActivityManager() {
    }

    public void addActivity(Activity activity) {
        if (activity != null && !mActivityStack.contains(activity)) {
            mActivityStack.push(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * Finishes every activity in the stack and empties it. finish() only schedules each close, so
     * the caller may still start a new screen afterwards.
     */
    public void finishAllActivity() {
        List<Activity> activities = new ArrayList<>(mActivityStack);
        mActivityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
