/*
 * Tests the recorded-clips screen by writing clip files into an external-storage folder before
 * each test and driving the activity with Robolectric. Setup writes three clips whose names start
 * with a yyyyMMdd date and time, two on the same past day and one dated today, plus two files that
 * do not follow that naming, and gives only today's clip a duration. Each test builds the screen,
 * waits with cells() until the day rows show the expected number of clip cells, finds a clip's
 * cell by its tag with cell(), and then drives the action sheet, the publish dialog or the
 * long-click selection menu. Each test must set controller, because close() tears the screen down
 * through it.
 */
package com.pritatra.paiker.ui.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.BrokeObj;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.account.LoginActivity;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.broke.PublishFactActivity;
import com.pritatra.paiker.ui.broke.PublishReportActivity;
import com.pritatra.paiker.ui.recorder.support.DashCam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.loginDemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class MyRecordDataActivityTest {

    /**
     * Today's date in the same yyyyMMdd form as the clip name prefix, so the clip named with it
     * forms a day of its own beside the two clips from 20180312.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    /**
     * Set by each test before its screen is used; close() calls through it after every test, so a
     * test that never sets it fails in teardown.
     */
    private ActivityController<MyRecordDataActivity> controller;
    private File folder;
    private File older;
    private File todays;

    /** Clips downloaded from the dash-cam earlier (named date&place-jtpk as the files screen names them), and two other files. */
    @Before
    public void downloadedClips() throws IOException {
        DashCam.mountSdCard();
        // Granting both storage permissions lets the screen read the clip folder without a
        // permission request in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStorageDirectory(), "jtpk/video");
        folder.mkdirs();
        // Kept so the tests can check that it survives deleting today's clip alone and goes when
        // it is deleted together with today's clip.
        older = clip("20180312101500&31.241666666666667,121.47166666666666-jtpk.MP4.mp4");
        // Same day as the clip above, so the two share one "20180312" row and the three clips fall
        // into two day rows.
        clip("20180312100640&31.241666666666667,121.47166666666666-jtpk.MP4.mp4");
        todays = clip(TODAY + "083000&31.241666666666667,121.47166666666666-jtpk.MP4.mp4");
        // The tests expect three cells in total, so the screen must leave out this file and the
        // next one, neither of which has the date and place naming.
        clip("notes.txt");
        clip("holiday.mp4");
        // Only today's clip gets a duration of "10000"; the fact test expects this value back as
        // the clip's time.
        ShadowMediaMetadataRetriever.addMetadata(todays.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
    }

    /** Closes the screen, so that it hears no later test's events. */
    @After
    public void close() {
        // Steps down through pause, stop and destroy in lifecycle order so the activity ends in
        // the destroyed state.
        controller.pause().stop().destroy();
    }

    /** The clips are listed by day; one is played, published as a fact and as a report, and deleted. */
    @Test
    public void clipIsPlayedPublishedAndDeleted() {
        // A logged-in user lets publish go on to the publish screens; the second test clears the
        // user to get the login prompt instead.
        loginDemo();
        controller = Robolectric.buildActivity(MyRecordDataActivity.class).setup();
        MyRecordDataActivity screen = controller.get();
        ListView days = screen.findViewById(R.id.lv_video);
        List<View> cells = cells(days, 3);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            titles.add(((TextView) days.getChildAt(i).findViewById(R.id.tv_time_title)).getText().toString());
        }
        // The set drops repeated titles, so this only asks that both days appear and that there
        // are no more than three distinct titles.
        assertTrue(titles.toString(), titles.contains("20180312") && titles.contains(TODAY) && titles.size() <= 3);

        View today = cell(cells, todays);
        today.performClick();
        // The sheet reference is kept and reused after each later click on the same cell.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rl_record_play).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("file://" + todays.getAbsolutePath(), play.getDataString());
        assertEquals("video/mp4", play.getType());

        today.performClick();
        sheet.findViewById(R.id.rl_record_publish).performClick();
        // After publish is chosen, the latest dialog is the publish-type dialog, whose fact and
        // report views are read directly as fields.
        NextPublishDialog next = (NextPublishDialog) ShadowDialog.getLatestDialog();
        next.mTvFact.performClick();
        Intent fact = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishFactActivity.class.getName(), fact.getComponent().getClassName());
        BrokeObj clip = published(fact);
        assertEquals(todays.getAbsolutePath(), clip.getVideoPath());
        assertFalse(clip.isPhoto());
        assertEquals(10000, clip.getTime());
        // The expected thumbnail path is the external storage root, then "/jtpk/image/", then the
        // full clip name with ".jpg" added, e.g. "<root>/jtpk/image/" + TODAY +
        // "083000&31.241666666666667,121.47166666666666-jtpk.MP4.mp4.jpg".
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/image/" + todays.getName() + ".jpg",
                clip.getPhotopath());

        today.performClick();
        sheet.findViewById(R.id.rl_record_publish).performClick();
        ((NextPublishDialog) ShadowDialog.getLatestDialog()).mTvReport.performClick();
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen also receives a "type" extra holding this fixed label.
        assertEquals("拍客认证记录仪", report.getSerializableExtra("type"));
        assertEquals(todays.getAbsolutePath(), published(report).getVideoPath());

        today.performClick();
        sheet.findViewById(R.id.rl_record_delete).performClick();
        assertEquals("视频删除成功", ShadowToast.getTextOfLatestToast());
        // Delete removes only the chosen clip from disk, so the older clip is still there and the
        // list shrinks to two cells.
        assertFalse(todays.exists());
        assertTrue(older.exists());
        cells(days, 2);
    }

    /** Publishing needs a login; several clips are deleted at once, and deleting none only asks for a choice. */
    @Test
    public void publishNeedsLoginAndSelectedClipsAreDeleted() {
        // Clearing the user info makes the screen treat the visitor as logged out, so publishing
        // stops at the login prompt.
        DataManager.getInstance().setUserInfo(null);
        controller = Robolectric.buildActivity(MyRecordDataActivity.class).setup();
        MyRecordDataActivity screen = controller.get();
        ListView days = screen.findViewById(R.id.lv_video);
        List<View> cells = cells(days, 3);
        cell(cells, todays).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_record_publish).performClick();
        ((NextPublishDialog) ShadowDialog.getLatestDialog()).mTvFact.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        View menu = screen.findViewById(R.id.ll_menu);
        // A long click puts the list into selection mode and shows the bottom menu.
        cells.get(0).performLongClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        screen.findViewById(R.id.tv_delete).performClick();
        // Delete with nothing selected only shows a prompt and closes the menu, without removing
        // any file.
        assertEquals("请选择要操作的视频！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, menu.getVisibility());

        // Selection mode is entered again; in it, plain clicks on cells select clips instead of
        // opening the sheet.
        cells.get(0).performLongClick();
        cell(cells, todays).performClick();
        cell(cells, older).performClick();
        screen.findViewById(R.id.tv_delete).performClick();
        assertEquals("视频删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(todays.exists());
        assertFalse(older.exists());
        // Only the 20180312100640 clip is left, so the list settles at one cell.
        cells(days, 1);
    }

    /**
     * The "data" extra is read back as an ArrayList of BrokeObj; the cast is unchecked, and
     * exactly one item is required.
     */
    @SuppressWarnings("unchecked")
    private static BrokeObj published(Intent intent) {
        ArrayList<BrokeObj> list = (ArrayList<BrokeObj>) intent.getSerializableExtra("data");
        assertEquals(1, list.size());
        return list.get(0);
    }

    /**
     * Every file, whatever its name, gets the same fixed bytes; the try block closes the stream
     * even if the write fails.
     */
    private File clip(String name) throws IOException {
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        }
        return f;
    }

    /** The clips' cells once the list shows n of them. */
    private static List<View> cells(ListView days, int n) {
        // Filled in place inside the wait, so the list returned holds the cells from the last
        // pass.
        List<View> out = new ArrayList<>();
        idleUntil(() -> {
            // Cleared on each pass, so cells from an earlier layout are not counted twice.
            out.clear();
            for (int i = 0; i < days.getChildCount(); i++) {
                // Cells sit in a grid inside each day row, so the count spans all grids of all
                // rows.
                ViewGroup grid = days.getChildAt(i).findViewById(R.id.gv_video);
                for (int j = 0; j < grid.getChildCount(); j++) {
                    out.add(grid.getChildAt(j));
                }
            }
            return out.size() == n;
        });
        idle(50);
        return out;
    }

    /**
     * A cell matches when the tag on its first child equals the clip's absolute path; with no
     * match the test fails with an AssertionError naming the file.
     */
    private static View cell(List<View> cells, File clip) {
        for (View c : cells) {
            if (clip.getAbsolutePath().equals(((ViewGroup) c).getChildAt(0).getTag())) {
                return c;
            }
        }
        throw new AssertionError("no cell for " + clip);
    }
}
