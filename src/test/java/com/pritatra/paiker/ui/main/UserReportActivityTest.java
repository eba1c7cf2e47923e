/*
 * Walks UserReportActivity through reporting one feed post, with the post's key taken from
 * HomeScreens.post and passed in a UserReportInfo extra. The form is submitted three times, so
 * each validation toast is checked in order before the send. A second activity built from the same
 * info then expects the repeat report to be refused. Login must come before the post lookup and
 * the sends, and every tap goes through HomeScreens.tap, which idles 350 ms first so the quick
 * clicks are not dropped.
 */
package com.pritatra.paiker.ui.main;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.fact.UserReportInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.loginDemo;
import static com.pritatra.paiker.ui.main.support.HomeScreens.post;
import static com.pritatra.paiker.ui.main.support.HomeScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class UserReportActivityTest {

    /** A report needs a reason and a text; it is sent and the form closes; the same user cannot report the post again. */
    @Test
    public void reportAPost() {
        // Logging in first matters because the post lookup and both sends run as this user, and
        // the refusal at the end depends on it being the same user both times.
        loginDemo();
        UserReportInfo info = new UserReportInfo("Fact", post("延安路施工封闭一条车道").getAcskey());
        UserReportActivity activity = open(info);
        // Submitting with no reason is expected only to toast, so the same activity instance is
        // reused for the next steps.
        tap(activity.findViewById(R.id.TextView_Submit));
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());

        tap(activity.findViewById(R.id.RelativeLayout_Type));
        // Item 2 of the reason dialog is expected to put the "false information" reason into
        // TextView_Type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("虚假信息", ((TextView) activity.findViewById(R.id.TextView_Type)).getText().toString());
        tap(activity.findViewById(R.id.TextView_Submit));
        assertEquals("请详细填写举报原因和内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.EditText_Content)).setText("现场并没有施工，信息不实");
        tap(activity.findViewById(R.id.TextView_Submit));
        // The send completes asynchronously, so the test idles until the activity finishes instead
        // of asserting right after the tap.
        idleUntil(activity::isFinishing);

        // A new activity with the identical UserReportInfo (same type and key) stands for a second
        // report of the same post by the same user.
        UserReportActivity again = open(info);
        tap(again.findViewById(R.id.RelativeLayout_Type));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) again.findViewById(R.id.EditText_Content)).setText("再举报一次");
        tap(again.findViewById(R.id.TextView_Submit));
        // The refusal comes back asynchronously, so its toast is polled for, and the activity must
        // then still be open.
        idleUntil(() -> "您已举报过该内容，请等待处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /**
     * Passes the report target under the "data" extra, and setup() runs the lifecycle so the views
     * exist before they are tapped.
     */
    private static UserReportActivity open(UserReportInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserReportActivity.class).putExtra("data", info);
        return Robolectric.buildActivity(UserReportActivity.class, intent).setup().get();
    }
}
