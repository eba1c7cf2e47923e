package com.hikvision.kit.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * Utilities for {@link Context}.
 *
 */

public class ContextUtils {

    public static final String TAG = ContextUtils.class.getSimpleName();

    /**
     * Constructor will always throws a {@link UnsupportedOperationException}.
     */
    protected ContextUtils() {
        throw new UnsupportedOperationException("Cannot be instantiated");
    }

    /**
     * Return true if service is running.
     *
     * @param context      context
     * @param serviceClass class of service
     * @return true if service is running
     */
    public static boolean isServiceRunning(@NonNull Context context, @NonNull Class<? extends Service> serviceClass) {
        boolean result = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service without a cap. On Android 8.0 and later
        // the list holds only this app's own services.
        List<ActivityManager.RunningServiceInfo> serviceInfoList = manager.getRunningServices(Integer.MAX_VALUE);
        if (serviceInfoList == null) {
            // A null list is reported as not running.
            return result;
        }
        String serviceName = serviceClass.getName();
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfoList) {
            // Only fully qualified class names are compared, so a same-named class in another
            // package of another app also matches.
            if (serviceInfo.service.getClassName().equals(serviceName)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
