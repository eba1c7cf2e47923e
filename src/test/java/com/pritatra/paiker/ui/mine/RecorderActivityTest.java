/*
 * Drives the dash-cam settings screens against a dash-cam joined over Wi-Fi with the app's TCP
 * service running, and checks that each choice reaches the dash-cam and shows again on a rebuilt
 * screen. Each test first calls reloadIni, which runs the live view until the app has downloaded
 * the dash-cam's settings into DataManager; a settings screen built after that takes its starting
 * state from that copy. The tests confirm changes on the device side with DashCam.awaitSetting,
 * then call reloadIni again before building a second screen. Switches a test flips are flipped
 * back, and a new TCP service is started before each test and destroyed after it.
 */
package com.pritatra.paiker.ui.mine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.mine.adapter.RecordVideoActivity;
import com.pritatra.paiker.ui.recorder.RecordLive;
import com.pritatra.paiker.ui.recorder.support.DashCam;
import com.pritatra.paiker.utils.Constant;
import com.pritatra.paiker.utils.TCPCommService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class RecorderActivityTest {

    /**
     * Controller of the TCP service started before each test, kept so the After method can destroy
     * it and no service carries over into the next test.
     */
    private ServiceController<TCPCommService> service;

    /** On the dash-cam's Wi-Fi with the app's TCP service running, as the live view leaves them. */
    @Before
    public void onTheDashCam() {
        // Joins the dash-cam's network, then starts the TCP service that the settings screens talk
        // to the dash-cam through.
        DashCam.joinWifi(DashCam.SSID, DashCam.BSSID);
        service = DashCam.runTcpService();
    }

    @After
    public void stopService() {
        // JUnit runs After methods even when a test fails, so the service is destroyed in every
        // case.
        service.destroy();
    }

    /** Volume and the three switches go to the dash-cam, come back in its settings and show when the screen opens again. */
    @Test
    public void settingsAreSentAndShownAgain() {
        // The starting values come from a fresh download rather than being assumed, so the test
        // holds whichever way the switches stand; only "1" counts as on, so any other value or a
        // missing key counts as off.
        Properties ini = reloadIni();
        boolean tape = "1".equals(ini.getProperty("audiorecord"));
        boolean link = "1".equals(ini.getProperty("snapshot_associate_video"));
        boolean wakeup = "1".equals(ini.getProperty("xunfeivoicewakeup"));
        RecorderActivity settings = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        ((SeekBar) settings.findViewById(R.id.sb_voicecount)).setProgress(80);
        // Each click toggles one switch, so each await below expects the opposite of the starting
        // value: audiorecord starting at "1" must become "0".
        settings.findViewById(R.id.sh_istape).performClick();
        settings.findViewById(R.id.sh_islinkVideo).performClick();
        settings.findViewById(R.id.sh_isphoto).performClick();
        DashCam.awaitSetting("volume", "16");
        DashCam.awaitSetting("audiorecord", tape ? "0" : "1");
        DashCam.awaitSetting("snapshot_associate_video", link ? "0" : "1");
        DashCam.awaitSetting("xunfeivoicewakeup", wakeup ? "0" : "1");

        // The settings are downloaded again so the new screen is built from what the dash-cam now
        // reports, not from the copy read before the clicks.
        reloadIni();
        settings = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        assertEquals(80, ((SeekBar) settings.findViewById(R.id.sb_voicecount)).getProgress());
        assertEquals(!tape, ((CheckBox) settings.findViewById(R.id.sh_istape)).isChecked());
        assertEquals(!link, ((CheckBox) settings.findViewById(R.id.sh_islinkVideo)).isChecked());
        assertEquals(!wakeup, ((CheckBox) settings.findViewById(R.id.sh_isphoto)).isChecked());

        // Switched back, as the other tests expect the dash-cam.
        settings.findViewById(R.id.sh_istape).performClick();
        settings.findViewById(R.id.sh_islinkVideo).performClick();
        settings.findViewById(R.id.sh_isphoto).performClick();
        // Only the three switches are put back; the volume stays at "16".
        DashCam.awaitSetting("audiorecord", tape ? "1" : "0");
        DashCam.awaitSetting("snapshot_associate_video", link ? "1" : "0");
        DashCam.awaitSetting("xunfeivoicewakeup", wakeup ? "1" : "0");

        // Each row starts its own sub-screen, and getNextStartedActivity takes the started intents
        // in order, so each assertion checks the click just before it.
        settings.findViewById(R.id.ll_voice).performClick();
        assertEquals(RecordVoiceActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.rl_video_px).performClick();
        assertEquals(RecordVideoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.ll_hit).performClick();
        assertEquals(RecordHitActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tv_storage).performClick();
        assertEquals(RecordStorageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Syncing the phone's time sets the dash-cam's clock: its next snapshot is stamped with the phone's time. */
    @Test
    public void timeSyncSetsTheDashCamClock() throws Exception {
        reloadIni();
        RecorderActivity settings = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        // Tapping time sync sends the phone's clock; idle(300) gives the message time to reach the
        // dash-cam before the snapshot is taken.
        settings.findViewById(R.id.tv_sametime).performClick();
        idle(300);
        // "before" is taken after the sync. The stamp has whole seconds and is parsed in the
        // default time zone, so it must fall between two seconds before the snapshot and one
        // second after the check.
        long before = System.currentTimeMillis();
        DashCam.snapshot();
        // Reads the time string of the first photo the dash-cam lists and parses it in the form
        // yyyyMMddHHmmss.
        long stamped = new SimpleDateFormat("yyyyMMddHHmmss").parse(DashCam.photos().jpgdata.get(0).time).getTime();
        assertTrue(new Date(stamped).toString(), stamped >= before - 2000 && stamped <= System.currentTimeMillis() + 1000);
    }

    /** The G-sensor level: the dash-cam's level is marked, a new one is sent, tapping the marked one only unmarks it. */
    @Test
    public void gSensorLevelIsChosen() {
        reloadIni();
        // The starting level comes from the download, and the middle mark must be visible exactly
        // when that level is "12".
        String level = DataManager.getInstance().getIni().getProperty("gensor_level");
        Activity hit = Robolectric.buildActivity(RecordHitActivity.class).setup().get();
        assertEquals(level.equals("12"), hit.findViewById(R.id.iv_middle).getVisibility() == View.VISIBLE);
        // The test expects tapping the low row to set the dash-cam's level to "14".
        hit.findViewById(R.id.rl_low).performClick();
        DashCam.awaitSetting("gensor_level", "14");

        reloadIni();
        hit = Robolectric.buildActivity(RecordHitActivity.class).setup().get();
        assertEquals(View.VISIBLE, hit.findViewById(R.id.iv_low).getVisibility());
        assertEquals(View.INVISIBLE, hit.findViewById(R.id.iv_middle).getVisibility());
        // Low is marked now, so tapping it again must only hide its mark; the test checks the mark
        // alone.
        hit.findViewById(R.id.rl_low).performClick();
        assertEquals(View.INVISIBLE, hit.findViewById(R.id.iv_low).getVisibility());
        // The close row is expected to send "254" and the middle row "12", so the test leaves the
        // dash-cam at the middle level.
        hit.findViewById(R.id.rl_close).performClick();
        DashCam.awaitSetting("gensor_level", "254");
        assertEquals(View.VISIBLE, hit.findViewById(R.id.iv_close).getVisibility());
        hit.findViewById(R.id.rl_middle).performClick();
        DashCam.awaitSetting("gensor_level", "12");
    }

    /** The four voice prompts go to the dash-cam and show again. */
    @Test
    public void voicePromptsAreSwitched() {
        // The arrays run in parallel: boxes[i] is the switch for the setting keys[i], and each
        // assertion message names the key that failed.
        int[] boxes = {R.id.sh_GPS, R.id.sh_hit, R.id.sh_moblie, R.id.sh_gesture};
        String[] keys = {"voice_gps", "voice_a_snapshot", "voice_m_snapshot", "voice_g_snapshot"};
        Properties ini = reloadIni();
        Activity voice = Robolectric.buildActivity(RecordVoiceActivity.class).setup().get();
        for (int i = 0; i < boxes.length; i++) {
            // Each switch must first match its downloaded value and is then clicked once, so after
            // the loop every prompt is flipped.
            assertEquals(keys[i], "1".equals(ini.getProperty(keys[i])), ((CheckBox) voice.findViewById(boxes[i])).isChecked());
            voice.findViewById(boxes[i]).performClick();
        }
        for (String key : keys) {
            DashCam.awaitSetting(key, "1".equals(ini.getProperty(key)) ? "0" : "1");
        }
        reloadIni();
        voice = Robolectric.buildActivity(RecordVoiceActivity.class).setup().get();
        for (int i = 0; i < boxes.length; i++) {
            // ini still holds the values from before the flips, so the rebuilt screen must show
            // their negation; the second click restores them, and the last loop awaits the
            // original strings.
            assertEquals(keys[i], !"1".equals(ini.getProperty(keys[i])), ((CheckBox) voice.findViewById(boxes[i])).isChecked());
            voice.findViewById(boxes[i]).performClick();
        }
        for (String key : keys) {
            DashCam.awaitSetting(key, ini.getProperty(key));
        }
    }

    /** The version screen asks for the card's state; the storage screen shows it and formats the card. */
    @Test
    public void storageIsShownAndTheCardFormatted() {
        // Takes a snapshot and waits, so the card holds content before the version screen asks
        // about it.
        DashCam.snapshot();
        idle(500);
        SharedPreferences record = RuntimeEnvironment.getApplication().getSharedPreferences("record", 0);
        // The "record" preferences are emptied, so the wait below can only pass on values written
        // after this version screen's request.
        record.edit().clear().commit();
        Robolectric.buildActivity(RecordVersionActivity.class).setup();
        idleUntil(() -> record.getLong("totalspace", 0) > 0 && record.contains("alarmjpgsize"));
        // The card must report 32 GiB, that is 32L << 30 = 34359738368 bytes.
        assertEquals(32L << 30, record.getLong("totalspace", 0));
        long events = record.getLong("alarmvideosize", 0);
        long loops = record.getLong("commonvideosize", -1);
        // Event videos must take more than 1 MiB (1 << 20 = 1048576 bytes).
        assertTrue(events > 1 << 20);

        RecordStorageActivity storage = Robolectric.buildActivity(RecordStorageActivity.class).setup().get();
        assertEquals("32GB", text(storage, R.id.tv_tf));
        // Sizes are shown in whole megabytes by integer division: 5500000 bytes gives 5500000 /
        // 1024 / 1024 = 5, shown as "5MB".
        assertEquals(loops / 1024 / 1024 + "MB", text(storage, R.id.tv_recycle_video));
        assertEquals(events / 1024 / 1024 + "MB", text(storage, R.id.tv_link_video));

        storage.findViewById(R.id.rl_format).performClick();
        // Confirming with the dialog's Yes button must finish the storage screen; the wait then
        // needs the photo, event and loop lists on the dash-cam to be empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Yes).performClick();
        assertTrue(storage.isFinishing());
        idleUntil(() -> DashCam.photos().jpgdata.isEmpty() && DashCam.events().mp4data.isEmpty()
                && DashCam.loops().mp4data.isEmpty());
        // The service's cache follows the card after the next question.
        Robolectric.buildActivity(RecordStorageActivity.class).setup();
        idleUntil(() -> record.getLong("freespace", 0) == 32L << 30 && record.getLong("alarmvideosize", -1) == 0);
    }

    /** Downloads the dash-cam's settings again as the live view does, and returns them. */
    private static Properties reloadIni() {
        new File(Constant.SDPath.PATH_SYSTEM_INI).delete(); // else the live view shows its earlier copy first
        // The old Properties object is kept so the wait can tell the new download apart by
        // identity; while the same object stays in DataManager the wait does not pass.
        Properties old = DataManager.getInstance().getIni();
        ActivityController<RecordLive> live = Robolectric.buildActivity(RecordLive.class).setup();
        idleUntil(() -> DataManager.getInstance().getIni() != null && DataManager.getInstance().getIni() != old);
        // Once the download has arrived, the live view is paused, stopped and destroyed so it does
        // not keep running alongside the screen under test.
        live.pause().stop().destroy();
        return DataManager.getInstance().getIni();
    }

    /**
     * Casts the found view to TextView, so an id that names another kind of view fails with a
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
