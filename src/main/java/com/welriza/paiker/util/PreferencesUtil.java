/*
 * Wraps one private SharedPreferences file. Booleans and screen metrics are stored as native
 * values; other objects go through Java serialization and Base64 so they fit a string entry. Every
 * write uses commit, so each setter stores synchronously before it returns. getTotalScreen copies
 * the saved screen size and density into AppSession's static fields.
 */
package com.welriza.paiker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.welriza.paiker.AppSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 参数存储：布尔值直接保存，其他对象序列化后以 Base64 文本保存（须可序列化），
 * 保存 null 即删除该键。
 */
public class PreferencesUtil {

	private static final String PREFERENCE_NAME = "paike";

	private static SharedPreferences getSp(Context ctx) {
		return ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void setPreferences(Context ctx, String key, boolean value) {
		getSp(ctx).edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanPreferences(Context ctx, String key, boolean defValue) {
		return getSp(ctx).getBoolean(key, defValue);
	}

	public static void setPreferences(Context ctx, String key, Object obj) {
		SharedPreferences.Editor editor = getSp(ctx).edit();
		// Storing null removes the key, so a later getPreferences for it returns null.
		if (obj == null) {
			editor.remove(key).commit();
			return;
		}
		// If writeObject fails, for instance on an object that is not Serializable, nothing is
		// committed and the previous value stays.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			// getPreferences decodes with the same DEFAULT flag, so the stored text reads back
			// into the same bytes.
			editor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有保存过或读取失败时返回 null。
	 */
	public static Object getPreferences(Context ctx, String key) {
		String str = getSp(ctx).getString(key, null);
		if (str == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存屏幕宽、高、密度。
	 */
	public static void setTotalScreen(Context ctx, int wid, int hei, float den) {
		getSp(ctx).edit().putInt("width", wid).putInt("height", hei).putFloat("density", den).commit();
	}

	/**
	 * 把保存的屏幕宽、高、密度读回 AppSession（尚未保存时从当前屏幕取）。
	 */
	public static void getTotalScreen(Context ctx) {
		SharedPreferences sp = getSp(ctx);
		// Each default comes from the current display, so before setTotalScreen has run AppSession
		// gets the live metrics.
		AppSession.Wid = sp.getInt("width", ctx.getResources().getDisplayMetrics().widthPixels);
		AppSession.Hei = sp.getInt("height", ctx.getResources().getDisplayMetrics().heightPixels);
		AppSession.Den = sp.getFloat("density", ctx.getResources().getDisplayMetrics().density);
	}
}
