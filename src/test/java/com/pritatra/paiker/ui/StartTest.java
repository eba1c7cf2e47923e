/*
 * Walks the app's start flow one screen at a time. Each activity is built and used, and next reads
 * the intent it started, checks the target class and returns it for the next buildActivity. The
 * first test goes from a first start through the welcome pages and tourist login to
 * NewMainActivity and its tabs. The second runs LaunchActivity twice to use up the first-start
 * path, then writes a small JPEG where the splash looks for its picture and checks the skip
 * button.
 */
package com.pritatra.paiker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pritatra.paiker.R;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class StartTest {

    /** First start: splash, the welcome pages, login, and as a tourist the main screen with its tabs and "+" panel. */
    @Test
    public void firstStartLeadsThroughWelcomeAndLoginToTheMainScreen() {
        // The application's place info must already be loaded before any screen is built.
        assertNotNull("the application loaded its (empty) local user", DataManager.getInstance().getPlaceInfo());
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent welcome = next(WelcomeActivity.class);
        assertTrue(launch.isFinishing());

        WelcomeActivity welcomeScreen = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        ViewPager pager = welcomeScreen.findViewById(R.id.ViewPager_Welcome);
        // There are three welcome pages. The pager is moved to the last, index 2, before
        // ImageView_Enter is tapped.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        idle(50);
        welcomeScreen.findViewById(R.id.ImageView_Enter).performClick();
        Intent login = next(LoginActivity.class);

        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginScreen.findViewById(R.id.Button_Tourist).performClick();
        Intent main = next(NewMainActivity.class);

        NewMainActivity mainScreen = Robolectric.buildActivity(NewMainActivity.class, main).setup().get();
        // Clicks every tab in turn and ends on the main tab, so the check below expects main
        // selected and mine not.
        for (int tab : new int[]{R.id.ll_tab_menu_find, R.id.ll_tab_menu_message, R.id.ll_tab_menu_mine, R.id.ll_tab_menu_main}) {
            mainScreen.findViewById(tab).performClick();
            idle(50);
        }
        assertTrue(mainScreen.findViewById(R.id.tv_tab_menu_main).isSelected());
        assertFalse(mainScreen.findViewById(R.id.tv_tab_menu_mine).isSelected());
        mainScreen.findViewById(R.id.ll_tab_menu_plus).performClick();
        assertEquals(View.VISIBLE, mainScreen.findViewById(R.id.panel).getVisibility());
    }

    /** A later start skips the welcome pages; with a downloaded splash image it shows a skip button that goes on at once. */
    @Test
    public void laterStartShowsTheDownloadedSplashAndGoesToLogin() throws Exception {
        // The first launch leads to the welcome pages. The second launch, with no splash picture
        // yet, hides tv_skip and leads straight to login.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        next(WelcomeActivity.class);
        assertEquals(View.GONE, Robolectric.buildActivity(LaunchActivity.class).setup().get().findViewById(R.id.tv_skip).getVisibility());
        next(LoginActivity.class);

        // This is the directory NewMainActivityTest downloads the start ad's picture into.
        File dir = new File(Environment.getExternalStorageDirectory(), "jtpk/launch");
        // mkdirs returns false when the directory already exists, so an existing directory is also
        // accepted.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "launch.jpg"))) {
            // A 4x4 bitmap compressed at JPEG quality 90 gives the splash screen a real image file
            // at launch.jpg.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View skip = splash.findViewById(R.id.tv_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        idle(10);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so compareAndSet keeps
     * the first intent found rather than overwriting it with null on a later poll. The started
     * class must equal expected.
     */
    private static Intent next(Class<? extends Activity> expected) {
        AtomicReference<Intent> started = new AtomicReference<>();
        idleUntil(() -> {
            started.compareAndSet(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        assertEquals(expected.getName(), started.get().getComponent().getClassName());
        return started.get();
    }
}
