/*
 * Serves a fixed three-page image pager for the help screen, creating each page as a full-size
 * ImageView. Only the last page is clickable. Tapping it clears the first-run flag, optionally
 * routes to login or home, and closes the help activity.
 */
package com.welriza.paiker.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.ui.HelpActivity;
import com.welriza.paiker.ui.HomeActivity;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.util.PreferencesUtil;

public class HelpPageAdapter extends PagerAdapter {
	
	private int[] photoImageId = {R.drawable.im_help1,
								  R.drawable.im_help2,
								  R.drawable.im_help3};
	private HelpActivity mActivity = null;
	private boolean isLoading = false;
	
	public HelpPageAdapter(Activity context, boolean isLoading){
		// The context must be a HelpActivity; any other activity fails this cast.
		mActivity = (HelpActivity)context;
		this.isLoading = isLoading;
	}

	@Override
	public int getCount() {
		return photoImageId.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mActivity);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(photoImageId[position]);
		container.addView(imageView);
		// Example: with three images only position 2 receives the click handler.
		if(position == photoImageId.length - 1){
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					PreferencesUtil.setPreferences(mActivity, "isFirst", false);
					if(isLoading){
						UserObj userInfo = (UserObj) PreferencesUtil.getPreferences(mActivity, "user");
						if(userInfo == null || TextUtils.isEmpty(userInfo.getUserid())
								|| PreferencesUtil.getBooleanPreferences(mActivity, "casual", true)){
							mActivity.startActivity(LoginActivity.class, "1");
						}else{		
							mActivity.startActivity(HomeActivity.class);
						}
					}
					// Runs in both cases, so when isLoading is false the click only records the
					// flag and closes help.
					mActivity.finish();
				}
			});
		}

		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
}
