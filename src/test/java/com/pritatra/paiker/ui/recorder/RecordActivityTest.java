/*
 * Exercises RecordActivity, the hub whose connect button leads to a different place depending on
 * the joined Wi-Fi and on the userRecordInfo preferences, which hold a status and a
 * semicolon-separated list of bound BSSIDs. Tests either let the app fill those preferences after
 * the demo login or write them directly, then join networks through DashCam.joinWifi and read the
 * started intents from Robolectric's shadows. drain and next read the application's queue of
 * started activities, so earlier starts must be drained before a click whose target is checked.
 * The last test calls the backend's device-list request directly.
 */
package com.pritatra.paiker.ui.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.response.UserRecordListResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.hikvision.HIKRecordLiveActivity;
import com.pritatra.paiker.ui.mine.MyRecordDataActivity;
import com.pritatra.paiker.ui.recorder.support.DashCam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static com.pritatra.paiker.support.AppTest.loginDemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class RecordActivityTest {

    /**
     * Shown in both refusal cases: a BSSID that is not in the list, and no list at all.
     */
    private static final String NOT_BOUND = "该设备未绑定到您的账户，禁止使用";

    /** From the home header, on the bound dash-cam's Wi-Fi, the hub enters its live view; so does the "+" panel. */
    @Test
    public void hubEntersTheBoundDashCamFromTheHomeHeader() {
        loginDemo();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("userRecordInfo", 0);
        // Waits until the app itself has stored status on and a list holding DashCam.BSSID, so the
        // Wi-Fi is joined only after the gate has the bound list.
        idleUntil(() -> "开启".equals(sp.getString("status", null)) && sp.getString("list", "").contains(DashCam.BSSID));
        DashCam.joinWifi(DashCam.SSID, DashCam.BSSID);

        idleUntil(() -> main.findViewById(R.id.rl_record) != null);
        // The main screen may already have started activities of its own; draining them means next
        // below sees only the start caused by the click.
        drain();
        main.findViewById(R.id.rl_record).performClick();
        // The intent from next is passed to buildActivity, so the hub starts with the intent the
        // app sent.
        RecordActivity hub = Robolectric.buildActivity(RecordActivity.class, next(RecordActivity.class)).setup().get();
        TextView connect = hub.findViewById(R.id.btn_conntect_record);
        assertEquals("进入米家互动记录仪", connect.getText().toString());
        connect.performClick();
        // With status on and the bound BSSID joined, connect leads to RecordLive.
        next(RecordLive.class);

        // The "+" panel's dash-cam button goes straight to the live view.
        main.findViewById(R.id.ll_tab_menu_plus).performClick();
        main.findViewById(R.id.iv_plus_record).performClick();
        next(RecordLive.class);
    }

    /** The binding gate and the other Wi-Fi states: unbound refused, check off, Hikvision, no dash-cam, a tourist. */
    @Test
    public void gateRefusesUnboundDashCamsAndFollowsTheWifi() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences("userRecordInfo", 0);
        // Status on and a list holding only DashCam.BSSID, written directly, with no login.
        sp.edit().putString("status", "开启").putString("list", DashCam.BSSID + ";").commit();

        // Same SSID but a BSSID missing from the list: a dash-cam that is not bound to this
        // account.
        DashCam.joinWifi(DashCam.SSID, "0c:8c:24:00:00:01");
        RecordActivity hub = Robolectric.buildActivity(RecordActivity.class).setup().get();
        TextView connect = hub.findViewById(R.id.btn_conntect_record);
        connect.performClick();
        assertEquals(NOT_BOUND, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());

        // A tourist has no device list: refused the same way.
        sp.edit().remove("list").commit();
        // Clearing the latest toast makes the assertion below prove that a second refusal toast
        // was shown, not that the first one is still remembered.
        ShadowToast.reset();
        connect.performClick();
        assertEquals(NOT_BOUND, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());

        // With the platform's check off, any dash-cam may be used.
        sp.edit().putString("status", "关闭").commit();
        connect.performClick();
        assertEquals(RecordLive.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        DashCam.joinWifi("HIKVISION-A1B2", "28:57:be:00:00:02");
        // A fresh hub is built for the Hikvision network and its label is checked right after
        // setup.
        hub = Robolectric.buildActivity(RecordActivity.class).setup().get();
        connect = hub.findViewById(R.id.btn_conntect_record);
        assertEquals("进入海康威视记录仪", connect.getText().toString());
        connect.performClick();
        assertEquals(HIKRecordLiveActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        DashCam.joinWifi("HomeNet", "11:22:33:44:55:66");
        // onResume is called directly so that the same hub re-reads the network; connect still
        // refers to its button.
        hub.onResume();
        assertEquals("连接记录仪", connect.getText().toString());
        connect.performClick();
        // With no dash-cam network, the button opens the system Wi-Fi settings instead of one of
        // the app's screens.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(hub).getNextStartedActivity().getAction());

        hub.findViewById(R.id.btn_record_data).performClick();
        assertEquals(MyRecordDataActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** Quick-connect configures the Hikvision hot spot (WEP key) once, however often it is tapped, and opens driving mode. */
    @Test
    public void quickConnectJoinsTheHikvisionHotSpot() {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the assertion below shows that quick-connect turned it on.
        wm.setWifiEnabled(false);
        RecordActivity hub = Robolectric.buildActivity(RecordActivity.class).setup().get();
        hub.findViewById(R.id.btn_wifi).performClick();
        // A second tap must not add the network again: exactly one configuration may remain.
        hub.findViewById(R.id.btn_wifi).performClick();
        assertTrue(wm.isWifiEnabled());
        List<WifiConfiguration> configs = wm.getConfiguredNetworks();
        assertEquals(1, configs.size());
        // WifiConfiguration keeps the SSID wrapped in double quotes, hence the escaped quotes.
        assertEquals("\"HIKVISION-NJUN\"", configs.get(0).SSID);
        assertEquals("1234567890", configs.get(0).wepKeys[0]);
        // A WEP network is configured with KeyMgmt.NONE plus a WEP key.
        assertTrue(configs.get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals(DrivingModeActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** The backend lists only the signed-in user's own devices. */
    @Test
    public void deviceListIsRefusedForAnotherUser() {
        String uid = loginDemo().getUserid();
        AtomicReference<Object> other = new AtomicReference<>();
        // Asks for the user id one above the signed-in one (1001 when logged in as 1000); the
        // reply must not be a success.
        HomepageApi.getUserRecordList(String.valueOf(Long.parseLong(uid) + 1), listener(other));
        idleUntil(() -> other.get() != null);
        assertFalse(((UserRecordListResponse) other.get()).isSuccessfull());

        // With the user info cleared, even the request for the user's own id must be refused.
        DataManager.getInstance().setUserInfo(null);
        AtomicReference<Object> anonymous = new AtomicReference<>();
        HomepageApi.getUserRecordList(uid, listener(anonymous));
        idleUntil(() -> anonymous.get() != null);
        assertFalse(((UserRecordListResponse) anonymous.get()).isSuccessfull());
    }

    /**
     * Idles 50 ms, then keeps taking started intents, idling 10 ms between takes, until the queue
     * is empty, so starts left by earlier screens are discarded.
     */
    private static void drain() {
        idle(50);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle(10);
        }
    }

    /**
     * compareAndSet keeps the first non-null intent, so later polls cannot replace it before its
     * class is asserted.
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
