/**
 * Stand-in for ShareSDK's Platform (ShareSDK is not served by any registry): one share/sign-in service.
 * No such service can be reached here, so {@link #share} and {@link #authorize} answer the listener's
 * onError (on the main thread) with an exception saying so; the platform never holds an account.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Platform {

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;

	/** What to share; the platform classes extend it with their own ShareParams. */
	public static class ShareParams {
		public String text;
		private String title;
		private String url;
		private String siteUrl;
		private String imageUrl;
		private String imagePath;
		private int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final String name;
	private PlatformActionListener listener;
	private boolean sso;

	protected Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Whether to sign in through the platform's own client. */
	public void SSOSetting(boolean disable) {
		this.sso = !disable;
	}

	/** @return whether an account is signed in; never here */
	public boolean isValid() {
		return false;
	}

	/** Forgets the signed-in account (there is none here). */
	public void removeAccount() {
	}

	public void authorize() {
		notAvailable(ACTION_AUTHORIZING, "Sign-in with " + name + " is not available here");
	}

	public void share(ShareParams params) {
		notAvailable(ACTION_SHARE, "Sharing to " + name + " is not available here");
	}

	private void notAvailable(final int action, String message) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		final Throwable error = new UnsupportedOperationException(message);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, action, error);
			}
		});
	}
}
