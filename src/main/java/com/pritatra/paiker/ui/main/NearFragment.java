/*
 * Reuses all of NewestFragment's list behaviour and changes only the type value that getMainType
 * hands to the parent.
 */
package com.pritatra.paiker.ui.main;

/**
 * 附近：与最新列表相同，只是按当前位置取数据
 */
public class NearFragment extends NewestFragment {

    public static NearFragment newInstance() {
        return new NearFragment();
    }

    @Override
    protected int getMainType() {
        return TYPE_NEAR;
    }
}
