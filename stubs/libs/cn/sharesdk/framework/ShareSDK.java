/**
 * Stand-in for ShareSDK's entry class (ShareSDK is not served by any registry): keeps whether it is
 * started and hands out the named platforms (see {@link Platform}: no service is reachable here).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static boolean started;
	private static final Map<String, Platform> PLATFORMS = new HashMap<>();

	private ShareSDK() {
	}

	public static synchronized void initSDK(Context context) {
		started = true;
	}

	public static synchronized void stopSDK(Context context) {
		started = false;
		PLATFORMS.clear();
	}

	/** @return the platform of that name, or null for an unknown name */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			Context app = context == null ? null : context.getApplicationContext();
			if (Wechat.NAME.equals(name)) {
				platform = new Wechat(app);
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments(app);
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo(app);
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone(app);
			} else if (ShortMessage.NAME.equals(name)) {
				platform = new ShortMessage(app);
			} else {
				return null;
			}
			PLATFORMS.put(name, platform);
		}
		return platform;
	}

	/** Statistics event of the sample code; nothing is recorded here. */
	public static void logDemoEvent(int event, Platform platform) {
	}
}
