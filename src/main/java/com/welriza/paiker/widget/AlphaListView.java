/*
 * Stacks a full-size ListView, a hidden centred letter box and a letter bar along the right edge
 * in one RelativeLayout, so touching the bar scrolls the list to a section. The bar reads its
 * letters from the adapter, which it casts to SectionIndexer. It holds no letters until
 * notifyDataSetChanged runs, so callers set the adapter first and then call notifyDataSetChanged.
 */
package com.welriza.paiker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 带字母导航的listView
 * 
 */
public class AlphaListView extends RelativeLayout {
	private ListView mListView;
	private Sliderbar mSliderbar;
	private TextView mShowText;
	private BaseAdapter adapter;

	public AlphaListView(Context context) {
		super(context);
		init(context);
	}

	public AlphaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlphaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context ctx) {
		// Children are added in this order, so later ones are drawn over the list; the sizes given
		// to LayoutParams here are pixels.
		LayoutParams lp_match = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// 添加listview
		mListView = new ListView(ctx);
		mListView.setLayoutParams(lp_match);
		addView(mListView);

		// 显示首字母的控件
		mShowText = new TextView(ctx);
		mShowText.setTextColor(Color.WHITE);
		mShowText.setTextSize(30);
		mShowText.setBackgroundColor(Color.GRAY);
		// A 100 by 100 pixel box centred over the list; it stays GONE until the bar shows it on
		// touch down.
		LayoutParams lp_wrap = new LayoutParams(100, 100);
		lp_wrap.addRule(RelativeLayout.CENTER_IN_PARENT);
		mShowText.setPadding(20, 20, 20, 20);
		mShowText.setLayoutParams(lp_wrap);
		mShowText.setGravity(Gravity.CENTER);
		mShowText.setVisibility(View.GONE);
		addView(mShowText);

		// 导航
		mSliderbar = new Sliderbar(ctx);
		LayoutParams lp_bar = new LayoutParams(50, ViewGroup.LayoutParams.MATCH_PARENT);
		lp_bar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_bar.setMargins(0, 20, 0, 20);
		mSliderbar.setLayoutParams(lp_bar);
		addView(mSliderbar);
	}

	public void setSliderSelectBackColor(int color) {
		mSliderbar.setSelectColor(color);
	}

	public void setSliderSelectBackRes(int resId) {
		mSliderbar.setSelectRes(resId);
	}

	/**
	 * 设置adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// Handing the bar the list and letter box only wires them together; the bar loads its
		// letters later, in notifyDataSetChanged.
		mListView.setAdapter(adapter);
		// 设置右侧滑动view
		mSliderbar.setView(mListView, mShowText);
	}

	public void notifyDataSetChanged() {
		// Refreshes the list first, then makes the bar re-read its sections from the list's
		// adapter; setAdapter must have run before this.
		adapter.notifyDataSetChanged();
		mSliderbar.updateData();
	}

	/**
	 * 返回listview
	 */
	public ListView getListView() {
		return mListView;
	}

}
