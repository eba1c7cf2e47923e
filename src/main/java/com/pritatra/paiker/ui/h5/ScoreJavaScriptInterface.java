/*
 * Exposes methods to WebView JavaScript on a score page. It closes the page by posting an
 * EventMine on the default EventBus, opens the contact screen, or opens the report camera screen
 * and then closes.
 */
package com.pritatra.paiker.ui.h5;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.mine.adapter.EventMine;

import org.greenrobot.eventbus.EventBus;

public class ScoreJavaScriptInterface {
    private Context mContext;
    public ScoreJavaScriptInterface(Context context) {
        mContext = context;
    }
    @JavascriptInterface
    public void finish(){
        EventBus.getDefault().post(new EventMine("finish"));
    }

    @JavascriptInterface
    public void doService() {
        UiHelper.toContactUsActivity(mContext);
    }

    /**
     * Only the exact string "1" clears the firststart flag in the "example" preferences. commit
     * writes synchronously, before the camera screen opens and the finishWithParam event is
     * posted.
     */
    @JavascriptInterface
    public void finishWithParam(String str) {
        if (str.equals("1")){
            SharedPreferences pref = mContext.getSharedPreferences("example", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("firststart", false);
            editor.commit();
        }
        UiHelper.toReportCameraActivity(mContext);
        EventBus.getDefault().post(new EventMine("finishWithParam"));
    }
}
