/*
 * Behaves like NewestFragment, except that getMainType returns TYPE_HOTTEST.
 */
package com.pritatra.paiker.ui.main;

/**
 * 最热：与最新列表相同，只是按热度取数据
 */
public class HottestFragment extends NewestFragment {

    public static HottestFragment newInstance() {
        return new HottestFragment();
    }

    @Override
    protected int getMainType() {
        return TYPE_HOTTEST;
    }
}
