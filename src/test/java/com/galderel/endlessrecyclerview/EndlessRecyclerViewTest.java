package com.galderel.endlessrecyclerview;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.StandinRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class EndlessRecyclerViewTest {

    private Activity activity;
    private EndlessRecyclerView list;
    private Rows rows;
    private int loads;

    /** Plain rows of 200 px. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();

        void add(int n) {
            int start = items.size();
            for (int i = 0; i < n; i++) {
                items.add("row " + (start + i));
            }
            notifyDataSetChanged();   // as the app's list adapters do
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView v = new TextView(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new EndlessRecyclerView(activity);
        rows = new Rows();
        list.setAdapter(rows);
        list.setOnLoadMoreListener(() -> loads++);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        rows.add(10);
        idle();
    }

    /** Scrolling to the footer asks for the next page once; after a good page, the next end asks again. */
    @Test
    public void loadsMoreAtTheEnd() {
        assertEquals(0, loads);
        scrollToEnd();
        assertEquals(1, loads);
        assertEquals("正在加载…", footer());
        scrollToEnd();
        assertEquals(1, loads);   // still loading

        rows.add(10);
        list.loadMoreSuccess();
        idle();
        assertEquals(1, loads);
        scrollToEnd();
        assertEquals(2, loads);
    }

    /** A page that does not fill the screen leaves the footer showing: the next page is asked for at once. */
    @Test
    public void shortPageLoadsOnWithoutScrolling() {
        rows.items.clear();
        rows.add(2);
        idle();
        assertEquals(0, loads);
        list.loadMoreSuccess();
        idle();
        assertEquals(1, loads);
    }

    /** After a failed page the footer says so and does not load on scrolling; a tap on it retries. */
    @Test
    public void errorThenRetry() {
        scrollToEnd();
        list.showLoadingError();
        idle();
        assertEquals("加载失败，点击重试", footer());
        scrollToEnd();
        assertEquals(1, loads);
        footerRow().performClick();
        assertEquals(2, loads);
        assertEquals("正在加载…", footer());
        footerRow().performClick();
        assertEquals(2, loads);   // a tap while loading does not load again
    }

    /** With no more pages the footer says so and nothing more loads until the list starts over. */
    @Test
    public void completeUntilReset() {
        scrollToEnd();
        list.showLoadingComplete("没有更多数据了");
        idle();
        assertEquals("没有更多数据了", footer());
        scrollToEnd();
        footerRow().performClick();
        assertEquals(1, loads);

        list.resetLoadingState();
        assertEquals("正在加载…", footer());
        list.scrollBy(0, -100);
        scrollToEnd();
        assertEquals(2, loads);
    }

    private void scrollToEnd() {
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, 1000);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View footerRow() {
        return list.getRootView().findViewById(R.id.LinearLayout_Loading);
    }

    private String footer() {
        return ((TextView) footerRow().findViewById(R.id.TextView_Loading_Hint)).getText().toString();
    }
}
