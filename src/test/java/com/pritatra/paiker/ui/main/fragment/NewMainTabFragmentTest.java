/*
 * Tests the home tab fragment inside NewMainActivity: paging and pull-to-refresh of the feed,
 * setting the area from a located position, and picking the area through the city popup. Feed rows
 * are read through HomeScreens from position 2 on, each made and bound by the adapter, so the
 * counts cover loaded entries and not only visible ones. The location test swaps Android's
 * Geocoder for HostGeocoder through @Config, and both area tests read the result from
 * DataManager's PlaceInfo. Login comes before the activity wherever a road key is expected.
 */
package com.pritatra.paiker.ui.main.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.db.PlaceInfo;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.loginDemo;
import static com.pritatra.paiker.ui.main.support.HomeScreens.pullToRefresh;
import static com.pritatra.paiker.ui.main.support.HomeScreens.rows;
import static com.pritatra.paiker.ui.main.support.HomeScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class NewMainTabFragmentTest {

    /** The host's address lookup (Android's Geocoder), answering with the address set here. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * The field is static so the test can set it before the activity is built. Null makes
         * getFromLocation answer with an empty list, and nothing here resets it.
         */
        static Address address;

        /**
         * isPresent returns true, so code that checks for a geocoder goes on to call
         * getFromLocation, which ignores its coordinates and maxResults.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // An empty list rather than null is returned when no address is set.
            return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
        }
    }

    /** The home tab shows the tags and a first page of ten posts, loads further pages at the end, and a pull reloads page 1. */
    @Test
    public void feedPagesAndRefreshes() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        RecyclerView list = feedList(activity);
        // A first page is expected to hold exactly ten posts.
        idleUntil(() -> rows(list, 2).size() == 10);
        assertEquals("推荐", ((TextView) activity.findViewById(R.id.tv_bar_0)).getText().toString());
        assertEquals("举报", ((TextView) activity.findViewById(R.id.tv_bar_5)).getText().toString());
        // tv_bar_6 is expected to be hidden, which makes tv_bar_5 the last tag shown.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_bar_6).getVisibility());
        // The oldest post must be missing from page 1, so finding it later proves that further
        // pages loaded.
        assertFalse(String.join("", rows(list, 2)).contains("货车占用应急车道行驶"));   // the oldest post

        String noMore = activity.getString(R.string.data_no_more);
        // Each 5000 px scroll is meant to reach the end and load the next page. The loop stops at
        // 50 tries, so a feed that never shows the no-more text ends the loop and fails the size
        // check, instead of looping forever. texts() reads only visible views, so the footer text
        // counts only when it is shown.
        for (int i = 0; i < 50 && !texts(list).contains(noMore); i++) {
            list.scrollBy(0, 5000);
            idle(100);
        }
        // rows() binds every adapter position, so all loaded pages are counted, not just the rows
        // on screen.
        List<String> all = rows(list, 2);
        assertTrue(all.size() > 10);
        // Each post once: the pages do not overlap.
        assertEquals(1, all.stream().filter(t -> t.contains("货车占用应急车道行驶")).count());
        assertEquals(1, all.stream().filter(t -> t.contains("文一路与学院路口两车追尾")).count());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.SwipteRefreshLayout);
        // pullToRefresh calls the layout's own refresh listener, as a pull gesture would.
        pullToRefresh(refresh);
        // Falling back to exactly 10 shows that the reload replaced the list with page 1 instead
        // of appending to it. The isRefreshing check waits for the spinner to stop.
        idleUntil(() -> rows(list, 2).size() == 10 && !refresh.isRefreshing());

        // The reports tag lists reviewed reports only.
        activity.findViewById(R.id.tv_bar_5).performClick();
        // Under this tag the oldest post is expected to appear, and the rear-end collision post is
        // expected to be absent.
        idleUntil(() -> String.join("", rows(list, 2)).contains("货车占用应急车道行驶"));
        assertTrue(activity.findViewById(R.id.tv_bar_5).isSelected());
        assertFalse(String.join("", rows(list, 2)).contains("文一路与学院路口两车追尾"));
    }

    /** The located district labels the home tab and picks the place (codes from the city data), and a logged-in user gets its road key. */
    @Test
    @Config(shadows = HostGeocoder.class)
    public void locationSetsTheArea() {
        loginDemo();
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the activity starts, so it can read the
        // position without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Robolectric's LocationManager shadow returns this fix from getLastKnownLocation for GPS,
        // so the app gets a position without waiting for updates.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("浙江省");
        a.setLocality("杭州市");
        a.setSubLocality("西湖区");
        a.setAddressLine(0, "浙江省杭州市西湖区文三路");
        // With the Config shadow active, getFromLocation now answers with this address, and its
        // sub-locality is the label the city view must show.
        HostGeocoder.address = a;

        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        TextView city = activity.findViewById(R.id.TextView_City);
        idleUntil(() -> "西湖区".equals(city.getText().toString()));
        PlaceInfo place = DataManager.getInstance().getPlaceInfo();
        // The codes are expected to follow the names: 浙江省 gives 330000, 杭州市 gives 330100, and 西湖区
        // gives 330106.
        assertEquals("330000", place.getProCode());
        assertEquals("330100", place.getCityCode());
        assertEquals("330106", place.getDistrictCode());
        // The key can arrive after the codes, so it is awaited separately. It embeds the district
        // code, as in road_330106_1.
        idleUntil(() -> place.getKey() != null);
        assertEquals("road_330106_1", place.getKey());
    }

    /** The city popup picks province, city and district; the near tag then lists that district's posts. */
    @Test
    public void cityPopupPicksTheDistrict() {
        loginDemo();
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        RecyclerView list = feedList(activity);
        idleUntil(() -> rows(list, 2).size() == 10);
        // Near, with no area yet: every post.
        activity.findViewById(R.id.tv_bar_3).performClick();
        // tv_bar_3 is the near tag; with no area chosen yet, it is expected to list a full page of
        // 10.
        idleUntil(() -> rows(list, 2).size() == 10);
        TextView city = activity.findViewById(R.id.TextView_City);
        city.performClick();
        // The popup has no view id to search by, so it is found as the latest popup recorded by
        // the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        pick(popup.getContentView().findViewById(R.id.list_select_1), "浙江省");
        ListView cities = popup.getContentView().findViewById(R.id.list_select_2);
        // The second list must be visible after the province pick, because the city pick below
        // uses it.
        assertEquals(View.VISIBLE, cities.getVisibility());
        pick(cities, "杭州市");
        pick(popup.getContentView().findViewById(R.id.list_select_3), "西湖区");

        // The label, the toast and the stored district code must all reflect the pick at once,
        // while the road key is awaited.
        assertEquals("西湖区", city.getText().toString());
        assertEquals("所属地区已变更", ShadowToast.getTextOfLatestToast());
        assertEquals("330106", DataManager.getInstance().getPlaceInfo().getDistrictCode());
        idleUntil(() -> "road_330106_1".equals(DataManager.getInstance().getPlaceInfo().getKey()));

        // The list reloads, and near now lists the posts of 西湖区 only.
        idleUntil(() -> String.join("", rows(list, 2)).contains("学校门口接送车辆乱停"));
        // The test first waits for a post from 西湖区, then checks that a post from outside it is
        // gone, which shows the list was filtered and not just extended.
        assertFalse(String.join("", rows(list, 2)).contains("延安路施工封闭一条车道"));
    }

    /**
     * idle(100) lets the fragment tagged "main" attach before its view is read; otherwise the
     * fragment or its view would be null here.
     */
    static RecyclerView feedList(NewMainActivity activity) {
        idle(100);
        return activity.getSupportFragmentManager().findFragmentByTag("main").getView().findViewById(R.id.RecyclerView);
    }

    /** Taps the row of the list that shows name. */
    private static void pick(ListView list, String name) {
        // Each row is made with getView and no recycled view, so rows that are not on screen can
        // be picked too. texts() matches substrings, so the first row containing the name wins.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(name)) {
                row.performClick();
                return;
            }
        }
        // When no row contains the name, the test fails with that name in the message.
        throw new AssertionError("no row " + name);
    }

}
