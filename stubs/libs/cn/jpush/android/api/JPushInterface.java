/**
 * Stand-in for JPush's JPushInterface (JPush is not served by any registry): keeps whether push is
 * started and the alias and tags set for this device, answering alias requests with success on the main
 * thread. No push service is reached, so no push message arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

	private static final String TAG = "JPush";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private static boolean debug;
	private static boolean initialized;
	private static boolean resumed;
	private static String alias;
	private static Set<String> tags;

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		initialized = true;
		log("init");
	}

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onPause(Context context) {
		resumed = false;
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, tags, callback);
	}

	/** Keeps the alias and tags and answers the callback with code 0 on the main thread. */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			alias = newAlias;
			tags = newTags;
		}
		log("alias set to '" + newAlias + "'");
		if (callback != null) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, newAlias, newTags);
				}
			});
		}
	}

	/** Reports that the user opened a notification; nothing to report to here. */
	public static void reportNotificationOpened(Context context, String msgId) {
		log("notification opened: " + msgId);
	}

	private static void log(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}
}
