/*
 * Checks the header of the home list on NewMainActivity. The test waits for the banner ViewPager
 * to have an adapter and pages, finds the page that is in view, clicks it and checks the detail
 * Intent. It then waits for the notice view to get a click listener and checks the Intent that the
 * notice starts.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.h5.BannerDetailActivity;
import com.pritatra.paiker.ui.main.NewDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class MainListHeaderViewControllerTest {

    /** The header shows the banners of /IndexNav (a banner opens its page in the detail screen) and the notices (one opens its page). */
    @Test
    public void bannersAndNoticesOpenTheirPages() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.ViewPager_Banner);
        idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // The adapter is expected to report 100 pages, so a child's position does not identify the
        // page on screen; it is found by its scroll offset below.
        assertEquals(100, pager.getAdapter().getCount());
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scrollX is the page in view; with
            // scrollX 0, that is the child whose left is 0.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        assertNotNull(page);
        page.performClick();
        Intent banner = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("4", banner.getStringExtra("type"));
        // The url is checked against the id extra of the same Intent, so the banner's id and its
        // page address must agree.
        assertTrue(banner.getStringExtra("url").contains("/activity/banner?id=" + banner.getStringExtra("id")));

        View notice = activity.findViewById(R.id.AutoScrollTextView_Notice);
        // The test waits for a click listener, because clicking before one is attached would start
        // nothing.
        idleUntil(() -> notice.hasOnClickListeners());
        notice.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("notice", detail.getStringExtra("type"));
        assertTrue(detail.getStringExtra("url").contains("/activity/notice?id="));
    }
}
