/*
 * Checks the screens built on the dash-cam SDK, with HikCam answering on the device side. connect
 * opens the player unconnected, accepts its connect prompt and waits for the success toast.
 * closeAll destroys the screens newest first and the service if one was built, then disconnects
 * and waits until the API reports no connection. The tests reach the player's private field by
 * reflection and drive the option list through its adapter. A last test checks that without a
 * connection the option screen loads nothing.
 */
package com.pritatra.paiker.ui.hikvision;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.hikvision.tachograph.api.CommunicationService;
import com.hikvision.tachograph.api.TachographApi;
import com.hikvision.tachograph.api.TachographSDK;
import com.hikvision.tachograph.device.OptionType;
import com.hikvision.tachograph.device.Resolution;
import com.hikvision.tachograph.player.HikPlayer;
import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.OptionGroupBO;
import com.pritatra.paiker.ui.hikvision.support.HikCam;

import org.MediaPlayer.PlayM4.Player;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens on the dash-cam SDK: TachographSDK → Communicator → TachographClient → ClientTread to the device. */
@RunWith(StandinRunner.class)
public class HikPlayerActivityTest {

    /**
     * Obtained from TachographSDK; closeAll disconnects it, so no connection outlives a test.
     */
    private final TachographApi api = TachographSDK.getTachographApi();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Built only in the first test, from the service intent the app started; null otherwise.
     */
    private ServiceController<CommunicationService> service;

    @After
    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        api.disconnect();
        // Waiting here keeps a closing connection from reaching the next test's isConnected check.
        idleUntil(() -> !api.isConnected());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screen asks to connect while the device is not connected; the user agrees. */
    private HikPlayerActivity connect() {
        HikPlayerActivity player = open(HikPlayerActivity.class, null);
        // Opening while unconnected shows a support AlertDialog asking to connect; its positive
        // button starts the connection.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowToast.showedToast(player.getString(R.string.toast_communication_connect_success)));
        assertTrue(api.isConnected());
        return player;
    }

    /** The screen's player, which feeds the stream it reads to its port of the PlayM4 player. */
    private static HikPlayer hikPlayer(HikPlayerActivity screen) throws Exception {
        // The field is private, so it is read by reflection, and renaming mHikPlayer breaks this
        // helper.
        Field field = HikPlayerActivity.class.getDeclaredField("mHikPlayer");
        field.setAccessible(true);
        return (HikPlayer) field.get(screen);
    }

    /** Connecting starts the live stream; a photo is taken and its event comes back through the service. */
    @Test
    public void connectLiveViewPhotoAndItsEvent() throws Exception {
        HikPlayerActivity player = connect();
        HikPlayer live = hikPlayer(player);
        assertEquals(HikPlayer.State.STARTED, live.getState());
        // Stream data has reached the player once its port's source buffer holds bytes.
        idleUntil(() -> Player.getInstance().getSourceBufferRemain(live.getPort()) > 0);
        assertFalse(ShadowToast.showedToast(player.getString(R.string.toast_hik_player_not_prepare)));

        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started services without running them, so the service is built from
        // the intent the app started, letting device events arrive.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CommunicationService.class.getName(), started.getComponent().getClassName());
        // startCommand is called with flags 0 and start id 1.
        service = Robolectric.buildService(CommunicationService.class, started).create().startCommand(0, 1);

        // Photo count before the tap, read from HikCam.
        int photos = HikCam.files(1290).size();
        player.findViewById(R.id.iv_record_photo).performClick();
        idleUntil(() -> ShadowToast.showedToast("抓拍成功"));
        List<String> now = HikCam.files(1290);
        assertEquals(photos + 1, now.size());
        // The expected event toast is the string resource followed by the device path and the
        // newest photo name.
        String event = player.getString(R.string.toast_event_receive_take_photo_completed) + "/mnt/mmc01/PICTURE/" + now.get(0);
        idleUntil(() -> ShadowToast.showedToast(event));
    }

    /** The option list: groups by type, supported values on expanding, a value set and read back; the file lists. */
    @Test
    public void optionsAreReadAndSetAndFilesListed() {
        HikPlayerActivity player = connect();

        player.findViewById(R.id.iv_record_setting).performClick();
        OptionActivity options = open(OptionActivity.class, shadowOf(player).getNextStartedActivity());
        ExpandableListView list = (ExpandableListView) options.findViewById(R.id.elv_option);
        idleUntil(() -> list.getExpandableListAdapter() != null);
        OptionAdapter adapter = (OptionAdapter) list.getExpandableListAdapter();
        int group = -1;
        // Scans all groups; if several have the RESOLUTION type, the last one wins.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (adapter.getGroup(i).getOptionType() == OptionType.RESOLUTION) {
                group = i;
            }
        }
        OptionGroupBO resolution = adapter.getGroup(group);
        // Resolution.valueBy turns the device string into the enum, so the group must show the
        // device's current value.
        assertEquals(Resolution.valueBy(HikCam.setting("video_resolution")), resolution.getCurrentValue());

        list.expandGroup(group);
        // Expanding loads the supported values, and the test expects five of them.
        idleUntil(() -> resolution.getSupportedOptionListSize() == 5);
        // Picks a resolution other than the current one.
        Resolution wanted = resolution.getCurrentValue() == Resolution.HD_MIDDLE_FPS
                ? Resolution.FHD_MIDDLE_FPS : Resolution.HD_MIDDLE_FPS;
        int child = -1;
        for (int j = 0; j < resolution.getSupportedOptionListSize(); j++) {
            if (resolution.getSupportedOption(j) == wanted) {
                child = j;
            }
        }
        // The child is clicked by flat position, converting the packed group and child position
        // through the list after the group has been expanded.
        long packed = ExpandableListView.getPackedPositionForChild(group, child);
        list.performItemClick(null, list.getFlatListPosition(packed), 0);
        idleUntil(() -> ShadowToast.showedToast("Set RESOLUTION success."));
        idleUntil(() -> resolution.getCurrentValue() == wanted);
        // The device must now hold the enum's value string.
        assertEquals(wanted.getValue(), HikCam.setting("video_resolution"));

        // Makes sure the event file list has something to show.
        assertEquals(0, HikCam.ask(517, "chan_no", 1).getIntValue("rval"));
        player.findViewById(R.id.iv_record_data).performClick();
        HIKDeviceFileActivity files = open(HIKDeviceFileActivity.class, shadowOf(player).getNextStartedActivity());
        ListView events = (ListView) files.findViewById(R.id.lv_record_video);
        idleUntil(() -> events.getAdapter().getCount() > 0);

        // With the connection from connect still open, HIKOptionActivity must not report that it
        // is not connected.
        open(HIKOptionActivity.class, null);
        assertFalse(ShadowToast.showedToast("Not connected."));
    }

    /** Without a connection the option screen loads nothing and offers to connect. */
    @Test
    public void optionsNeedAConnection() {
        // No connect is made here, so the screen starts unconnected.
        OptionActivity options = open(OptionActivity.class, null);
        assertEquals("Not connected.", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the offer to connect.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, ((ExpandableListView) options.findViewById(R.id.elv_option)).getExpandableListAdapter());
    }
}
