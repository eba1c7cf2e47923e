/*
 * Follows a fact from the "+" panel through the camera screen, the publish screen and the end
 * screen, then reads it back from the backend. The camera screen is checked first in photo mode
 * and in video mode with nothing taken. Then one photo is taken, and the publish screen is left to
 * find the place itself. The geocoder is replaced by PublishSteps.HostGeocoder, so the place it
 * finds is PublishSteps.ADDRESS. Each next screen is built from the intent that PublishSteps.next
 * returns for its class.
 */
package com.pritatra.paiker.ui.broke;

import android.content.Intent;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.broke.support.PublishSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.fetch;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.next;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.tap;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(StandinRunner.class)
@Config(shadows = PublishSteps.HostGeocoder.class)
public class FactCameraActivityTest {

    /**
     * "+" panel → camera: nothing taken is refused; a photo taken on the host's camera goes to the publish
     * screen, which finds the place itself; with a text it is uploaded and posted, the end screen leads home,
     * and the fact is among the user's own with its photo served back.
     */
    @Test
    public void photoTakenWithTheCameraIsPostedAsAFact() {
        NewMainActivity main = PublishSteps.login();
        main.findViewById(R.id.ll_tab_menu_plus).performClick();
        main.findViewById(R.id.rl_plus_camera).performClick();
        // The camera screen is built from the intent the "+" panel started for it.
        FactCameraActivity camera = Robolectric.buildActivity(FactCameraActivity.class, next(FactCameraActivity.class)).setup().get();

        camera.findViewById(R.id.tv_ok).performClick();
        assertEquals("您还没有拍摄任何照片呢", toast());
        camera.findViewById(R.id.ll_video).performClick();
        camera.findViewById(R.id.tv_ok).performClick();
        // Switching to video mode changes the refusal to the video message, so the mode switch is
        // checked as well.
        assertEquals("您还没有拍摄任何视频呢", toast());
        camera.findViewById(R.id.ll_photo).performClick();
        camera.findViewById(R.id.tv_take_photo).performClick();
        // The photo is taken on the host's camera. After a short idle, the counter must show one
        // photo.
        idle(50);
        assertEquals("1", ((TextView) camera.findViewById(R.id.tv_photo_num)).getText().toString());
        camera.findViewById(R.id.tv_ok).performClick();

        PublishFactActivity publish = Robolectric.buildActivity(PublishFactActivity.class, next(PublishFactActivity.class)).setup().get();
        TextView place = publish.findViewById(R.id.TextView_Addr);
        // No place is picked by hand. The test idles until the address the publish screen looks up
        // appears in the field.
        idleUntil(() -> PublishSteps.ADDRESS.equals(place.getText().toString()));
        PublishSteps.type(publish, R.id.EditText_Content, "文三路口有车辆违停，占用了非机动车道");
        tap(publish.findViewById(R.id.TextView_Upload));
        // The end screen opens only after the photo is uploaded and the fact is posted.
        Intent end = next(FactEndActivity.class);
        assertEquals("发布成功", toast());

        FactEndActivity endScreen = Robolectric.buildActivity(FactEndActivity.class, end).setup().get();
        endScreen.findViewById(R.id.tv_back_home).performClick();
        Intent home = next(NewMainActivity.class);
        // The home intent must carry FLAG_ACTIVITY_CLEAR_TASK, so the screens of the posting flow
        // do not stay behind the main screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        List<NewMainItemEntity> mine = PublishSteps.myFacts();
        NewMainItemEntity fact = mine.get(0);
        assertEquals("文三路口有车辆违停，占用了非机动车道", fact.getContent());
        assertEquals(1, fact.getFileList().size());
        byte[] photo = fetch(fact.getFileList().get(0));
        // Checks that the served file starts with the JPEG start-of-image marker FF D8. The & 0xff
        // turns each signed byte into 0 to 255, so a byte of -1 compares equal to 0xFF.
        assertTrue("a JPEG", photo.length > 2 && (photo[0] & 0xff) == 0xFF && (photo[1] & 0xff) == 0xD8);
    }
}
