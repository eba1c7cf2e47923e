/*
 * Customizes the ShareSDK authorization page by hiding its logo when it opens.
 */
package com.welriza.paiker.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		/**
		 * 隐藏ShareSDK标志
		 */
		hideShareSDKLogo();
	}

}
