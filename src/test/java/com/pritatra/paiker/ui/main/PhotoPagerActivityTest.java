/*
 * Opens PhotoPagerActivity on the third of a post's four photos after a demo login. It checks the
 * one-based indicator, then uses the popup menu to like the post twice, save the photo and share.
 * menu() taps the save text each time to open a fresh popup, and returns the latest popup window
 * recorded by the application's shadow. Results are read from toasts, the latest alert dialog, and
 * the fragment added under the tag "dialog".
 */
package com.pritatra.paiker.ui.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.broke.PreviewObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.loginDemo;
import static com.pritatra.paiker.ui.main.support.HomeScreens.post;
import static com.pritatra.paiker.ui.main.support.HomeScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class PhotoPagerActivityTest {

    /** The pager opens on the tapped photo; its menu likes the post, saves the photo from the replacement and shares. */
    @Test
    public void pagerMenuLikeSaveAndShare() {
        loginDemo();
        // Index 2 of four photos shows as "3/4", since the indicator counts from one.
        NewMainItemEntity post = post("学校门口接送车辆乱停");   // four photos
        ArrayList<PreviewObj> photos = new ArrayList<>();
        for (String url : post.getFileList()) {
            PreviewObj p = new PreviewObj();
            p.setImgUrl(url);
            p.setLocal(false);
            photos.add(p);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPagerActivity.class)
                .putExtra("type", "1").putExtra("id", post.getAcskey()).putExtra("index", 2)
                .putExtra("data", photos).putExtra("data_L", photos);
        PhotoPagerActivity activity = Robolectric.buildActivity(PhotoPagerActivity.class, intent).setup().get();
        assertEquals("3/4", ((TextView) activity.findViewById(R.id.TextView_Indicator)).getText().toString());

        menu(activity).getContentView().findViewById(R.id.pop_photo_praise).performClick();
        idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The popup is opened again before each action, and a second like is refused.
        menu(activity).getContentView().findViewById(R.id.pop_photo_praise).performClick();
        idleUntil(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

        menu(activity).getContentView().findViewById(R.id.pop_photo_save).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A saved photo is reported in an alert dialog message, not a toast.
        assertEquals("成功保存到相册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        menu(activity).getContentView().findViewById(R.id.pop_photo_share).performClick();
        // Idling first lets the share sheet's fragment transaction commit before the lookup by
        // tag.
        idle(50);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(sheet);
    }

    private static PopupWindow menu(PhotoPagerActivity activity) {
        // Each call taps the save text to open the menu, and returns whichever popup the
        // application shadow recorded last.
        tap(activity.findViewById(R.id.TextView_Save));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
