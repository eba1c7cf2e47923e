/*
 * Share-authorization adapter that hides the ShareSDK logo when its page is created.
 */
package com.pritatra.paiker.ui.main.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyShareAdapter extends AuthorizeAdapter {
    @Override
    public void onCreate() {
        hideShareSDKLogo();
    }

}
