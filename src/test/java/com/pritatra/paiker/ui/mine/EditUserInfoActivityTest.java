/*
 * Drives the profile editing screen under Robolectric the way a user would: it taps views, answers
 * the dialogs the screen opens, and feeds back results for the gallery, camera and crop activities
 * the screen starts. It then reads the saved profile back through the account API, so each check
 * is against what the backend stored. Each test first creates a user and registers photo
 * activities so the screen's intents resolve. The open helper returns only once the nickname field
 * shows a value. Other helpers walk the latest dialog's view tree to reach the city picker's
 * wheels and buttons.
 */
package com.pritatra.paiker.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.account.UserResponse;
import com.pritatra.paiker.ui.mine.support.MineSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import android.view.View;
import android.view.ViewGroup;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class EditUserInfoActivityTest {

    /** A new avatar from the gallery, a city from the picker and a nickname are saved to the profile. */
    @Test
    public void editsAvatarCityAndNickname() throws Exception {
        UserInfo user = MineSupport.newUser();
        // Registers activities for the pick, capture and crop intents in the shadow package
        // manager, so the screen can start them and Robolectric records them as started for
        // result.
        installPhotoApps();
        EditUserInfoActivity screen = open();

        MineSupport.tap(screen.findViewById(R.id.CircleAvatarView_User));
        // Item 1 of the avatar dialog leads to the gallery pick intent asserted next; item 0 leads
        // to the camera, as the second test shows.
        chooseItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = MineSupport.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"));
        // The gallery answers with the picked file's Uri as the result data, which is the shape an
        // ACTION_PICK result takes.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A picked image makes the screen start a crop activity; crop writes its output file and
        // answers OK.
        crop(screen);

        MineSupport.tap(screen.findViewById(R.id.TextView_City));
        // Picking sets both wheels and confirms; the city view then shows the province and city
        // names joined with no space.
        pickCity("浙江", "宁波");
        assertEquals("浙江宁波", ((TextView) screen.findViewById(R.id.TextView_City)).getText().toString());
        ((EditText) screen.findViewById(R.id.EditText_Nickname)).setText("宁波拍客");
        MineSupport.tap(screen.findViewById(R.id.Button_Save));
        // The test expects this toast after a save before it reads the profile back.
        MineSupport.toast("身份验证审核中，请耐心等待");

        // The profile is read from the backend, not from the screen. The picked names must be
        // stored as ids 330000 and 330200, and the avatar path must contain /authsource/.
        UserInfo saved = profile(user.getUserid());
        assertEquals("宁波拍客", saved.getNickname());
        assertEquals("330000", saved.getProvinceid());
        assertEquals("330200", saved.getCityid());
        assertTrue(saved.getHeader_image(), saved.getHeader_image().contains("/authsource/"));
    }

    /** An empty nickname is refused before saving; the camera needs its permissions, then its photo becomes the avatar. */
    @Test
    public void refusesEmptyNicknameAndTakesTheAvatarWithTheCamera() throws Exception {
        UserInfo user = MineSupport.newUser();
        installPhotoApps();
        EditUserInfoActivity screen = open();
        // The nickname is captured before the refused save, so the profile can be shown unchanged
        // afterwards.
        String before = profile(user.getUserid()).getNickname();
        ((EditText) screen.findViewById(R.id.EditText_Nickname)).setText("");
        MineSupport.tap(screen.findViewById(R.id.Button_Save));
        MineSupport.toast("昵称不能为空，请重新填写");
        assertEquals(before, profile(user.getUserid()).getNickname());

        MineSupport.tap(screen.findViewById(R.id.CircleAvatarView_User));
        chooseItem(0);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // With permissions not yet granted, choosing the camera starts Android's permission
        // request. Robolectric records that request as a started-for-result intent carrying the
        // request code the screen expects back.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.intent.getAction());
        // Camera is denied and storage is granted. That single denial is enough for a refusal
        // toast, and no capture intent follows, as the null check below proves.
        screen.onRequestPermissionsResult(asked.requestCode, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        MineSupport.toast(screen.getString(R.string.need_grant_camera_permission));
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());

        // Grants both permissions at the application level, so the second attempt goes straight to
        // the capture intent without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MineSupport.tap(screen.findViewById(R.id.CircleAvatarView_User));
        chooseItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent names its output file in EXTRA_OUTPUT, and the test writes a JPEG at
        // that path. The result intent is therefore null.
        MineSupport.jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(screen);
        // The old avatar is read after the crop but before saving, so the final check proves that
        // the save replaced the stored avatar.
        String oldAvatar = profile(user.getUserid()).getHeader_image();
        ((EditText) screen.findViewById(R.id.EditText_Nickname)).setText(before);
        MineSupport.tap(screen.findViewById(R.id.Button_Save));
        MineSupport.toast("身份验证审核中，请耐心等待");
        String avatar = profile(user.getUserid()).getHeader_image();
        assertTrue(avatar, avatar.contains("/authsource/") && !avatar.equals(oldAvatar));
    }

    /** A deposit asks the backend for an Alipay order and pays it with Alipay, which reaches no payment service here: unpaid. */
    @Test
    public void depositThroughAlipayStaysUnpaid() {
        MineSupport.login();
        EditUserInfoActivity screen = open();
        screen.findViewById(R.id.RelativeLayout_Alipay).performClick();
        // No payment succeeds in this environment, so the failure toast is expected.
        MineSupport.toast("支付失败");
    }

    /**
     * setup drives the activity through create, start and resume. The helper then idles the looper
     * until the nickname field is non-empty, so the tests only act on a loaded form.
     */
    private static EditUserInfoActivity open() {
        EditUserInfoActivity screen = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        EditText nickname = screen.findViewById(R.id.EditText_Nickname);
        idleUntil(() -> nickname.getText().length() > 0);
        return screen;
    }

    /** A gallery, a camera and a crop activity on the phone. */
    private static void installPhotoApps() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install(pm, "gallery", Intent.ACTION_PICK, "image/*");
        install(pm, "camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        install(pm, "crop", "com.android.camera.action.CROP", "image/*");
    }

    /**
     * Registers one activity under com.example named after the given app, with a filter for the
     * action in the default category. A MIME type is added only when one is given; the camera
     * passes null. A malformed type is rethrown unchecked.
     */
    private static void install(ShadowPackageManager pm, String name, String action, String type) {
        ComponentName c = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity only match filters that include
        // CATEGORY_DEFAULT, so without this category none of these activities would resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            try {
                filter.addDataType(type);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
        }
        pm.addIntentFilterForActivity(c, filter);
    }

    /** The crop activity writes the cropped picture where it is asked to and answers OK. */
    private static void crop(Activity screen) throws Exception {
        // Takes the next started-for-result intent, which must be the crop. It writes a JPEG at
        // that intent's EXTRA_OUTPUT path and answers OK with an empty intent, because the output
        // already sits where the screen asked.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        MineSupport.jpeg(new File(out.getPath()));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static void chooseItem(int which) {
        // The latest dialog must be an AlertDialog, or the cast fails; the click picks the list
        // item at the given index.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(which);
    }

    /** Turns the picker's wheels to the province and city, and confirms. */
    private static void pickCity(String province, String city) {
        List<NumberPicker> wheels = new ArrayList<>();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        collect(root, wheels);
        // Wheels are gathered in view-tree order, and the first is taken as the province, the
        // second as the city.
        NumberPicker first = wheels.get(0), second = wheels.get(1);
        int p = indexOf(first, province);
        // setValue does not notify a NumberPicker's listener, so the listener is called by hand
        // with the old and new values. This lets the city wheel follow the chosen province before
        // its values are searched.
        int old = first.getValue();
        first.setValue(p);
        shadowOf(first).getOnValueChangeListener().onValueChange(first, old, p);
        second.setValue(indexOf(second, city));
        // Clicks every button whose text is the confirm label; the buttons are found by recursion
        // through the whole decor view.
        for (View v : buttons(root)) {
            if ("确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
    }

    /**
     * Returns the index of the displayed value equal to text. A missing entry, such as a city not
     * offered for the chosen province, fails the test with an AssertionError.
     */
    private static int indexOf(NumberPicker wheel, String text) {
        String[] names = wheel.getDisplayedValues();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    /**
     * Depth-first walk. A NumberPicker is itself a ViewGroup, so it is tested first, which keeps
     * the walk from descending into its inner views.
     */
    private static void collect(View v, List<NumberPicker> into) {
        if (v instanceof NumberPicker) {
            into.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /**
     * Collects every Button under v depth-first; each call builds a fresh list and merges the
     * lists of its children.
     */
    private static List<View> buttons(View v) {
        List<View> out = new ArrayList<>();
        if (v instanceof android.widget.Button) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(buttons(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Asks the account API for the user's profile and idles until the listener stores a reply. The
     * reply is cast to UserResponse, so a reply of another type throws here.
     */
    private static UserInfo profile(String uid) {
        AtomicReference<Object> got = new AtomicReference<>();
        AccountApi.getUserInfo(uid, listener(got));
        idleUntil(() -> got.get() != null);
        return ((UserResponse) got.get()).getData();
    }
}
