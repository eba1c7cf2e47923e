/*
 * Tests the snapshot viewer. Snapshots are taken on the dash-cam, turned into PreviewObj entries
 * for their recorder URLs and passed with a starting position. The pager, the 1-based indicator
 * and the save button are then checked against the album folder's file count or the failure toast.
 */
package com.pritatra.paiker.ui.service;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.PreviewObj;
import com.pritatra.paiker.domain.BigPhoto;
import com.pritatra.paiker.global.AppConfig;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.ui.recorder.support.DashCam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class XianShiPhotoActivityTest {

    /** The dash-cam's snapshots are paged from the tapped one, and the page shown is saved to the album. */
    @Test
    public void snapshotsArePagedAndTheShownOneIsSaved() {
        // The SD card is mounted first so the two snapshots have somewhere to be stored.
        DashCam.mountSdCard();
        DashCam.snapshot();
        DashCam.snapshot();
        ArrayList<PreviewObj> list = new ArrayList<>();
        // Every photo the device lists becomes an entry, so the list may hold more than the two
        // just taken.
        for (BigPhoto.jpgdata p : DashCam.photos().jpgdata) {
            list.add(preview(HostConfig.RECORDER_HTTP + "/DCIM/104snap/" + p.filename));
        }
        // Starts at position 1, which needs at least two entries; the indicator is 1-based, so it
        // reads "2/" and the size.
        XianShiPhotoActivity viewer = Robolectric.buildActivity(XianShiPhotoActivity.class, intent(list, 1)).setup().get();
        TextView indicator = viewer.findViewById(R.id.TextView_Indicator);
        assertEquals("2/" + list.size(), indicator.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.ViewPager)).setCurrentItem(0);
        // The page change is given time to reach the indicator.
        idle(50);
        assertEquals("1/" + list.size(), indicator.getText().toString());

        File album = new File(AppConfig.DIR_IMG);
        // The album is counted before and after, so files already there do not matter.
        int before = count(album);
        viewer.findViewById(R.id.TextView_Save).performClick();
        // The save finishes asynchronously; the dialog marks its end.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("成功保存到相册", shadowOf(done).getMessage().toString());
        assertEquals(before + 1, count(album));
    }

    /** A snapshot that is no longer on the device cannot be saved. */
    @Test
    public void missingSnapshotIsNotSaved() {
        ArrayList<PreviewObj> list = new ArrayList<>();
        // A file name the device does not hold.
        list.add(preview(HostConfig.RECORDER_HTTP + "/DCIM/104snap/19990101_000000.jpg"));
        XianShiPhotoActivity viewer = Robolectric.buildActivity(XianShiPhotoActivity.class, intent(list, 0)).setup().get();
        viewer.findViewById(R.id.TextView_Save).performClick();
        idleUntil(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Marked as not local, so the viewer fetches it from the URL.
     */
    private static PreviewObj preview(String url) {
        PreviewObj p = new PreviewObj();
        p.setImgUrl(url);
        p.setLocal(false);
        return p;
    }

    /**
     * The viewer reads the list from "data" and the start page from "position".
     */
    private static Intent intent(ArrayList<PreviewObj> list, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XianShiPhotoActivity.class);
        intent.putExtra("data", list);
        intent.putExtra("position", position);
        return intent;
    }

    /**
     * list() returns null for a missing folder, which counts as zero files.
     */
    private static int count(File dir) {
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }
}
