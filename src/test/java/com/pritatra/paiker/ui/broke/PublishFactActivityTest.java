/*
 * Publishes a fact from album photos and a place picked on the map. Photos are placed into the
 * host's media store through HostMedia, and the position fix is removed, so the place must be
 * picked. The publish screen's refusals come in a set order: first the text, then the place. The
 * preview and map screens hand their results back through PublishSteps.returnResult, because
 * Robolectric does not deliver them. The fact is read back from the backend to check the anonymity
 * flag and the photo count.
 */
package com.pritatra.paiker.ui.broke;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.next;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.tap;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.toast;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.toastShows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
@Config(shadows = PublishSteps.HostGeocoder.class)
public class PublishFactActivityTest {

    /**
     * "+" panel → album: photos must be ticked; one of the three is deleted in the preview; the publish screen
     * refuses an empty text and, with no position fix, a missing place; the place is picked on the map (its
     * address shown), then hidden, and the fact is posted anonymously with the two photos left.
     */
    @Test
    public void albumPhotosNeedTextAndPlacePickedOnTheMap() {
        NewMainActivity main = PublishSteps.login();
        // Photos must be in the host's media store before the album screen queries it.
        HostMedia.install();
        HostMedia.addPhoto(PublishSteps.photoOnPhone("IMG_1.jpg"));
        HostMedia.addPhoto(PublishSteps.photoOnPhone("IMG_2.jpg"));
        HostMedia.addPhoto(PublishSteps.photoOnPhone("IMG_3.jpg"));
        // With no position fix, the publish screen cannot fill in the place by itself.
        PublishSteps.noPosition();
        main.findViewById(R.id.ll_tab_menu_plus).performClick();
        main.findViewById(R.id.rl_plus_selete).performClick();
        // The album option sits in a popup window, found through the application shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_data_photo).performClick();
        PhotoSelectActivity album = Robolectric.buildActivity(PhotoSelectActivity.class, next(PhotoSelectActivity.class)).setup().get();
        GridView photos = album.findViewById(R.id.GridView_Pic);
        // The album loads its photos after it is created, so the test idles until all three are
        // counted.
        idleUntil(() -> photos.getAdapter().getCount() == 3);
        tap(album.findViewById(R.id.Button_OK));
        assertEquals("你未选择任何图片", toast());
        // Each item click passes a null view with position and id both set to the index, which
        // ticks photos 0, 1 and 2.
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        photos.performItemClick(null, 2, 2);
        tap(album.findViewById(R.id.Button_OK));

        PublishFactActivity publish = Robolectric.buildActivity(PublishFactActivity.class, next(PublishFactActivity.class)).setup().get();
        GridView grid = publish.findViewById(R.id.GridView_Publish);
        // The publish grid holds one cell more than the photos: 3 photos give 4 cells here, and 2
        // give 3 after the deletion.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        CameraPicPreviewActivity preview = Robolectric.buildActivity(CameraPicPreviewActivity.class, next(CameraPicPreviewActivity.class)).setup().get();
        assertEquals("1/3", ((TextView) preview.findViewById(R.id.TextView_Title)).getText().toString());
        tap(preview.findViewById(R.id.TextView_Delete));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion is confirmed in the dialog. After a short idle, the title shows one photo
        // fewer.
        idle(20);
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.TextView_Title)).getText().toString());
        // The preview is finished first, so that its result is set when it is handed back.
        preview.finish();
        PublishSteps.returnResult(publish, preview);
        assertEquals(3, grid.getAdapter().getCount());

        // With both the text and the place missing, the text is the one refused first.
        tap(publish.findViewById(R.id.TextView_Upload));
        assertEquals("请输入内容描述", toast());
        PublishSteps.type(publish, R.id.EditText_Content, "延安路公交站台被私家车占用");
        tap(publish.findViewById(R.id.TextView_Upload));
        assertEquals("请点击定位", toast());

        FactLocationActivity map = openMap(publish);
        View mapView = map.findViewById(R.id.MapView);
        long t = SystemClock.uptimeMillis();
        // A down and an up at (100,100), 50 ms apart, make a tap on the map. The geocoded address
        // then shows as a toast.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        toastShows(PublishSteps.ADDRESS);
        tap(map.findViewById(R.id.TextView_OK));
        PublishSteps.returnResult(publish, map);
        assertEquals(PublishSteps.ADDRESS, ((TextView) publish.findViewById(R.id.TextView_Addr)).getText().toString());

        // The map is opened a second time to switch the place off. The address field then shows
        // the hidden text instead of the address.
        map = openMap(publish);
        map.findViewById(R.id.ib_showaddr).performClick();
        PublishSteps.returnResult(publish, map);
        assertEquals("楼主选择隐身", ((TextView) publish.findViewById(R.id.TextView_Addr)).getText().toString());
        ((CheckBox) publish.findViewById(R.id.CheckBox_Anonymity)).setChecked(true);
        tap(publish.findViewById(R.id.TextView_Upload));
        next(FactEndActivity.class);

        NewMainItemEntity fact = PublishSteps.myFacts().get(0);
        assertEquals("延安路公交站台被私家车占用", fact.getContent());
        // Ticking the anonymity box makes the backend store is_anonymous as "1".
        assertEquals("1", fact.getIs_anonymous());
        assertEquals(2, fact.getFileList().size());
    }

    /**
     * Taps the place row, builds the map screen from the intent it started, and idles briefly so
     * the map is ready for touches.
     */
    private static FactLocationActivity openMap(PublishFactActivity publish) {
        tap(publish.findViewById(R.id.LinearLayout_Addr));
        FactLocationActivity map = Robolectric.buildActivity(FactLocationActivity.class, next(FactLocationActivity.class)).setup().get();
        idle(50);
        return map;
    }
}
