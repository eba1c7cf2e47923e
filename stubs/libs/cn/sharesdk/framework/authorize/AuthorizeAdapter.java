/**
 * Stand-in for ShareSDK's AuthorizeAdapter (ShareSDK is not served by any registry): the hook an app
 * subclasses to adjust the sign-in page. No sign-in page is shown here.
 */
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

	private boolean logoHidden;

	/** Called when the sign-in page is built. */
	public void onCreate() {
	}

	protected void hideShareSDKLogo() {
		logoHidden = true;
	}
}
