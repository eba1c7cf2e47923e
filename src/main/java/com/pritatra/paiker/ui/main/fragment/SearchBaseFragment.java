/*
 * Keyword and pending-reload flag shared by the search tab fragments, plus the hooks each tab
 * implements.
 */
package com.pritatra.paiker.ui.main.fragment;

import com.pritatra.paiker.ui.BaseFragment;

public abstract class SearchBaseFragment extends BaseFragment {

    public String mKeyWord = "";

    public boolean mIsRefresh;

    public abstract void setKeyword(String keyword, boolean isRefresh);

    public abstract void clearData();

}
