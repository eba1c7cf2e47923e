/*
 * Creates and shows indeterminate spinner progress dialogs. The resource-id overload turns the ids
 * into strings and delegates to the String overload, which does the actual building.
 */
package com.pritatra.paiker.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * 对话框工具
 */
public class DialogUtil {

    /**
     * 显示一个转圈的进度对话框
     *
     * @param titleRes 标题，0表示无标题
     * @param msgRes   提示内容，0表示无内容
     */
    public static Dialog showProgressDialog(Context context, int titleRes, int msgRes) {
        // 0 is not a valid resource id, so it maps to null, which the String overload then skips.
        String title = titleRes == 0 ? null : context.getString(titleRes);
        String msg = msgRes == 0 ? null : context.getString(msgRes);
        return showProgressDialog(context, title, msg);
    }

    /**
     * 显示一个转圈的进度对话框，title为空时不显示标题
     */
    public static Dialog showProgressDialog(Context context, String title, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        // Both null and "" leave the title unset, and the same holds for the message.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialog.setMessage(msg);
        }
        // Only touches outside the dialog are blocked, and cancelable is left as it was. The
        // dialog is already showing when it is returned, so the caller must keep it and dismiss
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
