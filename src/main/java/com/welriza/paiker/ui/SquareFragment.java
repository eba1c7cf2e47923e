/*
 * Holds two child tabs below a two-word title bar: the left title shows MyAttentionFragment and
 * the right shows RecommendFragment in fl_square. Each child is created on its first selection and
 * afterwards only hidden or shown, so its state survives switching.
 */
package com.welriza.paiker.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welriza.paiker.BaseInteractFragment;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.widget.CenterTwoWordTitle;

public class SquareFragment extends BaseInteractFragment {

	private MyAttentionFragment myAttentionFra;
	private RecommendFragment recommendFra;

	public SquareFragment() {
		super(R.layout.frag_square);
	}

	@Override
	protected void findView(View v) {

		final CenterTwoWordTitle title = new CenterTwoWordTitle(mActivity);
		title.setOnLeftTitleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 我的关注
				title.showSelect(1);
				showMenu(1);
			}
		});
		title.setOnRightTitleListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 推荐
				title.showSelect(2);
				showMenu(2);
			}
		});

		// Opens on the first tab, which creates and adds MyAttentionFragment.
		showMenu(1);

	}

	@Override
	protected void refreshView() {

	}

	@Override
	protected void getData() {

	}

	@Override
	public void onSuccess(BaseModel res) {

	}

	/**
	 * Hides whichever children already exist, in the same transaction that shows the chosen one.
	 */
	private void HideAllFragmen(FragmentTransaction ft) {
		if (myAttentionFra != null) {
			ft.hide(myAttentionFra);
		}
		if (recommendFra != null) {
			ft.hide(recommendFra);
		}
	}

	/**
	 * resId 1 or 2 picks the tab. For example, on the first tap on the right title recommendFra is
	 * still null, so it is created and added while myAttentionFra is hidden.
	 */
	private void showMenu(int resId) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		HideAllFragmen(ft);
		BaseInteractFragment fragment = null;
		switch (resId) {
		case 1:
			fragment = myAttentionFra;
			break;
		case 2:
			fragment = recommendFra;
			break;
		}
		if (fragment == null) {
			switch (resId) {
			case 1:
				fragment = myAttentionFra = new MyAttentionFragment();
				break;
			case 2:
				fragment = recommendFra = new RecommendFragment();
				break;
			}
			ft.add(R.id.fl_square, fragment);
		} else {
			ft.show(fragment);
		}
		ft.commit();
	}
}
