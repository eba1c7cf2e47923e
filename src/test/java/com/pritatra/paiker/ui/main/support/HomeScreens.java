package com.pritatra.paiker.ui.main.support;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.WrappedRecyclerAdapter;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.response.NewMainItemResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static org.junit.Assert.assertTrue;

/** What the home area's tests share: reading screens, lists and pages as the user sees them. */
public final class HomeScreens {

    private HomeScreens() {
    }

    /** The visible texts under v, joined by " | ". */
    public static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The adapter an EndlessRecyclerView wraps. */
    public static RecyclerView.Adapter inner(RecyclerView list) {
        return ((WrappedRecyclerAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row at position of the list's own adapter, made and bound by that adapter. */
    @SuppressWarnings("unchecked")
    public static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter inner = inner(list);
        RecyclerView.ViewHolder holder = inner.createViewHolder(list, inner.getItemViewType(position));
        inner.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts of the rows from position from on. */
    public static List<String> rows(RecyclerView list, int from) {
        List<String> out = new ArrayList<>();
        for (int i = from; i < inner(list).getItemCount(); i++) {
            out.add(texts(bind(list, i)));
        }
        return out;
    }

    /** The first row from position from on that shows text. */
    public static View row(RecyclerView list, int from, String text) {
        for (int i = from; i < inner(list).getItemCount(); i++) {
            View row = bind(list, i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Taps a view whose click is bound with xUtils' @Event: xUtils drops a click that comes within 300 ms of
     * the one before (a double tap), as a user's quick second tap.
     */
    public static void tap(View v) {
        idle(350);
        v.performClick();
    }

    /** The user pulls the list down. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The feed's entry for the post whose content starts with text (found through the app's own list call). */
    public static NewMainItemEntity post(String text) {
        for (int page = 1; page < 10; page++) {
            AtomicReference<Object> got = new AtomicReference<>();
            HomepageApi.getMainItem("2", page, listener(got));
            idleUntil(() -> got.get() != null);
            NewMainItemResponse response = (NewMainItemResponse) got.get();
            assertTrue(response.isSuccessfull());
            for (NewMainItemEntity e : response.getData()) {
                if (e.getContent().startsWith(text)) {
                    return e;
                }
            }
            if (response.getData().isEmpty()) {
                break;
            }
        }
        throw new AssertionError("no post " + text);
    }

    /** A page or file from the replacement, as text. */
    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
