/*
 * Finishes the activity that registered this receiver when the finish-all action arrives. The
 * context must be an Activity, or the cast throws.
 */
package com.welriza.paiker.filter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FinishBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.threeti.Empty.finshAllActivity".equals(intent.getAction())) {
            ((Activity) context).finish();
        }
    }

}
