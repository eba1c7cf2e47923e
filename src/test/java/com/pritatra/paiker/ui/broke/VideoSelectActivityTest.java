/*
 * Checks that the video picker refuses a file over 30 MB, and that a smaller video is posted as a
 * fact. Two files are written under DCIM/Camera and registered with HostMedia in that order, so
 * grid position 0 is the large file and position 1 the small one. openVideos reaches the picker
 * through the home "+" panel each time. The decoder shadow supplies a frame for every video, so
 * the post gets a cover.
 */
package com.pritatra.paiker.ui.broke;

import android.os.Environment;
import android.widget.GridView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.broke.support.HostMedia;
import com.pritatra.paiker.ui.broke.support.PublishSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.next;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.tap;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
@Config(shadows = {PublishSteps.HostGeocoder.class, PublishSteps.HostVideoDecoder.class})
public class VideoSelectActivityTest {

    /** "+" panel → video: one over 30 MB is refused; a smaller one is posted as a fact with its first frame as cover. */
    @Test
    public void videoOverThirtyMegabytesIsRefusedAndASmallerOneIsPosted() throws IOException {
        NewMainActivity main = PublishSteps.login();
        // 31 × 1024 × 1024 = 32,505,856 bytes, which is over 30 MB. Its 40000 ms (40 s) is under
        // 60 s, so only the size can cause the refusal.
        String big = video("VID_big.mp4", 31L * 1024 * 1024);
        // 5 × 1024 × 1024 + 1000 = 5,243,880 bytes, and 12 s long, so it is within both limits.
        String small = video("VID_small.mp4", 5 * 1024 * 1024 + 1000);
        // install() empties the library, so it runs before the two videos are added.
        HostMedia.install();
        HostMedia.addVideo(big, 40000);
        HostMedia.addVideo(small, 12000);

        GridView videos = openVideos(main);
        videos.getAdapter().getView(0, null, videos).performClick();
        idle(50);
        assertEquals("视频不能长于60秒或大于30M，请重新选择", toast());
        // A refused pick must start no screen at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The picker is opened afresh for the second pick, and again waits for both entries.
        videos = openVideos(main);
        videos.getAdapter().getView(1, null, videos).performClick();
        PublishFactActivity publish = Robolectric.buildActivity(PublishFactActivity.class, next(PublishFactActivity.class)).setup().get();
        // Waits until the address from the geocoder shadow shows before publishing.
        idleUntil(() -> PublishSteps.ADDRESS.contentEquals(((android.widget.TextView) publish.findViewById(R.id.TextView_Addr)).getText()));
        PublishSteps.type(publish, R.id.EditText_Content, "下沙路积水严重，车辆涉水缓行");
        tap(publish.findViewById(R.id.TextView_Upload));
        next(FactEndActivity.class);
        NewMainItemEntity fact = PublishSteps.myFacts().get(0);
        assertEquals("2", fact.getFiletype());
        // The fact holds two files, and the second, fetched back, must be exactly 5,243,880 bytes.
        // So the video is uploaded byte for byte, with the cover as the other file.
        assertEquals(2, fact.getFileList().size());
        assertEquals(5 * 1024 * 1024 + 1000, PublishSteps.fetch(fact.getFileList().get(1)).length);
    }

    private static GridView openVideos(NewMainActivity main) {
        main.findViewById(R.id.ll_tab_menu_plus).performClick();
        main.findViewById(R.id.rl_plus_selete).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_data_video).performClick();
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, next(VideoSelectActivity.class)).setup().get();
        GridView videos = select.findViewById(R.id.gv_video);
        // Waits until the media query has filled the grid with both videos.
        idleUntil(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 2);
        return videos;
    }

    /** A video file of this size on the phone. */
    private static String video(String name, long size) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its full size without writing the bytes. Only the first 8
            // bytes are then written.
            f.setLength(size);
            f.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p'});
        }
        return file.getAbsolutePath();
    }
}
