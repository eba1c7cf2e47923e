/*
 * Opens ReportMoreActivity with a title and waits for at least two reviewed reports. It checks
 * that the first row holds the pinned report and that another report is listed, then taps that
 * report. The started intent must target ReportDetailActivity with a digits-only report id.
 */
package com.pritatra.paiker.ui.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pritatra.paiker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.main.support.HomeScreens.row;
import static com.pritatra.paiker.ui.main.support.HomeScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class ReportMoreActivityTest {

    /** The reviewed reports, those put on top first; a report opens its detail. */
    @Test
    public void reportsWithAwards() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportMoreActivity.class).putExtra("title", "有奖举报");
        ReportMoreActivity activity = Robolectric.buildActivity(ReportMoreActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        // Polls until at least two rows have bound, since the list fills asynchronously.
        idleUntil(() -> rows(list, 0).size() >= 2);
        assertTrue(rows(list, 0).get(0).contains("机动车在人行横道前未礼让行人"));
        assertTrue(String.join("", rows(list, 0)).contains("货车占用应急车道行驶"));

        row(list, 0, "货车占用应急车道行驶").findViewById(R.id.LinearLayout_Item_Root_View).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id must be one or more digits and nothing else.
        assertTrue(detail.getStringExtra("report_id").matches("\\d+"));
    }
}
