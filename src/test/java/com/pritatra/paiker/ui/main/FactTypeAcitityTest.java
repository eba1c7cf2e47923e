/*
 * Logs in as a fixed test user and edits the home page's fact types in FactTypeAcitity. One grid
 * shows the user's types and the other the rest; the test removes one type, adds another and
 * saves. A second instance must load the saved choice, and the recommended feed fetched through
 * HomepageApi must then include a post of the added type and leave out one of the removed type.
 * The expected lists assume that user's starting choice on the server.
 */
package com.pritatra.paiker.ui.main;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.response.NewMainItemResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static com.pritatra.paiker.support.AppTest.login;
import static com.pritatra.paiker.ui.main.support.HomeScreens.tap;
import static com.pritatra.paiker.ui.main.support.HomeScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(StandinRunner.class)
public class FactTypeAcitityTest {

    /** The home page's fact types: drop one, add another, save; the screen shows the choice again and the recommended feed follows it. */
    @Test
    public void chooseTheHomeFactTypes() {
        login("13900000001", "123456");
        FactTypeAcitity activity = Robolectric.buildActivity(FactTypeAcitity.class).setup().get();
        GridView mine = activity.findViewById(R.id.GridView_User);
        GridView others = activity.findViewById(R.id.GridView_Default);
        // Both grids fill after a load, so the test waits before reading them.
        idleUntil(() -> mine.getAdapter().getCount() > 0);
        assertEquals("[交通事故, 道路拥堵, 违章停车, 路况信息]", names(mine).toString());
        assertEquals("[恶劣天气, 道路施工, 其他]", names(others).toString());

        // Deleting the user's second type moves it to the end of the other grid, so position 0
        // there is unchanged.
        mine.getAdapter().getView(1, null, mine).findViewById(R.id.ImageView_Delete).performClick();
        // performItemClick with a null view reaches the grid's item listener, which adds the type
        // at the end of the user's grid.
        others.performItemClick(null, 0, 0);   // 恶劣天气, after 道路拥堵 that came back at the end
        assertEquals("[交通事故, 违章停车, 路况信息, 恶劣天气]", names(mine).toString());
        // Saving finishes the screen once it is done, so the wait is on isFinishing.
        tap(activity.findViewById(R.id.TextView_OK));
        idleUntil(activity::isFinishing);

        // A fresh instance shows the saved order, so the choice was stored, not just held by the
        // first screen.
        FactTypeAcitity again = Robolectric.buildActivity(FactTypeAcitity.class).setup().get();
        GridView mineAgain = again.findViewById(R.id.GridView_User);
        idleUntil(() -> mineAgain.getAdapter().getCount() > 0);
        assertEquals("[交通事故, 违章停车, 路况信息, 恶劣天气]", names(mineAgain).toString());

        String feed = String.join("", recommended());
        assertTrue(feed.contains("暴雨导致下沙路积水"));
        assertFalse(feed.contains("天目山路早高峰拥堵严重"));
    }

    /**
     * Builds each cell from the adapter with no recycled view and joins its texts, whatever the
     * grid has laid out.
     */
    private static List<String> names(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(texts(adapter.getView(i, null, grid)));
        }
        return out;
    }

    /** The first page of the recommended feed, as the home tab asks for it. */
    private static List<String> recommended() {
        // The wait ends as soon as got holds any value; the cast below assumes it is a
        // NewMainItemResponse.
        AtomicReference<Object> got = new AtomicReference<>();
        HomepageApi.getMainItem("1", 1, listener(got));
        idleUntil(() -> got.get() != null);
        List<String> out = new ArrayList<>();
        for (NewMainItemEntity e : ((NewMainItemResponse) got.get()).getData()) {
            out.add(e.getContent());
        }
        return out;
    }
}
