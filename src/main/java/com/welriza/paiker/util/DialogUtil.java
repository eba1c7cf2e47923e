/*
 * Builds an alert dialog without showing it. The positive button runs the listener, and the
 * negative button, having no listener, just dismisses the dialog.
 */
package com.welriza.paiker.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具
 */
public class DialogUtil {

	/**
	 * 带标题、提示、确认和取消按钮的对话框（未显示）；确认时调用 listener，取消只关闭。
	 */
	public static AlertDialog getAlertDialog(Context context, String title, String msg, String positive,
			String negative, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(positive, listener).setNegativeButton(negative, null).create();
	}
}
