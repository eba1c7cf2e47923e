/**
 * Stand-in for ShareSDK's text message (SMS) platform (ShareSDK is not served by any registry); see Platform.
 */
package cn.sharesdk.system.text;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

	public static final String NAME = "ShortMessage";

	public static class ShareParams extends Platform.ShareParams {
	}

	public ShortMessage(Context context) {
		super(context, NAME);
	}
}
