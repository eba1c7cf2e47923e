package com.pritatra.paiker.ui.support;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.WrappedRecyclerAdapter;
import com.pritatra.paiker.R;
import com.pritatra.paiker.data.DataHelper;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.account.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** What the search, messages, find-tab and sign-in tests share: logging in from the login screen, screens started, lists. */
public final class JobScreens {

    private JobScreens() {
    }

    /** Logs in from the login screen as the program does after its start, and opens the main screen it starts. */
    public static NewMainActivity loginToMain(String mobile, String password) {
        AppTest.setSubscriberId("460001234567890");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_KEY_FROM_LAUNCH, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.EditText_Mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.EditText_Pwd)).setText(password);
        login.findViewById(R.id.Button_Login).performClick();
        return Robolectric.buildActivity(NewMainActivity.class, next(NewMainActivity.class)).setup().get();
    }

    /** Logs out as the settings screen does, so that the next test starts without a user. */
    public static void logout() {
        DataHelper.clearDataWhenLoginout(RuntimeEnvironment.getApplication());
    }

    /** The next screen of the class given that the app starts (others started meanwhile are passed over). */
    public static Intent next(Class<? extends Activity> expected) {
        AtomicReference<Intent> started = new AtomicReference<>();
        idleUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (started.get() == null && i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
                    started.set(i);
                }
            }
            return started.get() != null;
        });
        return started.get();
    }

    /** Items in a list, without the footer an endless list adds. */
    public static int items(RecyclerView list) {
        RecyclerView.Adapter a = list.getAdapter();
        return a == null ? 0 : a instanceof WrappedRecyclerAdapter ? ((WrappedRecyclerAdapter) a).getWrappedAdapter().getItemCount() : a.getItemCount();
    }

    /** All the text a view shows, after laying it out on a phone-sized screen. */
    public static String texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** Sends one of the app's requests (the listener given to it) and waits for the parsed reply; a network or HTTP error fails. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<OnResponseListener<T>> request) {
        AtomicReference<Object> reply = new AtomicReference<>();
        request.accept(AppTest.listener(reply));
        idleUntil(() -> reply.get() != null);
        assertFalse(String.valueOf(reply.get()), reply.get() instanceof String);
        return (T) reply.get();
    }

    /** A page as a WebView loads it from the replacement (the host renders no pages). */
    public static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
