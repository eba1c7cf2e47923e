/*
 * Checks that VideoPlayActivity, given a clip's file name, starts a player intent for the clip's
 * address on the recorder and does nothing else.
 */
package com.pritatra.paiker.ui.service;

import android.content.Intent;

import com.pritatra.paiker.global.HostConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandinRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class VideoPlayActivityTest {

    /** A clip of the dash-cam is handed to the phone's video player by its address on the device. */
    @Test
    public void playsTheClipInThePlayer() {
        // The file name travels in the "map4Data" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("map4Data", "20240101_080000.mp4");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // The intent is already started by setup, with no click.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/mp4", player.getType());
        // Recorder host, then the DCIM/101video folder, then the file name.
        assertEquals(HostConfig.RECORDER_HTTP + "/DCIM/101video/20240101_080000.mp4", player.getData().toString());
    }
}
