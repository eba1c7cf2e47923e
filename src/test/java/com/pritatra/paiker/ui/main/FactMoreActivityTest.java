/*
 * Opens FactMoreActivity with a title and a type_id extra. It checks that the list shows that
 * type's posts under a leading hot section and leaves out a post of another type. Clicking a post
 * must start FactDetailActivity with a numeric fact_id.
 */
package com.pritatra.paiker.ui.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pritatra.paiker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.main.support.HomeScreens.row;
import static com.pritatra.paiker.ui.main.support.HomeScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class FactMoreActivityTest {

    /** A fact type's posts, the much-viewed under "hot"; a post opens its detail. */
    @Test
    public void factsOfAType() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FactMoreActivity.class)
                .putExtra("title", "交通事故").putExtra("type_id", "1");
        FactMoreActivity activity = Robolectric.buildActivity(FactMoreActivity.class, intent).setup().get();
        // The title shown is the extra as passed in.
        assertEquals("交通事故", ((TextView) activity.findViewById(R.id.TextView_Title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        // Needs at least two rows before checking: the hot section and a post.
        idleUntil(() -> rows(list, 0).size() >= 2);
        List<String> facts = rows(list, 0);
        // A first row starting with 热门 shows that the hot section leads the list.
        assertTrue(facts.get(0).startsWith("热门"));
        String all = String.join("\n", facts);
        assertTrue(all.contains("文一路与学院路口两车追尾"));
        assertTrue(all.contains("秋石高架事故处理完毕"));
        // A congestion post must not appear under the accident type.
        assertFalse(all.contains("天目山路早高峰拥堵严重"));

        // The click goes to the post row's root layout, whose handler starts the detail screen.
        row(list, 0, "秋石高架事故处理完毕").findViewById(R.id.LinearLayout_Item_Root_View).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FactDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Only the format is checked, since the id depends on the server's data.
        assertTrue(detail.getStringExtra("fact_id").matches("\\d+"));
    }
}
