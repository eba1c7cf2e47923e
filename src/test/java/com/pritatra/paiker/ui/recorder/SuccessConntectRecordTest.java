/*
 * Tests SuccessConntectRecord, the dash-cam files screen. Its tabs hold event clips, snapshots and
 * loop recordings, each shown as a list of days with a grid of cells. DashCam prepares the device
 * (a snapshot adds a photo and its linked event clip) and reads the lists through the app's own
 * requests, so expected names, times and sizes come from the device itself. Each test stores its
 * ActivityController in the field, and close tears it down afterwards.
 */
package com.pritatra.paiker.ui.recorder;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.PreviewObj;
import com.pritatra.paiker.domain.BigPhoto;
import com.pritatra.paiker.domain.LinkVideo;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.recorder.support.DashCam;
import com.pritatra.paiker.ui.service.XianShiPhotoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class SuccessConntectRecordTest {

    /**
     * Each test must assign this before anything can fail, because close dereferences it.
     */
    private ActivityController<SuccessConntectRecord> controller;

    /** Closes the screen, so that it hears no later test's events. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Event clips are listed by day; one is previewed from the device and downloaded to /jtpk/video under its GPS name. */
    @Test
    public void eventClipIsPreviewedAndDownloaded() {
        // Downloads go to external storage, which must be mounted before the download below.
        DashCam.mountSdCard();
        DashCam.joinWifi(DashCam.SSID, DashCam.BSSID);
        // The snapshot adds a linked event clip, so the event list is not empty; index 0 is taken
        // as the newest clip.
        DashCam.snapshot();
        LinkVideo.mp4data newest = DashCam.events().mp4data.get(0);

        controller = Robolectric.buildActivity(SuccessConntectRecord.class).setup();
        SuccessConntectRecord files = controller.get();
        ListView days = files.findViewById(R.id.lv_record_video);
        View cell = firstCell(days);
        TextView day = ((ViewGroup) days.getChildAt(0)).findViewById(R.id.tv_photo_time);
        String t = newest.time;
        // The day header is the clip time's first eight digits with dashes, so a time starting
        // 12345678 shows as 1234-56-78.
        assertEquals(t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8), day.getText().toString());
        assertEquals("00:10", ((TextView) cell.findViewById(R.id.tv_video_date)).getText().toString());

        // Tapping the thumbnail opens NextPublishDialog; mTvReport is the download choice and
        // mTvFact the play choice.
        cell.findViewById(R.id.iv_video_item).performClick();
        NextPublishDialog dialog = (NextPublishDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载视频(免流量)", dialog.mTvReport.getText().toString());
        dialog.mTvFact.performClick();
        Intent play = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Playing opens the clip on the device's HTTP server under DCIM/101video, not a local
        // copy.
        assertEquals(HostConfig.RECORDER_HTTP + "/DCIM/101video/" + newest.filename, play.getDataString());

        cell.findViewById(R.id.iv_play_video).performClick();
        ((NextPublishDialog) ShadowDialog.getLatestDialog()).mTvReport.performClick();
        File video = new File(Environment.getExternalStorageDirectory(), "jtpk/video");
        idleUntil(() -> "下载成功，请前往记录仪文件进行发布".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file is expected, so the folder must hold nothing but this download.
        File[] got = video.listFiles();
        assertEquals(1, got.length);
        // date&latitude,longitude-jtpk: the name PublishReportActivity reads the place and time from
        assertTrue(got[0].getName(), got[0].getName().matches(t + "&31\\.24\\d*,121\\.47\\d*-jtpk\\.MP4\\.mp4"));
        // The size must equal filesize from the device's listing, parsed as a long, so a partial
        // download fails.
        assertEquals(Long.parseLong(newest.filesize), got[0].length());

        // Asking to download the same clip again must not write a second copy: the toast reports
        // it exists and the count stays 1.
        cell.findViewById(R.id.iv_video_item).performClick();
        ((NextPublishDialog) ShadowDialog.getLatestDialog()).mTvReport.performClick();
        assertEquals("文件已经存在，请前往记录仪文件中查看", ShadowToast.getTextOfLatestToast());
        assertEquals(1, video.listFiles().length);
    }

    /** Snapshots are listed by day; a tap previews them all, a selected one is deleted on the device; loop recordings have their tab. */
    @Test
    public void snapshotsArePreviewedAndDeleted() {
        DashCam.joinWifi(DashCam.SSID, DashCam.BSSID);
        DashCam.snapshot();
        BigPhoto.jpgdata newest = DashCam.photos().jpgdata.get(0);

        controller = Robolectric.buildActivity(SuccessConntectRecord.class).setup();
        SuccessConntectRecord files = controller.get();
        ((RadioGroup) files.findViewById(R.id.rg_record)).check(R.id.rb_photo_list);
        ListView days = files.findViewById(R.id.gv_record_photo);
        View cell = firstCell(days);

        cell.findViewById(R.id.iv_gridview_item).performClick();
        Intent preview = shadowOf(files).getNextStartedActivity();
        assertEquals(XianShiPhotoActivity.class.getName(), preview.getComponent().getClassName());
        // Position 0 is the tapped first cell, the first entry of the previewed list.
        assertEquals(0, preview.getIntExtra("position", -1));
        @SuppressWarnings("unchecked")
        ArrayList<PreviewObj> shown = (ArrayList<PreviewObj>) preview.getSerializableExtra("data");
        // Every snapshot on the device is passed to the preview, not just the tapped one; the
        // first URL points at DCIM/104snap on the device.
        assertEquals(DashCam.photos().jpgdata.size(), shown.size());
        assertEquals(HostConfig.RECORDER_HTTP + "/DCIM/104snap/" + newest.filename, shown.get(0).getImgUrl());

        // Long press enters multi-select; the tapped photo is chosen and deleted on the device.
        cell.findViewById(R.id.iv_gridview_item).performLongClick();
        View bottom = files.findViewById(R.id.photo_bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // After the long press, this tap selects one photo, so the counter must read one.
        cell.findViewById(R.id.iv_gridview_item).performClick();
        assertEquals("已选择1张", ((TextView) files.findViewById(R.id.tv_sel_photo_count)).getText().toString());
        files.findViewById(R.id.tv_photo_del).performClick();
        // Waits until the device's own list no longer has the file, which shows the delete reached
        // the device.
        idleUntil(() -> !names(DashCam.photos()).contains(newest.filename));

        // Loop recordings (none after a format) have their own tab, without multi-select.
        LinkVideo loops = DashCam.loops();
        ((RadioGroup) files.findViewById(R.id.rg_record)).check(R.id.rb_longvideo_list);
        // The multi-select control is hidden on the loop tab.
        assertEquals(View.GONE, files.findViewById(R.id.tv_select).getVisibility());
        // The loop list may be empty, for example after a format; then it must still show no rows
        // after 200 ms, otherwise the first loop cell shows 03:00.
        if (loops.mp4data.isEmpty()) {
            idle(200);
            assertEquals(0, ((ListView) files.findViewById(R.id.lv_record_video)).getChildCount());
        } else {
            View loop = firstCell(files.findViewById(R.id.lv_record_video));
            assertEquals("03:00", ((TextView) loop.findViewById(R.id.tv_video_date)).getText().toString());
        }
    }

    /** When the phone joins another network the files screen closes. */
    @Test
    public void filesCloseWhenTheWifiChanges() {
        DashCam.joinWifi(DashCam.SSID, DashCam.BSSID);
        controller = Robolectric.buildActivity(SuccessConntectRecord.class).setup();
        SuccessConntectRecord files = controller.get();
        assertFalse(files.isFinishing());
        // joinWifi broadcasts the change and idles, so by the next line the screen must already be
        // finishing.
        DashCam.joinWifi("HomeNet", "11:22:33:44:55:66");
        assertTrue(files.isFinishing());
    }

    /**
     * Collects the filenames so that contains can test whether a photo is still listed.
     */
    private static ArrayList<String> names(BigPhoto photos) {
        ArrayList<String> out = new ArrayList<>();
        for (BigPhoto.jpgdata p : photos.jpgdata) {
            out.add(p.filename);
        }
        return out;
    }

    /** The first cell of the first day's grid, once the device's list has been shown. */
    private static View firstCell(ListView days) {
        // A day row can exist while its inner grid is still empty, so the wait needs both to have
        // children; idle(50) then lets layout settle.
        idleUntil(() -> days.getChildCount() > 0
                && ((ViewGroup) ((ViewGroup) days.getChildAt(0)).findViewById(R.id.gv_photo_list)).getChildCount() > 0);
        idle(50);
        return ((ViewGroup) ((ViewGroup) days.getChildAt(0)).findViewById(R.id.gv_photo_list)).getChildAt(0);
    }
}
