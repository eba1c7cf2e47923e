/*
 * Covers two search screens. SearchActivity is reached from the main screen after logging in with
 * the demo credentials, and must refuse an empty query, then list one match or none.
 * NewSearchActivity runs keyword searches whose results fill all four tab fragments; page() finds
 * a tab's list by the fragment's class. Keywords are kept in shared preferences, newest first, and
 * a new screen offers them back in its autocomplete box. Every test is followed by logout().
 */
package com.pritatra.paiker.ui.main;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.main.fragment.SearchAllFragment;
import com.pritatra.paiker.ui.main.fragment.SearchFactFragment;
import com.pritatra.paiker.ui.main.fragment.SearchReportFragment;
import com.pritatra.paiker.ui.main.fragment.SearchUserFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.support.JobScreens.items;
import static com.pritatra.paiker.ui.support.JobScreens.loginToMain;
import static com.pritatra.paiker.ui.support.JobScreens.next;
import static com.pritatra.paiker.ui.support.JobScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(StandinRunner.class)
public class SearchTest {

    @After
    public void logout() {
        // Logs out after each test so the next login starts from a clean state.
        com.pritatra.paiker.ui.support.JobScreens.logout();
    }

    /** The home tab's search button: an empty query is refused, a keyword lists the posts that hold it. */
    @Test
    public void homeSearchListsMatchingPosts() {
        NewMainActivity main = loginToMain(AppTest.DEMO_MOBILE, AppTest.DEMO_PASSWORD);
        main.findViewById(R.id.ImageButton_Search).performClick();
        // Robolectric records the started intent without launching it, so the test builds
        // SearchActivity from that intent itself.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next(SearchActivity.class)).setup().get();

        search.findViewById(R.id.tv_search).performClick();
        // Searching with nothing typed gives a toast and starts no query.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((SearchView) search.findViewById(R.id.et_search_road)).setQuery("天目山路", false);
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView list = search.findViewById(R.id.RecyclerView);
        idleUntil(() -> items(list) == 1);
        assertTrue(texts(list).contains("天目山路早高峰拥堵严重，请绕行"));

        ((SearchView) search.findViewById(R.id.et_search_road)).setQuery("没有这样的内容", false);
        search.findViewById(R.id.tv_search).performClick();
        // With no match, the list has zero items but still shows the data_no_more footer text.
        idleUntil(() -> items(list) == 0 && texts(list).contains(search.getString(R.string.data_no_more)));
    }

    /** The tabbed search: users, reports and facts for a keyword, each tab its own list; keywords kept as history. */
    @Test
    public void tabbedSearchShowsEachKindAndKeepsHistory() {
        AppTest.loginDemo();
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        ViewPager pager = search.findViewById(R.id.search_viewpager);
        search(search, "热心");
        RecyclerView all = page(search, SearchAllFragment.class);
        idleUntil(() -> texts(all).contains("热心司机"));
        assertTrue(texts(all).contains("用户"));

        search(search, "文三路");
        idleUntil(() -> texts(all).contains("机动车在人行横道前未礼让行人"));
        // A new keyword replaces the earlier results in the same list.
        assertFalse(texts(all).contains("热心司机"));
        // Pager index 1 is the reports tab, 2 the facts tab and 3 the users tab.
        pager.setCurrentItem(1);
        RecyclerView reports = page(search, SearchReportFragment.class);
        idleUntil(() -> texts(reports).contains("机动车在人行横道前未礼让行人"));

        search(search, "施工");
        pager.setCurrentItem(2);
        RecyclerView facts = page(search, SearchFactFragment.class);
        idleUntil(() -> texts(facts).contains("延安路施工封闭一条车道"));
        pager.setCurrentItem(3);
        RecyclerView users = page(search, SearchUserFragment.class);
        idleUntil(() -> texts(users).contains(search.getString(R.string.data_no_more)));
        assertEquals(0, items(users));

        // History is one string with the newest keyword first and a comma after every entry: three
        // searches give "施工,文三路,热心,".
        assertEquals("施工,文三路,热心,", search.getSharedPreferences("SEARCH_HISTORY", 0).getString("SEARCH_HISTORY", ""));
        NewSearchActivity again = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        AutoCompleteTextView box = again.findViewById(R.id.et_new_search);
        assertEquals("施工", box.getAdapter().getItem(0));
        // The trailing comma adds no empty entry, so three searches give exactly three
        // suggestions.
        assertEquals(3, box.getAdapter().getCount());
    }

    private static void search(NewSearchActivity search, String keyword) {
        AutoCompleteTextView box = search.findViewById(R.id.et_new_search);
        box.setText(keyword);
        // The search runs through the editor's IME_ACTION_SEARCH action, as the keyboard's search
        // key would trigger it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Returns the recycler view of the first added fragment that is an instance of tab. The
     * fragment's view must already exist, and an AssertionError is thrown when no such fragment is
     * attached.
     */
    private static RecyclerView page(NewSearchActivity search, Class<?> tab) {
        for (android.support.v4.app.Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.search_recyclerView);
            }
        }
        throw new AssertionError("no tab " + tab);
    }
}
