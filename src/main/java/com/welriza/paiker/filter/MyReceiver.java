/*
 * Handles JPush broadcasts, and only opened notifications do any work. The extra JSON of an opened
 * notification is parsed into a PushMsgObj. When it carries a fact id, a FractRankObj with that id
 * and type is sent to BrokeDetailsActivity through startActivity. Other actions, including
 * registration, custom messages and connection changes, are received and ignored.
 */
package com.welriza.paiker.filter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.obj.PushMsgObj;
import com.welriza.paiker.ui.broke.BrokeDetailsActivity;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 极光推送广播接口
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
                .getAction())) // 自定义消息,不会展示到通知栏，完全要开发者写代码去处理（不常用）
        {

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
                .getAction())) // 通知到达，如果有通知页面布局，会走默认的通知布局，如果没有通知布局，则不走此处（不常用）
        {
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                .getAction())) // 此处为打开通知的处理。
        {
            // Reports the open against its message id before navigating.
            JPushInterface.reportNotificationOpened(context,
                    bundle.getString(JPushInterface.EXTRA_MSG_ID));
            Gson mGson = new Gson();

            PushMsgObj jpush = mGson.fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA),
                    PushMsgObj.class);//解析返回json
            String factid = jpush.getFactid();
            // A null or empty factid means no detail page is opened.
            if (!TextUtils.isEmpty(factid)) {
                FractRankObj mObj = new FractRankObj();
                mObj.setVidetype(jpush.getType());//type为1图片，2视频
                mObj.setFactid(factid);

                startActivity(context, BrokeDetailsActivity.class, mObj);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
                .getAction())) {
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
                .getAction())) {// 连接状态变更

        } else { // 其他操作

        }

    }

    /**
     * obj must implement Serializable, or the cast throws; it is sent under the "data" extra.
     */
    protected void startActivity(Context packageContext, Class<?> cls,
            Object obj) {
        Intent pushIntent = new Intent(packageContext, cls);
        if (obj != null) {
            pushIntent.putExtra("data", (Serializable) obj);
        }
        // A receiver's context is not an activity, so NEW_TASK is required to start one. CLEAR_TOP
        // removes any activities above an existing instance of the target.
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        packageContext.startActivity(pushIntent);
    }

}
