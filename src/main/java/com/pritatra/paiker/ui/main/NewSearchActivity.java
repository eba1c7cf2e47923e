/*
 * Search screen with four tabbed result pages driven by one keyword box. When the keyboard's
 * search action fires, every page fragment is cleared and given the keyword, and the pager returns
 * to the first page. The four fragments are built once in initViewPager and shared with the pager
 * adapter, and initTab links the TabLayout to that pager, so the pager must be built first. Search
 * history is stored as a single comma-separated string in SharedPreferences, newest first. At
 * startup it fills the autocomplete dropdown, capped at 50 entries.
 */
package com.pritatra.paiker.ui.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.main.custominterface.SearchInterface;
import com.pritatra.paiker.ui.main.fragment.SearchAllFragment;
import com.pritatra.paiker.ui.main.fragment.SearchBaseFragment;
import com.pritatra.paiker.ui.main.fragment.SearchFactFragment;
import com.pritatra.paiker.ui.main.fragment.SearchReportFragment;
import com.pritatra.paiker.ui.main.fragment.SearchUserFragment;
import com.pritatra.paiker.utils.CommUtil;

import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
    搜索Activity，新版

    在输入框输入完成后进行搜索，各Tab对应的Fragment按关键字加载搜索结果
 */


@ContentView(R.layout.activity_new_search)
public class NewSearchActivity extends BaseActivity {


    public static final String EXTRA_KEY_FROM_MAIN = "from_main";                     //主界面intent传值key

    public static final String EXTRA_KEY_FACT_TYPE = "fact_type";

    @ViewInject(R.id.search_tablayout)
    private TabLayout mTabLayout;

    /**
     * Tab titles indexed by page position; getPageTitle reads from this list.
     */
    private LinkedList<String> mTabDatas = new LinkedList<>();

    private ViewPager mPager;
    private SearchFragmentPagerAdapter mPagerAdapter;
    private FragmentTransaction mFt;

    private AutoCompleteTextView mEtSearch;
    private Button btn_quit;                                        //退出搜索

    /**
     * SearchAllFragment, SearchReportFragment, SearchFactFragment and SearchUserFragment sit at
     * positions 0 to 3, in the same order as the titles in mTabDatas.
     */
    private LinkedList<SearchBaseFragment> mFragments;

    private SearchInterface mInterFace;
    private Bundle mSearchData;

    private String[] hisArrays;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        mSearchData = new Bundle();

        // Order matters: initHistory assigns mEtSearch, which initOtherView uses, and
        // initViewPager assigns mPager, which initTab hands to the TabLayout.
        initHistory();
        initViewPager();                                 //-- 加载ViewPager
        initTab();                                       //-- 加载Tab
        initOtherView();                                 //-- 加载其他
    }


    //加载自动完成历史记录
    private void initHistory() {
        mEtSearch = (AutoCompleteTextView) findViewById(R.id.et_new_search);
        SharedPreferences sp = getSharedPreferences("SEARCH_HISTORY",MODE_PRIVATE);
        String longhistory = sp.getString("SEARCH_HISTORY","");
        // String.split drops trailing empty strings, so "a,b," gives ["a","b"]. An empty
        // preference gives a one-element array holding "".
        String[] hisArrays = longhistory.split(",");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line,hisArrays);
        // Saves prepend, so the first 50 entries are the newest; with 60 entries, the oldest 10
        // are left out of the dropdown.
        if(hisArrays.length > 50){
            //自定义结果集
            String[] newArrays = new String[50];
            System.arraycopy(hisArrays,0,newArrays,0,50);

            adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_dropdown_item_1line,newArrays);
        }
        mEtSearch.setAdapter(adapter);
        mEtSearch.setCompletionHint("显示最近的5条记录");
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
            }
        });
    }

    //加载Tab
    private void initTab() {

        mTabLayout = (TabLayout) findViewById(R.id.search_tablayout);
        mTabDatas.add("综合");
        mTabDatas.add("举报");
        mTabDatas.add("爆料");
        mTabDatas.add("用户");
        mTabLayout.addTab(mTabLayout.newTab().setText(mTabDatas.get(0)));

        mTabLayout.addTab(mTabLayout.newTab().setText(mTabDatas.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTabDatas.get(2)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTabDatas.get(3)));
        // Needs mPager to be set already. Page titles come from getPageTitle, which returns the
        // same strings used for the tabs added above.
        mTabLayout.setupWithViewPager(mPager);
        // Selecting a tab moves the pager to the page with the same index.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initViewPager() {
        mPager = (ViewPager) findViewById(R.id.search_viewpager);

        mFragments = new LinkedList<>();

        //添加所有fragment
        mFragments.add(new SearchAllFragment());
        mFragments.add(new SearchReportFragment());
        mFragments.add(new SearchFactFragment());
        mFragments.add(new SearchUserFragment());

        mPagerAdapter = new SearchFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mPager.setAdapter(mPagerAdapter);
        // With four pages, a limit of 3 keeps every page alive, so each fragment keeps its loaded
        // results when the user switches tabs.
        mPager.setOffscreenPageLimit(3);//设置3个页面不被销毁
    }

    private void saveSearchHistory() {
        String text = mEtSearch.getText().toString();
        SharedPreferences sp = getSharedPreferences("SEARCH_HISTORY", MODE_PRIVATE);
        String longhistory = sp.getString("SEARCH_HISTORY", "");
        // Duplicates are found by substring on "text,". For example, with history "abc," the entry
        // "bc" is not saved, because "bc," is found inside "abc,".
        if (!longhistory.contains(text + ",")){
            StringBuilder sb = new StringBuilder(longhistory);
            // Prepending keeps the newest entry first, which the 50-entry cap in initHistory
            // relies on.
            sb.insert(0, text + ",");

            sp.edit().putString("SEARCH_HISTORY", sb.toString()).commit();
        }
    }

    //加载其他view
    private void initOtherView() {
        btn_quit = (Button) findViewById(R.id.btn_search_quit);
        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // History is saved on every editor action, before the action id is checked.
                saveSearchHistory();

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    CommUtil.hideSoftKeyboardForActivity(NewSearchActivity.this);

                    // Every fragment is cleared and given the new keyword, and only
                    // SearchAllFragment keeps a visible hint of true. Resetting the tab scroll and
                    // pager to position 0 runs on each pass but leaves page 0 showing.
                    for (SearchBaseFragment fragment : mFragments) {

                        //清除所有数据，重置加载状态

                        fragment.clearData();
                        fragment.setKeyword(mEtSearch.getText().toString(), true);
                        fragment.setUserVisibleHint(false);

                        if (fragment instanceof SearchAllFragment) {
                            fragment.setUserVisibleHint(true);
                        }
                        mTabLayout.setScrollPosition(0,0, false);
                        mPager.setCurrentItem(0);
                    }
                }
                // Returning false lets the default editor-action handling still run.
                return false;
            }
        });
    }



    /**
     * When true, the next instantiateItem call swaps in the fragment from the adapter's list and
     * then clears the flag, so at most one page is replaced per setting.
     */
    private boolean isRefresh = false;

    class SearchFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<SearchBaseFragment> fragments;
        private FragmentManager fm;

        public SearchFragmentPagerAdapter(FragmentManager fm, LinkedList<SearchBaseFragment> mFragments) {
            super(fm);
            this.fragments = mFragments;
            this.fm = fm;
        }

        /**
         * Changes only the adapter's own fragments field, which instantiateItem and updateFragment
         * use. getItem and getCount read the activity's mFragments list instead.
         */
        public void setFragments(List<SearchBaseFragment> fragmentList) {
            this.fragments = fragmentList;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabDatas.get(position);

        }

        /**
         * 相比较 destroyItem方法，感觉instantiateItem更像是初始化该View的。
         * 虽然也返回了对象。
         * 在instantiateItem方法中，需要将Fragment返回，然后系统会将返回的Fragment添加到Activity中。完成显示。
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already attached under its tag, or creates one
            // through getItem; that tag is reused for any replacement.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String fragmentTag = fragment.getTag();

            if (isRefresh) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);//移除旧的fragment
                ft.detach(fragment);//把fragment对象从fragment队列中移除
                fragment = fragments.get(position);//换成新的fragment

                ft.add(container.getId(), fragment, fragmentTag);//添加新的fragment
                ft.attach(fragment);//添加一个从前布局移除的fragment
                ft.commit();

                isRefresh = false;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged call treat all pages as changed, so
            // they are instantiated again.
            return POSITION_NONE;
        }

        /**
         * All fragments are removed in one transaction, which executePendingTransactions applies
         * right away. That lets the following notifyDataSetChanged rebuild the pages from scratch
         * rather than reattach the old ones.
         */
        public void updateFragment() {

            if (fragments != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : fragments) {
                    ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions();

            }
            notifyDataSetChanged();

        }
    }

}
