/*
 * Checks that the service tab's dash-cam button follows the phone's current Wi-Fi. DashCam sets
 * the network, the tab's own callbacks are called by hand to make it check again, and each click's
 * result is read from the next intent the host started.
 */
package com.pritatra.paiker.ui.service;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.mine.MyRecordDataActivity;
import com.pritatra.paiker.ui.recorder.RecordLive;
import com.pritatra.paiker.ui.recorder.support.DashCam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandinRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class ServiceTabFragmentTest {

    /** The service tab's dash-cam entry follows the Wi-Fi: Wi-Fi settings without a dash-cam, the live view with one; clips open the local list. */
    @Test
    public void entriesFollowTheDashCamWifi() {
        DashCam.leaveWifi();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceTabFragment tab = ServiceTabFragment.newInstance();
        // commitNow adds the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView connect = tab.getView().findViewById(R.id.btn_conntect_record);
        assertEquals("连接记录仪", connect.getText().toString());
        connect.performClick();
        // This action string is the one Settings.ACTION_WIFI_SETTINGS holds.
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(host).getNextStartedActivity().getAction());

        DashCam.joinWifi(DashCam.SSID, DashCam.BSSID);
        // onResume is called by hand so the tab checks the Wi-Fi again without rebuilding the
        // host.
        tab.onResume();
        assertEquals("进入记录仪", connect.getText().toString());
        connect.performClick();
        assertEquals(RecordLive.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Back from elsewhere, the label is checked against the Wi-Fi itself.
        DashCam.joinWifi("HomeNet", "11:22:33:44:55:66");
        // Only the callback matters here; the request code, result code and null data are
        // placeholders.
        tab.onActivityResult(0, 0, null);
        assertEquals("连接记录仪", connect.getText().toString());

        tab.getView().findViewById(R.id.btn_record_data).performClick();
        assertEquals(MyRecordDataActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
