/*
 * Keeps a list of download name/URL records persisted through PreferencesUtil under the key
 * "download". Each method reads that stored list, and AddDownload writes the extended list back
 * under the same key.
 */
package com.welriza.paiker.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.welriza.paiker.obj.DownLoadObj;

import java.util.ArrayList;

public class DownLoadUtil {

	@SuppressWarnings("unchecked")
	public static ArrayList<DownLoadObj> getDownloadList(Context context) {
		// A missing or empty stored value is replaced by a fresh empty list, so callers never
		// receive null.
		ArrayList<DownLoadObj> list = (ArrayList<DownLoadObj>) PreferencesUtil.getPreferences(context, "download");
		if (list == null || list.isEmpty()) {
			list = new ArrayList<DownLoadObj>();
		}
		return list;
	}

	public static boolean isExist(Context context, String downloadUrl) {
		ArrayList<DownLoadObj> list = getDownloadList(context);
		for (int i = 0; i < list.size(); i++) {
			// downloadUrl must be non-null because equals is called on it. Matching is exact
			// string equality.
			if (downloadUrl.equals(list.get(i).getDownloadUrl())) {
				return true;
			}
		}

		return false;
	}

	public static void setDownloadList(Context context, ArrayList<DownLoadObj> list) {
		PreferencesUtil.setPreferences(context, "download", list);
	}

	@SuppressLint("ShowToast")
	public static void AddDownload(Context context, String downloadName, String downloadUrl) {
		ArrayList<DownLoadObj> list = getDownloadList(context);

		DownLoadObj obj = new DownLoadObj();
		obj.setDownloadName(downloadName);
		obj.setDownloadUrl(downloadUrl);
		list.add(obj);

		PreferencesUtil.setPreferences(context, "download", list);
	}
}
