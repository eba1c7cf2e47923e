/*
 * Shows help pages in a BannerPager with a dot row in ll_dots. The launcher's class name, read
 * from the "data" extra in refreshView, picks how HelpPageAdapter is built.
 */
package com.welriza.paiker.ui;

import android.widget.LinearLayout;

import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.HelpPageAdapter;
import com.welriza.paiker.widget.BannerPager;

/**
 * Shows help pages in a pager with dot indicators.
 */
public class HelpActivity extends BaseActivity {

	private BannerPager help_photo_viewpage = null;
	private HelpPageAdapter pageAdapter = null;
	private String className = null;
	private LinearLayout ll_dots;

	public HelpActivity() {
		super(R.layout.act_help);
	}

	@Override
	protected void getData() {
		
	}

	@Override
	protected void findView() {
		help_photo_viewpage = (BannerPager) findViewById(R.id.help_photo_viewpage);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
	}

	@Override
	protected void refreshView() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			className = (String) getIntent().getExtras().getSerializable("data");
		}
		// The adapter gets true only when the launcher was LoadingActivity; a missing extra or any
		// other name gives false.
		if (className != null && LoadingActivity.class.getName().equals(className)) {
			pageAdapter = new HelpPageAdapter(this, true);
		} else {
			pageAdapter = new HelpPageAdapter(this, false);
		}
		help_photo_viewpage.setAdapter(pageAdapter);
		// The dot row is attached after the adapter is set, with selector_dot as the dot drawable.
		help_photo_viewpage.setOvalLayout(this, ll_dots, 3, R.drawable.selector_dot);

	}
	
	// Back navigation is disabled on this screen.
	@Override
	public void onBackPressed() {
	}
}
