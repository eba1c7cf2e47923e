/*
 * Drives the older main screen (MainActivity) under Robolectric. A geocoder shadow puts every
 * location in one district, and standInXihu grants location permissions and sets a last known GPS
 * fix. The first test waits for the home tab to show that district and the weather. It then walks
 * the home tab's pages, every bottom tab and the city popup. The second test uses the "+" panel's
 * sign-in three times, as a tourist and then twice as the same logged-in user, checking only the
 * text and tag of tv_plus_1, toasts and the next started activity.
 */
package com.pritatra.paiker.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.account.LoginActivity;
import com.pritatra.paiker.ui.main.ActivityTabFragment;
import com.pritatra.paiker.ui.main.MainTabFragment;
import com.pritatra.paiker.ui.main.NewestFragment;
import com.pritatra.paiker.ui.mine.MineTabFragment;
import com.pritatra.paiker.ui.service.ServiceTabFragment;
import com.welriza.paiker.ui.support.OlderSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kale.ui.view.BottomTabGroup;
import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older main screen (ui.MainActivity) as the host starts it: its kale bottom tabs, the home tab's pages, the "+" panel. */
@RunWith(StandinRunner.class)
@Config(shadows = MainActivityTest.HostGeocoder.class)
public class MainActivityTest {

    /** The host's geocoding service (Robolectric has none): every point is in 西湖区, 杭州市. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Reports a geocoder as present, so that geocoding is available to the screen.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and returns a one-element list every time, so any
         * fix the screen reads resolves to 西湖区 in 杭州市.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("浙江省");
            a.setLocality("杭州市");
            a.setSubLocality("西湖区");
            a.setAddressLine(0, "浙江省杭州市西湖区文三路");
            List<Address> out = new ArrayList<>();
            out.add(a);
            return out;
        }
    }

    /**
     * Has to run before the activity is built, so the permissions and the fix are already in place
     * when the screen starts. It grants both fine and coarse location, enables the GPS provider
     * and stores a fix stamped with the current time rather than zero.
     */
    private static void standInXihu() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2795);
        here.setLongitude(120.1310);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Keeps overwriting the result with each non-hidden fragment, so it returns the last visible
     * one in the manager's list, or null when every fragment is hidden; the tests treat that as
     * the tab on screen.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                visible = f;
            }
        }
        return visible;
    }

    /** The four tabs (kale bottom_tab_main) switch the tab fragments; the home tab locates, lists the square and the newest facts. */
    @Test
    public void tabsSwitchAndTheHomeTabShowsItsPages() {
        standInXihu();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomTabGroup group = main.findViewById(R.id.BottomTabGroup_Bottom_Tab);
        View home = main.findViewById(R.id.BottomTab_Main_Page);
        assertEquals("首页", ((TextView) home.findViewById(kale.bottombar.R.id.tab_title)).getText().toString());
        // Both R classes must resolve bottom_tab_main to the same id, so the tab view found here
        // comes from the layout the library's tab_title id belongs to.
        assertEquals(kale.bottombar.R.layout.bottom_tab_main, R.layout.bottom_tab_main);
        assertTrue(home.isSelected());
        assertTrue(shown(main) instanceof MainTabFragment);

        // Located: the district labels the home tab, the weather fills the "+" panel.
        TextView city = main.findViewById(R.id.TextView_City);
        // The text can only become 西湖区 through the geocoder shadow. idleUntil keeps running queued
        // work until the asynchronous location lookup has set it.
        idleUntil(() -> "西湖区".equals(city.getText().toString()));
        TextView weather = main.findViewById(R.id.tv_plus_weather);
        idleUntil(() -> weather.getText().toString().startsWith("杭州:"));

        // The square page (categories from /IndexSources) and the newest page (the list form of /Sources).
        RecyclerView[] lists = new RecyclerView[2];
        ViewPager pager = main.findViewById(R.id.ViewPager_Main);
        // A lambda cannot assign a local variable, so the found list is passed out through the
        // array. The page is looked up again on every poll because its adapter is filled later;
        // the wait ends once it holds more than two items.
        idleUntil(() -> {
            lists[0] = pager.getChildAt(0).findViewById(R.id.RecyclerView);
            return lists[0].getAdapter() != null && lists[0].getAdapter().getItemCount() > 2;
        });
        // Selecting the Newest radio button must move the pager to page 1, which the next
        // assertion checks.
        main.findViewById(R.id.RadioButton_Newest).performClick();
        idle(100);
        assertEquals(1, pager.getCurrentItem());
        MainTabFragment homeTab = (MainTabFragment) shown(main);
        // The home tab holds more than one NewestFragment page. Every one of them must fill its
        // list with at least one item, not only the page on screen.
        for (Fragment page : homeTab.getChildFragmentManager().getFragments()) {
            if (page instanceof NewestFragment) { // newest, hottest and near
                RecyclerView list = page.getView().findViewById(R.id.RecyclerView);
                idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            }
        }

        // tabs and fragments are parallel arrays, so clicking tabs[i] must show fragments[i]. The
        // home tab comes last so that the loop ends back on it, which the check call below relies
        // on.
        int[] tabs = {R.id.BottomTab_Main_Activity, R.id.BottomTab_Main_Service, R.id.BottomTab_Main_Mine, R.id.BottomTab_Main_Page};
        Class<?>[] fragments = {ActivityTabFragment.class, ServiceTabFragment.class, MineTabFragment.class, MainTabFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle(100);
            assertTrue(fragments[i].getSimpleName(), fragments[i].isInstance(shown(main)));
            assertTrue(main.findViewById(tabs[i]).isSelected());
            // For each click, exactly the clicked tab is selected: every other id in tabs must
            // report false.
            for (int other : tabs) {
                assertEquals(other == tabs[i], main.findViewById(other).isSelected());
            }
        }
        // Checking the checked tab again changes nothing.
        group.check(R.id.BottomTab_Main_Page);
        assertTrue(shown(main) instanceof MainTabFragment);

        // The city popup lists the provinces of the city data.
        city.performClick();
        idle(100);
        // The popup opened by the city click is the latest popup window recorded by the
        // application's shadow; its list_select_1 must hold at least one province.
        ListView provinces = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_select_1);
        assertTrue(provinces.getAdapter().getCount() > 0);
    }

    /** The "+" panel's sign-in: a tourist is sent to login; a user signs in once a day. */
    @Test
    public void plusPanelSignsInOncePerDay() {
        // No login has happened yet in this test, so this screen belongs to a tourist.
        MainActivity tourist = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView sign = tourist.findViewById(R.id.tv_plus_1);
        // Waits until the panel's first item is set up as the sign-in button (tag "sign", text 签到)
        // before using it.
        idleUntil(() -> "sign".equals(sign.getTag()) && "签到".contentEquals(sign.getText()));
        tourist.findViewById(R.id.BottomTab_Plus).performClick();
        assertEquals(View.VISIBLE, tourist.findViewById(R.id.panel).getVisibility());
        sign.performClick();
        assertEquals("您尚未登录，请在登录后签到", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(tourist).getNextStartedActivity().getComponent().getClassName());

        // A new account (registered through the older server, which shares the accounts) has not signed in today.
        login(OlderSteps.newAccount(), OlderSteps.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView mine = main.findViewById(R.id.tv_plus_1);
        // After the tag appears, the extra 200 of idle time lets the rest of the startup work
        // finish before the click.
        idleUntil(() -> "sign".equals(mine.getTag()));
        idle(200);
        mine.performClick();
        idleUntil(() -> "已签到".contentEquals(mine.getText()));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        // The same day again: the replacement answers 480, the app says so.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView second = again.findViewById(R.id.tv_plus_1);
        idleUntil(() -> "sign".equals(second.getTag()));
        idle(200);
        second.performClick();
        idleUntil(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }
}
