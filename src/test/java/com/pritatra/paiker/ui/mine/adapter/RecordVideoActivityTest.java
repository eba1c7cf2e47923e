/*
 * Checks the video quality screen after joining the dash-cam's Wi-Fi: the high and middle marks
 * exclude each other, are stored as "height" and "middle" flags in the "sp" preferences, and are
 * sent to the dash-cam as its gensor_level setting. A rebuilt screen must show the stored choice,
 * and tapping the choice already marked only hides its mark.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.app.Activity;
import android.view.View;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.sp.SharedPreferUtil;
import com.pritatra.paiker.ui.recorder.support.DashCam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(StandinRunner.class)
public class RecordVideoActivityTest {

    /** High and middle exclude each other, are kept on the phone and sent to the dash-cam; tapping the marked one only unmarks it. */
    @Test
    public void qualityIsChosen() {
        DashCam.joinWifi(DashCam.SSID, DashCam.BSSID);
        Activity video = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        View high = video.findViewById(R.id.iv_height);
        View middle = video.findViewById(R.id.iv_middle);
        // A freshly built screen is expected to show high marked and middle unmarked.
        assertEquals(View.VISIBLE, high.getVisibility());
        assertEquals(View.INVISIBLE, middle.getVisibility());

        video.findViewById(R.id.rl_middle).performClick();
        assertEquals(View.VISIBLE, middle.getVisibility());
        assertEquals(View.INVISIBLE, high.getVisibility());
        // Middle is expected to send "12" and high "14", the same values the G-sensor screen
        // sends.
        DashCam.awaitSetting("gensor_level", "12");
        video.findViewById(R.id.rl_height).performClick();
        DashCam.awaitSetting("gensor_level", "14");
        assertTrue(SharedPreferUtil.getBoolean(video, "sp", "height", false));
        // The default passed for middle is true, so reading false proves the screen stored false.
        assertEquals(false, SharedPreferUtil.getBoolean(video, "sp", "middle", true));

        video = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_height).getVisibility());
        video.findViewById(R.id.rl_height).performClick();
        assertEquals(View.INVISIBLE, video.findViewById(R.id.iv_height).getVisibility());
        // After high is unmarked, idle(200) lets any message arrive; the dash-cam must still hold
        // "14", so unmarking sends no new level.
        idle(200);
        assertEquals("14", DashCam.deviceIni().getProperty("gensor_level"));
        // Choosing middle last leaves the dash-cam at "12".
        video.findViewById(R.id.rl_middle).performClick();
        DashCam.awaitSetting("gensor_level", "12");
    }
}
