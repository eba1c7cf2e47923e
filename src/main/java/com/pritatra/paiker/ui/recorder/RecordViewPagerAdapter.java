/*
 * Serves a fixed list of ready-made Views as pager pages. Each View is both the page and the key
 * object returned by instantiateItem, so isViewFromObject compares identity.
 */
package com.pritatra.paiker.ui.recorder;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 记录仪首页轮播图适配器，每页就是传入的一个 View。
 */
public class RecordViewPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public RecordViewPagerAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A View can have only one parent, so each page is added here and removed in destroyItem
        // before the pager can create it again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
