/*
 * Drives the city picker screen under Robolectric and checks what it posts on the default
 * EventBus. A Picked subscriber is registered before each test and unregistered after it, so each
 * CitySelectEvent the screen posts lands in its names list in posting order. One test finds a city
 * in the letter-grouped list and taps it. The other searches by keyword, taps a result, then opens
 * a second screen, checks that the keyword was kept as history, and picks from a fixed button
 * there.
 */
package com.pritatra.paiker.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.event.CitySelectEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.StandinRunner;

import static com.pritatra.paiker.ui.main.support.HomeScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(StandinRunner.class)
public class CitySelectActivityTest {

    /** Receives the picked cities, as the screens that listen for CitySelectEvent do. */
    public static class Picked {
        /**
         * Filled in delivery order; the tests compare its toString, so an extra or missing event
         * changes the expected text, for example "[杭州市]".
         */
        final List<String> names = new ArrayList<>();

        /**
         * Must be public and annotated so EventBus finds it on register; EventBus refuses to
         * register an object with no such method.
         */
        @Subscribe
        public void onEvent(CitySelectEvent event) {
            names.add(event.getCityName());
        }
    }

    /**
     * JUnit builds a new test object for each test method, so names starts empty in every test.
     */
    private final Picked picked = new Picked();

    @Before
    public void listen() {
        // Registered before the activity is built, so no event posted during setup or after a
        // click is missed.
        EventBus.getDefault().register(picked);
    }

    @After
    public void stop() {
        // The default EventBus outlives a single test, so a subscriber left registered would go on
        // collecting later tests' events.
        EventBus.getDefault().unregister(picked);
    }

    /** The cities of the app's data, by first letter; a city in the list is picked and the screen closes. */
    @Test
    public void pickACityFromTheList() {
        CitySelectActivity activity = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.ListView_City);
        ListAdapter adapter = list.getAdapter();
        // More than 100 rows shows that the full city data loaded, not just the headers.
        assertTrue(adapter.getCount() > 100);
        int row = -1;
        // The scan starts after the header views because the adapter's positions include them. It
        // stops at the first match, and if no row matches, row stays -1 and the click below fails.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() && row < 0; i++) {
            if (texts(adapter.getView(i, null, list)).equals("杭州市")) {
                row = i;
            }
        }
        // The row is passed as both position and id; the screen posts the event and finishes.
        list.performItemClick(adapter.getView(row, null, list), row, row);
        assertEquals("[杭州市]", picked.names.toString());
        assertTrue(activity.isFinishing());
    }

    /** A search lists the matching cities and is kept as history; a found city is picked. */
    @Test
    public void searchAndHistory() {
        CitySelectActivity activity = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        EditText keyword = activity.findViewById(R.id.EditText_Keyword);
        keyword.setText("南");
        // The search runs on the keyboard's search action, so setting the text alone does not
        // start it.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = activity.findViewById(R.id.RecyclerView);
        assertEquals(View.VISIBLE, results.getVisibility());
        List<String> found = new ArrayList<>();
        RecyclerView.ViewHolder holder = null;
        // Each result is created and bound straight from the adapter, whatever the RecyclerView
        // has laid out. After the loop, holder is the last result's, here 南宁市.
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            holder = results.getAdapter().createViewHolder(results, results.getAdapter().getItemViewType(i));
            results.getAdapter().bindViewHolder(holder, i);
            found.add(texts(holder.itemView));
        }
        assertEquals("[南京市, 南通市, 南昌市, 南阳市, 南宁市]", found.toString());
        // Clicking the last bound holder picks the fifth result, so exactly that one name is
        // picked.
        holder.itemView.findViewById(R.id.RelativeLayout_Item_Root_View).performClick();
        assertEquals("[南宁市]", picked.names.toString());

        // A second instance of the screen must show the earlier keyword as its first history
        // entry, so the history outlives the first activity.
        CitySelectActivity again = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        TextView history = again.findViewById(R.id.TextView_History1);
        assertEquals("南", history.getText().toString());
        again.findViewById(R.id.TextView_HZ).performClick();
        // Index 1, because the earlier pick from the search is still in the list.
        assertEquals(((TextView) again.findViewById(R.id.TextView_HZ)).getText().toString(), picked.names.get(1));
        assertTrue(again.isFinishing());
    }
}
