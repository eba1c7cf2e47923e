/*
 * Checks the dash-cam settings screens, confirming each change both on screen and in HikCam, whose
 * values the tests read directly. open returns controllers, so the settings controller can be
 * paused and resumed to force a refresh, and closeScreens destroys the newest screens first.
 * openSettings reaches settings through the live view and returns only once the resolution shown
 * matches the device. The helpers check which screen was started, read a label and press an
 * alert's positive button. One test changes an option, a switch and the horizon line; the other
 * covers the information pages and the actions guarded by a confirm dialog.
 */
package com.pritatra.paiker.ui.hikvision;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.hikvision.support.HikCam;
import com.pritatra.paiker.widget.CycleWheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class HIKSettingActivityTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Kept apart from opened so the first test can pause and resume the settings screen.
     */
    private ActivityController<HIKSettingActivity> settingsScreen;

    @Before
    public void joinTheDashCam() {
        HikCam.freshEventBus();
        HikCam.joinWifi();
    }

    @After
    public void closeScreens() {
        // Reverse opening order: pages opened from settings close first, the live view last.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        idle(100);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** The settings as reached from the live view, once the session has started and the settings have loaded. */
    private HIKSettingActivity openSettings() {
        HIKRecordLiveActivity live = open(HIKRecordLiveActivity.class, null).get();
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        shadowOf(live).clearNextStartedActivities();
        live.findViewById(R.id.iv_record_setting).performClick();
        settingsScreen = open(HIKSettingActivity.class, shadowOf(live).getNextStartedActivity());
        HIKSettingActivity settings = settingsScreen.get();
        String resolution = HikCam.setting("video_resolution");
        // The screen counts as loaded once its resolution label matches the device value.
        idleUntil(() -> text(settings, R.id.tv_video_resolution).equals(resolution));
        return settings;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity screen, Class<?> expected) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void confirm() {
        // Takes the most recent AlertDialog, so it must be called right after the tap that shows
        // it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** An option changed on its own page, a switch and the horizon line reach the device and show on return. */
    @Test
    public void optionsSwitchesAndHorizonLineAreSetOnTheDevice() {
        HIKSettingActivity settings = openSettings();
        String before = HikCam.setting("video_resolution");
        // Picks a value that differs from the current one: 720P@30fps, or 1080P@30fps when
        // 720P@30fps is already set.
        String wanted = before.equals("720P@30fps") ? "1080P@30fps" : "720P@30fps";

        settings.findViewById(R.id.rl_video_resolution).performClick();
        Intent detailIntent = next(settings, HIKSettingDetailActivity.class);
        // The detail page learns which setting it edits from the DETAIL_TYPE extra.
        assertEquals("video_resolution", detailIntent.getStringExtra(HIKSettingDetailActivity.DETAIL_TYPE));
        HIKSettingDetailActivity detail = open(HIKSettingDetailActivity.class, detailIntent).get();
        assertEquals("录像分辨率", text(detail, R.id.tv_title));
        // Across the five buttons, exactly the one labelled with the current value must be
        // checked, and the one labelled wanted is kept for the click.
        int[] buttons = {R.id.rb_hik_setting_0, R.id.rb_hik_setting_1, R.id.rb_hik_setting_2, R.id.rb_hik_setting_3,
                R.id.rb_hik_setting_4};
        RadioButton choice = null;
        for (int id : buttons) {
            RadioButton button = (RadioButton) detail.findViewById(id);
            assertEquals(button.getText().toString().equals(before), button.isChecked());
            if (button.getText().toString().equals(wanted)) {
                choice = button;
            }
        }
        choice.performClick();
        // Save sends the choice; the page finishes once the device has accepted it.
        detail.findViewById(R.id.tv_save).performClick();
        idleUntil(detail::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(wanted, HikCam.setting("video_resolution"));
        // Pausing and resuming the settings screen, as a return from the detail page would, makes
        // it show the new value.
        settingsScreen.pause().resume();
        idleUntil(() -> text(settings, R.id.tv_video_resolution).equals(wanted));

        String gps = HikCam.setting("gps");
        CheckBox gpsSwitch = (CheckBox) settings.findViewById(R.id.cb_gps);
        // Before the flip, the switch must mirror the device's gps value.
        assertEquals("on".equals(gps), gpsSwitch.isChecked());
        gpsSwitch.performClick();
        // on becomes off, and any other value becomes on.
        String flipped = "on".equals(gps) ? "off" : "on";
        idleUntil(() -> HikCam.setting("gps").equals(flipped));

        settings.findViewById(R.id.rl_horizonline).performClick();
        Dialog lineDialog = ShadowDialog.getLatestDialog();
        ((CycleWheelView) lineDialog.findViewById(R.id.cwv_hik_setting_line)).setSelection(3);
        lineDialog.findViewById(R.id.tv_time_yes).performClick();
        idleUntil(() -> HikCam.setting("horizonline").equals("48"));
        idleUntil(() -> text(settings, R.id.tv_horizonline).equals("48"));
    }

    /** Device and card information, time sync, format, factory reset and Wi-Fi restart. */
    @Test
    public void informationTimeFormatResetAndRestart() throws Exception {
        HIKSettingActivity settings = openSettings();

        settings.findViewById(R.id.rl_device_info).performClick();
        HIKSettingDeviceInfoActivity info = open(HIKSettingDeviceInfoActivity.class,
                next(settings, HIKSettingDeviceInfoActivity.class)).get();
        // The serial is read from the device, so the page must show whatever the device reports.
        String serial = HikCam.ask(HIKTCPCommandConstant.AMBA_GET_DEVICE_INFO).getString("serial_num");
        idleUntil(() -> text(info, R.id.tv_serial_num).equals(serial));

        settings.findViewById(R.id.rl_sd_card_info).performClick();
        HIKSettingSDCardInfoActivity card = open(HIKSettingSDCardInfoActivity.class,
                next(settings, HIKSettingSDCardInfoActivity.class)).get();
        idleUntil(() -> text(card, R.id.tv_health_status).equals("良好"));
        // Fixed values expected from HikCam's card report.
        assertEquals("29G", text(card, R.id.tv_total_space));
        assertEquals("90%", text(card, R.id.tv_residual_life));

        // Sets the device clock well away from now first, so the sync below shows a change.
        assertEquals(0, HikCam.ask(2, "type", "date_time", "param", "2018-03-15 08:00:00").getIntValue("rval"));
        settings.findViewById(R.id.rl_date_time).performClick();
        confirm();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The sync counts as done once the device clock is within 60000 ms of the test machine;
        // parse failures just keep the wait going.
        idleUntil(() -> {
            try {
                return Math.abs(format.parse(HikCam.setting("date_time")).getTime() - System.currentTimeMillis()) < 60000;
            } catch (Exception e) {
                return false;
            }
        });

        // Puts content on the card first, so the empty lists after formatting show an effect.
        assertEquals(0, HikCam.ask(769, "chan_no", 1).getIntValue("rval"));
        settings.findViewById(R.id.rl_sd_card_format).performClick();
        confirm();
        idleUntil(() -> ShadowToast.showedToast("格式化成功"));
        assertTrue(HikCam.files(HIKTCPCommandConstant.AMBA_GET_MEDIA_FILE_LIST_IMG).isEmpty());
        assertTrue(HikCam.files(HIKTCPCommandConstant.AMBA_GET_MEDIA_FILE_LIST_EVENT).isEmpty());

        // Moves video_quality off its default first, so the reset visibly brings back fine.
        assertEquals(0, HikCam.ask(2, "type", "video_quality", "param", "normal").getIntValue("rval"));
        settings.findViewById(R.id.rl_recovery).performClick();
        confirm();
        idleUntil(() -> ShadowToast.showedToast("已恢复出厂设置"));
        assertEquals("fine", HikCam.setting("video_quality"));
        idleUntil(() -> text(settings, R.id.tv_video_quality).equals("fine"));

        // Restart is checked only through its toast.
        settings.findViewById(R.id.rl_restart).performClick();
        confirm();
        idleUntil(() -> ShadowToast.showedToast("记录仪WiFi正在重启，请稍后重新连接"));
    }
}
