/*
 * Starts NewMainActivity and checks two startup jobs. The first is downloading the start ad's
 * picture into jtpk/launch/launch.jpg under external storage and storing its link and id in the
 * "launch" preferences. The second is the update offer, shown when the installed versionName is
 * older. The first test compares the saved file byte for byte with what HostConfig.API serves at
 * /ad/launch.jpg. The second lowers versionName through the package manager's shadow before
 * building the activity.
 */
package com.pritatra.paiker.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.ui.main.UpDateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class NewMainActivityTest {

    /** The main screen downloads the start ad's picture (for the next splash) and keeps its page; a current version offers no update. */
    @Test
    public void downloadsTheStartAd() throws Exception {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // This is the same path StartTest writes a picture to when it checks the splash screen.
        File launch = new File(Environment.getExternalStorageDirectory(), "jtpk/launch/launch.jpg");
        idleUntil(launch::exists);
        // Once launch.jpg exists, the download's temporary file launch.tmp in the same directory
        // must be gone.
        assertFalse(new File(launch.getParentFile(), "launch.tmp").exists());
        byte[] served;
        // Fetches the same URL directly, so the comparison checks the saved bytes against what is
        // served now rather than against a fixed file.
        try (InputStream in = new URL(HostConfig.API + "/ad/launch.jpg").openStream()) {
            served = readAll(in);
        }
        assertArrayEquals(served, Files.readAllBytes(launch.toPath()));
        SharedPreferences sp = activity.getSharedPreferences("launch", 0);
        assertTrue(sp.getString("web_url", "").endsWith("/activity/ad?id=1"));
        assertEquals("1", sp.getString("id", null));

        Dialog latest = ShadowDialog.getLatestDialog();
        // Fails only when the latest dialog is a showing UpDateDialog; a null dialog or any other
        // kind passes.
        assertFalse(latest instanceof UpDateDialog && latest.isShowing());
    }

    /** An older version is offered the update with the server's notes; "later" closes the offer. */
    @Test
    public void offersTheUpdate() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Has to be set before the activity is built, because the version check runs at startup.
        // 3.0.2 is older than the 3.0.8 named in the expected notes.
        info.versionName = "3.0.2";
        Robolectric.buildActivity(NewMainActivity.class).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpDateDialog && ShadowDialog.getLatestDialog().isShowing());
        UpDateDialog dialog = (UpDateDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本 3.0.8\n修复了一些问题", ((TextView) dialog.findViewById(R.id.tv_update_msg)).getText().toString());
        dialog.findViewById(R.id.iv_cancel).performClick();
        idle(50);
        assertFalse(dialog.isShowing());
    }

    /**
     * Reads in 8192-byte chunks until read returns -1 at the end of the stream. With a non-empty
     * buffer read never returns 0, so stopping on anything not above 0 ends only at end of stream.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
