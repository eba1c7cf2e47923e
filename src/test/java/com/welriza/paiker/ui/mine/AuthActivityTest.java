/*
 * Walks a newly registered user through real-name authentication with Robolectric. The user logs
 * in, is refused the report action, opens the mine page, and submits a name, an id number and a
 * camera photo. A second mine page then shows the pending state and withdraws it. OlderSteps
 * provides the account, the login and each started intent, while idleUntil waits for answers from
 * background requests. The steps must run in this order, since each screen is built from the
 * intent that the previous click started.
 */
package com.welriza.paiker.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.ui.HomeActivity;
import com.welriza.paiker.ui.support.OlderSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name authentication in the older version: reports need it; a photo of the id card is sent for review. */
@RunWith(StandinRunner.class)
public class AuthActivityTest {

    @Test
    public void authenticationIsSentForReview() throws Exception {
        Intent homeIntent = OlderSteps.login(OlderSteps.newAccount(), OlderSteps.PASSWORD);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // Reporting is refused with a toast because this account has not been authenticated yet.
        home.findViewById(R.id.tv_dhjb).performClick();
        assertEquals("你的身份认证尚未通过！", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.ll_mine).performClick();
        // OlderSteps.next returns the intent started by the click on ll_mine and asserts that it
        // targets MineActivity.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, OlderSteps.next(MineActivity.class)).setup().get();
        TextView auth = mine.findViewById(R.id.tv_auth);
        // The label changes only after a server answer, so the test polls it instead of reading it
        // at once.
        idleUntil(() -> "未认证 > ".equals(auth.getText().toString()));
        auth.performClick();
        Intent toAuth = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(AuthActivity.class.getName(), toAuth.getComponent().getClassName());

        AuthActivity screen = Robolectric.buildActivity(AuthActivity.class, toAuth).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.et_card)).setText("12345");
        screen.findViewById(R.id.tv_submit).performClick();
        // The 5-digit number is rejected first; the 18-digit one passes, and the missing photo is
        // reported next.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_card)).setText("330106199001011234");
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请上传手持身份证照片", ShadowToast.getTextOfLatestToast());

        // The photo: from the camera, which writes where the screen asks.
        screen.findViewById(R.id.iv_pic).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the chooser dialog starts the image-capture intent checked below.
        shadowOf(choose).clickOnItem(0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes an 8x8 JPEG to the EXTRA_OUTPUT path, where the screen expects the
        // camera's file.
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The result carries no data intent, so the screen has to read the photo from the path it
        // asked for.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

        screen.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit finishes the screen with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Under review now; it may be withdrawn from the mine page.
        MineActivity again = Robolectric.buildActivity(MineActivity.class).setup().get();
        TextView state = again.findViewById(R.id.tv_auth);
        // A fresh mine page must read the pending state back from the server.
        idleUntil(() -> "审核中 > ".equals(state.getText().toString()));
        state.performClick();
        AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming withdraws the application; the label returns to 未认证 and the page stays open.
        cancel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "未认证 > ".equals(state.getText().toString()));
        assertEquals("已取消认证", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
