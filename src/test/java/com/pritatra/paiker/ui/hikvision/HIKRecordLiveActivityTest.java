/*
 * Checks the dash-cam live view and the Wi-Fi password screen it can lead to, reading device state
 * from HikCam. Each test starts with a fresh event bus and the Wi-Fi joined. Screens are opened
 * through open so closeScreens can destroy them, and the live view is reached through
 * openLiveView, which returns only once the loading dialog has closed. One test resets the device
 * and follows the forced password change through to activation; the other checks the photo button
 * and the two navigation buttons.
 */
package com.pritatra.paiker.ui.hikvision;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.hikvision.support.HikCam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class HIKRecordLiveActivityTest {

    /**
     * Controllers from open, destroyed in opening order after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void joinTheDashCam() {
        HikCam.freshEventBus();
        HikCam.joinWifi();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        idle(100);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The live view waits for the session; once it has started the loading dialog goes. */
    private HIKRecordLiveActivity openLiveView() {
        HIKRecordLiveActivity live = open(HIKRecordLiveActivity.class, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog is captured right after setup; its closing is the sign that the session has
        // started.
        idleUntil(() -> !loading.isShowing());
        return live;
    }

    /** A device not yet activated sends the user to change its Wi-Fi password, which activates it. */
    @Test
    public void firstConnectionChangesTheWifiPasswordAndActivatesTheDevice() {
        // After the reset the device reports Nonactivated, the state that leads to the redirect
        // checked next.
        assertEquals(0, HikCam.ask(HIKTCPCommandConstant.AMBA_RESET_DEFAULT).getIntValue("rval"));
        HIKRecordLiveActivity live = openLiveView();
        // The redirect can come after the session starts, so the test peeks until an intent exists
        // before taking it.
        idleUntil(() -> shadowOf(live).peekNextStartedActivity() != null);
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(HIKSettingWiFiConfigActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("初次连接，请修改WiFi密码以激活设备"));

        // The password screen is built from the live view's own intent.
        HIKSettingWiFiConfigActivity wifi = open(HIKSettingWiFiConfigActivity.class, next);
        // Each row holds password, repeat and expected toast; none of them may activate the
        // device, as checked after the loop.
        String[][] refused = {
                {"", "paiker2018", "密码不能为空"},
                {"paiker2018", "", "密码不能为空"},
                {"abc123", "abc123", "密码不能少于八位"},
                {"paiker 2018", "paiker 2018", "密码不能包含空格"},
                {"paiker2018", "paiker2019", "密码不一致，请重新输入"}};
        for (String[] entry : refused) {
            save(wifi, entry[0], entry[1]);
            // Only the latest toast is compared, so each refused entry must raise its own toast
            // within save's idle.
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
        }
        // After every refused entry the device must still be Nonactivated.
        assertEquals("Nonactivated", HikCam.ask(HIKTCPCommandConstant.AMBA_GET_DEV_ACTIVE_STATUS,
                "type", "dev_active_status").getString("param"));

        save(wifi, "paiker2018", "paiker2018");
        // The screen finishes once the device has accepted the new password.
        idleUntil(wifi::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Activated", HikCam.ask(HIKTCPCommandConstant.AMBA_GET_DEV_ACTIVE_STATUS,
                "type", "dev_active_status").getString("param"));
        // The device must now answer with the new password and the SSID that HikCam joined with.
        assertEquals("paiker2018", HikCam.ask(1555).getString("passwd"));
        assertEquals(HikCam.SSID, HikCam.ask(1555).getString("ssid"));
    }

    /**
     * Fills both fields and taps save, then idle(50) lets any toast or request it starts run
     * before the caller checks.
     */
    private static void save(HIKSettingWiFiConfigActivity wifi, String password, String again) {
        ((EditText) wifi.findViewById(R.id.ed_hik_wifi_0)).setText(password);
        ((EditText) wifi.findViewById(R.id.ed_hik_wifi_1)).setText(again);
        wifi.findViewById(R.id.tv_save).performClick();
        idle(50);
    }

    /** The photo button makes the device take a picture; the live view's buttons open the file list and the settings. */
    @Test
    public void photoAndTheLiveViewButtons() {
        HIKRecordLiveActivity live = openLiveView();
        // Photo count before the tap; the wait requires exactly one more.
        int before = HikCam.files(HIKTCPCommandConstant.AMBA_GET_MEDIA_FILE_LIST_IMG).size();
        live.findViewById(R.id.iv_record_photo).performClick();
        idleUntil(() -> HikCam.files(HIKTCPCommandConstant.AMBA_GET_MEDIA_FILE_LIST_IMG).size() == before + 1);
        String newest = HikCam.files(HIKTCPCommandConstant.AMBA_GET_MEDIA_FILE_LIST_IMG).get(0);
        // The newest name must be PIC_, eight digits, an underscore, six digits and .jpg; the name
        // doubles as the failure message.
        assertTrue(newest, newest.matches("PIC_\\d{8}_\\d{6}\\.jpg"));

        // Clears earlier starts so the next intent taken is the file list's.
        shadowOf(live).clearNextStartedActivities();
        live.findViewById(R.id.iv_record_data).performClick();
        assertEquals(HIKRecordFileActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        live.findViewById(R.id.iv_record_setting).performClick();
        // Each getNextStartedActivity consumes one intent, so once the file-list intent is taken
        // this one is the settings intent.
        Intent settings = shadowOf(live).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(HIKSettingActivity.class.getName(), settings.getComponent().getClassName());
    }
}
