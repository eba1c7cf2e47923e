/*
 * Walks a freshly registered, logged-in user through identity verification. The steps are the
 * details form, an intro, a face photo, both sides of an id card with previews, and the
 * submission. Screens are chained through nextStarted intents. Each card and preview screen's
 * result is handed back with receiveResult. AccountApi.getUserInfo then shows the profile under
 * review, and each photo path must be served from HostConfig.USER_SOURCE. The second test checks
 * the form's refusals, a direct PublishApi.uploadAuth with keys that were never uploaded, and a
 * storage upload with a forged token.
 */
package com.pritatra.paiker.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.widget.TextView;

import com.galderel.http.HttpUtil;
import com.galderel.http.upload.FileUploadManager;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.PublishApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.account.UserResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.account.support.AccountSteps;
import com.pritatra.paiker.ui.camera.CameraFragmentListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static com.pritatra.paiker.ui.account.support.AccountSteps.click;
import static com.pritatra.paiker.ui.account.support.AccountSteps.nextStarted;
import static com.pritatra.paiker.ui.account.support.AccountSteps.target;
import static com.pritatra.paiker.ui.account.support.AccountSteps.toast;
import static com.pritatra.paiker.ui.account.support.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class AuthEditActivityTest {

    private String mobile;
    /**
     * Shared by every shoot call and never reset, so the picture width keeps growing across both
     * tests, and no two shots produce the same picture.
     */
    private static int shots;

    @Before
    public void setUp() {
        // The order matters: clear any stored user, register a front camera, register a new
        // mobile, then log in on the login screen, so each test starts logged in as its own
        // account.
        AccountSteps.noStoredUser();
        // A front-facing camera at index 0 gives the camera screens a front camera to find.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        mobile = AccountSteps.newMobile();
        AccountSteps.register(mobile, "pass1234");
        AccountSteps.loginOnScreen(mobile, "pass1234");
    }

    /** Details → own face photo → id card front and back with previews → upload to the storage → submitted for review. */
    @Test
    public void submitsDetailsAndThreePhotosForReview() {
        AuthEditActivity edit = Robolectric.buildActivity(AuthEditActivity.class).setup().get();
        type(edit, R.id.EditText_Name, "张三");
        click(edit.findViewById(R.id.TextView_Sex));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // An 18-digit id number passes the form; the second test's 10-digit number is refused.
        type(edit, R.id.EditText_Person_ID, "330102199001011234");
        type(edit, R.id.EditText_Bank_ID, "6222020000000000000");
        click(edit.findViewById(R.id.Button_Next));
        AuthActivity intro = Robolectric.buildActivity(AuthActivity.class, nextStarted(edit)).setup().get();

        click(intro.findViewById(R.id.Button_Next));
        AuthCameraActivity face = Robolectric.buildActivity(AuthCameraActivity.class, nextStarted(intro)).setup().get();
        AuthPicActivity pic = Robolectric.buildActivity(AuthPicActivity.class, shoot(face)).setup().get();

        click(pic.findViewById(R.id.btn_verify));
        Intent toCard = nextStarted(pic);
        AuthCardActivity card = Robolectric.buildActivity(AuthCardActivity.class, toCard).setup().get();
        // The first shot is the card's front. After it is confirmed, the screen's title asks for
        // the national-emblem side (国徽面).
        confirm(card, shoot(card));
        assertEquals("拍摄身份证国徽面", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        confirm(card, shoot(card));
        assertTrue(card.isFinishing());
        // Robolectric does not deliver the card screen's result by itself. It is passed to the
        // picture screen by hand, after which its button reads 提交资料.
        shadowOf(pic).receiveResult(toCard, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertEquals("提交资料", ((TextView) pic.findViewById(R.id.btn_verify)).getText().toString());

        click(pic.findViewById(R.id.btn_verify));
        idleUntil(() -> toast().equals("身份验证审核中，请耐心等待"));
        assertEquals(NewMainActivity.class.getName(), target(nextStarted(pic)));

        UserInfo profile = profile();
        // "0" is read as under review here; the second test reads "1" as not yet authenticated.
        assertEquals("0", profile.getIs_authenticated()); // under review
        for (String path : Arrays.asList(profile.getFace_avatar(), profile.getIdcard_front(), profile.getIdcard_back())) {
            assertNotNull(path, HttpUtil.get(HostConfig.USER_SOURCE + path)); // the photo is served back
        }
    }

    /** Missing details are refused on the screen; the backend refuses photos that were never uploaded, and the storage an upload without a valid token. */
    @Test
    public void refusesMissingDetailsPhotosNotUploadedAndBadUploadToken() throws Exception {
        AuthEditActivity edit = Robolectric.buildActivity(AuthEditActivity.class).setup().get();
        // Clearing earlier toasts makes toast() report only the refusals that follow.
        ShadowToast.reset();
        click(edit.findViewById(R.id.Button_Next));
        assertEquals("请输入姓名", toast());
        type(edit, R.id.EditText_Name, "张三");
        click(edit.findViewById(R.id.Button_Next));
        assertEquals("请选择性别", toast());
        click(edit.findViewById(R.id.TextView_Sex));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        type(edit, R.id.EditText_Person_ID, "3301021990");
        click(edit.findViewById(R.id.Button_Next));
        assertEquals("请输入正确的身份证号", toast());
        // None of the three refusals may start a new screen.
        assertNull(shadowOf(edit).getNextStartedActivity());

        AtomicReference<Object> got = new AtomicReference<>();
        // Calls the backend directly, with storage keys and hashes that were never uploaded, for
        // the logged-in user. The listener stores whatever response arrives.
        PublishApi.uploadAuth(DataManager.getInstance().getUserInfo().getUserid(), "张三", 0, "330102199001011234", "", "",
                Arrays.asList("k1.jpg", "k2.jpg", "k3.jpg"), Arrays.asList("h1", "h2", "h3"), listener(got));
        idleUntil(() -> got.get() != null);
        assertEquals("照片未上传成功，请重新提交", ((BaseHttpResponse) got.get()).getMsg());
        // The refused submission must leave the profile's status unchanged.
        assertEquals("1", profile().getIs_authenticated()); // still not authenticated

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        Map<String, String> form = new HashMap<>();
        form.put("key", "forged.jpg");
        form.put("token", "standin-access-key:forged:e30=");
        // Starts as "not yet", so a result of null can be told apart from an upload that never
        // finished. If the thread is still running after the 10000 ms join, the value stays "not
        // yet" and assertNull fails.
        AtomicReference<Object> uploaded = new AtomicReference<>("not yet");
        // uploadFileSync blocks, so it runs on its own thread and the test waits for it with a
        // time limit.
        Thread upload = new Thread(() -> uploaded.set(FileUploadManager.getInstance()
                .uploadFileSync(form, "1", photo.getAbsolutePath(), "image/*", ApiConstants.QN_URL)));
        upload.start();
        upload.join(10000);
        assertNull(uploaded.get());
    }

    /**
     * Takes a photo on the screen's camera and confirms it; returns the intent of the screen that opens.
     * The host's camera (Robolectric's shadow) hands over the same blank picture at every shot, so the
     * shot here is followed by a picture of its own size, as a phone's camera gives a different photo
     * each time (the app leaves out a photo identical to one it already has).
     */
    private static Intent shoot(Activity camera) {
        click(camera.findViewById(R.id.tv_take_photo));
        ((CameraFragmentListener) camera).onPictureTaken(Bitmap.createBitmap(640 + shots++, 480, Bitmap.Config.ARGB_8888));
        click(camera.findViewById(R.id.tv_ok));
        return nextStarted(camera);
    }

    /** Accepts the photo on the preview and hands the answer back to the card screen. */
    private static void confirm(AuthCardActivity card, Intent toPreview) {
        AuthPreViewActivity preview = Robolectric.buildActivity(AuthPreViewActivity.class, toPreview).setup().get();
        click(preview.findViewById(R.id.tv_ok));
        assertTrue(preview.isFinishing());
        shadowOf(card).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
    }

    /**
     * Fetches the profile from the server each time rather than reading the locally stored user,
     * and waits until the listener has received the reply.
     */
    private static UserInfo profile() {
        AtomicReference<Object> got = new AtomicReference<>();
        AccountApi.getUserInfo(DataManager.getInstance().getUserInfo().getUserid(), listener(got));
        idleUntil(() -> got.get() != null);
        return ((UserResponse) got.get()).getData();
    }
}
