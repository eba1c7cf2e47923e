/*
 * Drives DrivingModeActivity against the HikCam device helper. With storage mounted and the hot
 * spot joined, the test sets the activity up and then advances time one polling period at a time,
 * so its periodic check of the event clips runs. Between two polls it asks the device to record a
 * clip, then waits for that clip to be saved under jtpk/video and for the success toast.
 */
package com.pritatra.paiker.ui.recorder;

import android.os.Environment;
import android.os.Looper;

import com.pritatra.paiker.ui.hikvision.support.HikCam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class DrivingModeActivityTest {

    /** Lets the polling period pass, and the device's answer arrive. */
    private static void nextPoll() {
        // Moves the main looper's clock ten seconds so that delayed poll tasks fire; idle(500)
        // then lets the device's reply be handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idle(500);
    }

    /** Driving mode polls the event clips; a clip recorded while driving is downloaded, older ones are not. */
    @Test
    public void newEventClipIsDownloadedAutomatically() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HikCam.freshEventBus();
        HikCam.joinWifi();
        ActivityController<DrivingModeActivity> driving = Robolectric.buildActivity(DrivingModeActivity.class).setup();
        idle(500);
        // This poll runs before any clip is requested, so clips the device already lists count as
        // older; the final check allows exactly one .mp4.
        nextPoll();

        // Asks the device to record a clip on channel 1; the assertion requires rval 0.
        assertEquals(0, HikCam.ask(517, "chan_no", 1).getIntValue("rval"));
        String clip = HikCam.files(1289).get(0);
        File saved = new File(Environment.getExternalStorageDirectory(),
                "jtpk/video/" + clip.substring(4).replace("_", "") + ".mp4");
        nextPoll();
        idleUntil(saved::exists);
        // The length must be 64 × 1024 = 65536 bytes, so a file that is created but only partly
        // written fails.
        assertEquals(64 * 1024, saved.length());
        assertTrue(ShadowToast.showedToast("下载成功，请前往记录仪文件进行发布"));
        assertArrayEquals(new String[]{saved.getName()}, saved.getParentFile().list((dir, name) -> name.endsWith(".mp4")));
        // Teardown keeps the activity from staying live into later tests; idle(100) runs what the
        // teardown posts.
        driving.pause().stop().destroy();
        idle(100);
    }
}
