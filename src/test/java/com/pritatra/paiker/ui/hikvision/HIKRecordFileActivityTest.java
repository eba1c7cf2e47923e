/*
 * Checks the dash-cam file list against HikCam. Each test prepares HikCam through numbered
 * requests and reads its file names back. Before each test, joinTheDashCam mounts external storage
 * and joins the device's Wi-Fi, and open records every controller so closeScreens can destroy them
 * afterwards. openFiles reaches the list the way a user does, through the live view once its
 * loading dialog has closed. firstCell and date then match the first date group against the file
 * HikCam lists first. One test covers thumbnails, preview and download across the three tabs; the
 * other shows a download refused once Wi-Fi is reported lost.
 */
package com.pritatra.paiker.ui.hikvision;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.hikvision.support.HikCam;
import com.pritatra.paiker.widget.MyGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class HIKRecordFileActivityTest {

    /**
     * Every controller built by open, in opening order, for closeScreens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void joinTheDashCam() {
        // Reported as mounted so the download test can write under getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The event bus is renewed before the Wi-Fi join, the same order the other dash-cam test
        // classes use.
        HikCam.freshEventBus();
        HikCam.joinWifi();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // After teardown, idle(100) gives pending work from the closed screens time to run before
        // the next test.
        idle(100);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup returns each activity already resumed.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The file list as reached from the live view, once the session has started. */
    private HIKRecordFileActivity openFiles() {
        HIKRecordLiveActivity live = open(HIKRecordLiveActivity.class, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog right after setup is taken to be the live view's loading dialog; once
        // it closes, the session counts as started.
        idleUntil(() -> !loading.isShowing());
        // Drops intents started while connecting, so the next started activity is the one from the
        // data button.
        shadowOf(live).clearNextStartedActivities();
        live.findViewById(R.id.iv_record_data).performClick();
        // The file list is built from the exact intent the live view sent, with any extras it
        // carries.
        return open(HIKRecordFileActivity.class, shadowOf(live).getNextStartedActivity());
    }

    private static ListView list(Activity screen, int id) {
        ListView list = (ListView) screen.findViewById(id);
        // Returns only once the adapter has at least one row, that is, once a listing has arrived.
        idleUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** The first cell of the list's first (newest) date group; its row shows the date. */
    private static View firstCell(ListView list, String expectedDate, int cellLayoutId) {
        // getView with a null convertView inflates row 0 afresh, whatever the ListView has laid
        // out so far.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(expectedDate, ((TextView) row.findViewById(R.id.tv_photo_time)).getText().toString());
        MyGridView grid = (MyGridView) row.findViewById(R.id.gv_photo_list);
        // Hands back the requested view of the first grid cell, so the caller can click it.
        return grid.getAdapter().getView(0, null, grid).findViewById(cellLayoutId);
    }

    private static String date(String name) {
        // The second underscore-separated part must hold at least eight characters, or substring
        // throws.
        String day = name.split("_")[1];
        // Rejoins the first eight characters as 4-2-2 with dashes: a middle part abcdefgh becomes
        // abcd-ef-gh, matching the row's date label.
        return day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8);
    }

    /** Event clips, loop clips and photos by date with the device's thumbnails; a clip previews and downloads. */
    @Test
    public void listsThumbnailsPreviewAndDownload() {
        // an event clip, a closed loop clip and a photo, whatever earlier runs left on the card
        assertEquals(0, HikCam.ask(517, "chan_no", 1).getIntValue("rval"));
        assertEquals(0, HikCam.ask(514, "chan_no", 1).getIntValue("rval"));
        assertEquals(0, HikCam.ask(513, "chan_no", 1).getIntValue("rval"));
        // Each request must answer rval 0 before any screen opens.
        assertEquals(0, HikCam.ask(769, "chan_no", 1).getIntValue("rval"));
        // Read before opening the screen; the first group must carry this clip's date.
        String clip = HikCam.files(HIKTCPCommandConstant.AMBA_GET_MEDIA_FILE_LIST_EVENT).get(0);
        HIKRecordFileActivity files = openFiles();

        View cell = firstCell(list(files, R.id.lv_record_video), date(clip), R.id.iv_video_item);
        // The thumbnail URL is the clip URL with mp4 replaced by thm; String.replace changes every
        // occurrence, not only the extension.
        String thumb = HIKTCPCommandConstant.BASE_HIK_EVENT_URL + clip.replace("mp4", "thm");
        // Cache keys are matched by prefix because a key may hold more than the bare URL.
        idleUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(thumb)));

        cell.performClick();
        // The clip tap opens a NextPublishDialog in which mTvReport downloads and mTvFact
        // previews.
        NextPublishDialog dialog = (NextPublishDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载视频(免流量)", dialog.mTvReport.getText().toString());
        dialog.mTvFact.performClick();
        // Preview streams from the device URL through an ACTION_VIEW intent instead of
        // downloading.
        Intent preview = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals(HIKTCPCommandConstant.BASE_HIK_EVENT_URL + clip, preview.getDataString());

        // Local path traced from the name: substring(4) drops the first four characters and
        // underscores are removed, so XXX_12345678_123456.mp4 gives
        // jtpk/video/12345678123456.mp4.mp4.
        File saved = new File(Environment.getExternalStorageDirectory(),
                "jtpk/video/" + clip.substring(4).replace("_", "") + ".mp4");
        // Deleted first so a file left by an earlier run cannot satisfy the wait below.
        saved.delete();
        dialog.mTvReport.performClick();
        idleUntil(saved::exists);
        // A finished download must be exactly 64 × 1024 = 65536 bytes.
        assertEquals(64 * 1024, saved.length());
        assertTrue(ShadowToast.showedToast("下载成功，请前往记录仪文件进行发布"));
        // A second tap on the same clip must be refused while the local file exists.
        dialog.mTvReport.performClick();
        assertEquals("文件已经存在，请前往记录仪文件中查看", ShadowToast.getTextOfLatestToast());

        // The loop-clip tab reuses lv_record_video; its first group is matched against the first
        // loop file.
        files.findViewById(R.id.rb_longvideo_list).performClick();
        String loop = HikCam.files(HIKTCPCommandConstant.AMBA_GET_MEDIA_FILE_LIST_NORMAL).get(0);
        firstCell(list(files, R.id.lv_record_video), date(loop), R.id.iv_video_item);
        String loopThumb = HIKTCPCommandConstant.BASE_HIK_NORMAL_URL + loop.replace("mp4", "thm");
        idleUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(loopThumb)));

        // Photos sit in their own list id with a different cell view id from the clips.
        files.findViewById(R.id.rb_photo_list).performClick();
        String photo = HikCam.files(HIKTCPCommandConstant.AMBA_GET_MEDIA_FILE_LIST_IMG).get(0);
        firstCell(list(files, R.id.gv_record_photo), date(photo), R.id.iv_gridview_item);
    }

    /** Without the dash-cam's Wi-Fi a download is refused and the list closes. */
    @Test
    public void downloadNeedsTheDashCamWifi() {
        // Makes sure the event list is not empty, so there is a cell to tap.
        assertEquals(0, HikCam.ask(517, "chan_no", 1).getIntValue("rval"));
        String clip = HikCam.files(HIKTCPCommandConstant.AMBA_GET_MEDIA_FILE_LIST_EVENT).get(0);
        HIKRecordFileActivity files = openFiles();
        View cell = firstCell(list(files, R.id.lv_record_video), date(clip), R.id.iv_video_item);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow only changes what ConnectivityManager reports; the CONNECTIVITY_ACTION
        // broadcast below is what lets the screen's receivers react.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A short idle lets the broadcast be delivered before the tap.
        idle(50);

        cell.performClick();
        ((NextPublishDialog) ShadowDialog.getLatestDialog()).mTvReport.performClick();
        assertEquals("记录仪WiFi断开连接,请重连！", ShadowToast.getTextOfLatestToast());
        // Beyond the toast, the screen must be finishing.
        assertTrue(files.isFinishing());
    }
}
