/*
 * Checks RecordLive against a dash-cam reached through the app's TCP service, which
 * DashCam.runTcpService creates and binds. The first test clears DataManager's ini, so waiting for
 * it to be non-null shows that the live view loaded the device's settings. It then uses the
 * device's own photo list to confirm the snapshot, and follows the files and settings buttons. The
 * second test leaves the Wi-Fi first and expects a toast and the activity finishing.
 */
package com.pritatra.paiker.ui.recorder;

import android.os.Looper;

import com.pritatra.paiker.R;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.mine.RecorderActivity;
import com.pritatra.paiker.ui.recorder.support.DashCam;
import com.pritatra.paiker.utils.TCPCommService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class RecordLiveTest {

    /** The live view reads the dash-cam's settings, takes a snapshot on the device, and leads to its files and settings. */
    @Test
    public void liveViewLoadsSettingsTakesSnapshotsAndLeadsOn() {
        DashCam.joinWifi(DashCam.SSID, DashCam.BSSID);
        ServiceController<TCPCommService> service = DashCam.runTcpService();
        // Clearing it first means the wait below can pass only once the live view has stored fresh
        // settings.
        DataManager.getInstance().setIni(null);
        ActivityController<RecordLive> controller = Robolectric.buildActivity(RecordLive.class).setup();
        RecordLive live = controller.get();
        idleUntil(() -> DataManager.getInstance().getIni() != null);
        Properties ini = DataManager.getInstance().getIni();
        assertNotNull(ini.getProperty("volume"));
        // gensor_level must be exactly one of 8, 12, 14 or 254; a value such as 10 fails the
        // regex.
        assertTrue(ini.getProperty("gensor_level").matches("8|12|14|254"));

        // The count is read from the device before the click, and the wait needs exactly one more:
        // 3 before means 4 after.
        int before = DashCam.photos().jpgdata.size();
        live.findViewById(R.id.iv_record_photo).performClick();
        idleUntil(() -> DashCam.photos().jpgdata.size() == before + 1);

        live.findViewById(R.id.iv_record_data).performClick();
        assertEquals(SuccessConntectRecord.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        live.findViewById(R.id.iv_record_setting).performClick();
        assertEquals(RecorderActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        // Both the activity and the service are torn down so that neither outlives the test.
        controller.pause().stop().destroy();
        service.destroy();
    }

    /** Without the dash-cam's Wi-Fi the live view says so and closes. */
    @Test
    public void liveViewClosesWithoutTheDashCamWifi() {
        DashCam.leaveWifi();
        ServiceController<TCPCommService> service = DashCam.runTcpService();
        ActivityController<RecordLive> controller = Robolectric.buildActivity(RecordLive.class).setup();
        // Runs what setup posted to the main looper before the toast and the finishing state are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("记录仪WiFi断开连接,请重连！", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        service.destroy();
    }
}
