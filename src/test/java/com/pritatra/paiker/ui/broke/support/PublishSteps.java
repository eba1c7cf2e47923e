package com.pritatra.paiker.ui.broke.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.response.NewMainItemResponse;
import com.pritatra.paiker.domain.WaitDoRecordList;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.account.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the publish tests share: the phone where the user stands, a login through the app, the screens it starts. */
public final class PublishSteps {

    /** Where the user stands: 文三路, 西湖区, 杭州市. */
    public static final double LAT = 30.2795;
    public static final double LNG = 120.1310;
    public static final String ADDRESS = "浙江省杭州市西湖区文三路90号";

    private PublishSteps() {
    }

    /**
     * The host's geocoding service (Robolectric has none): every point is in 西湖区, 杭州市, at ADDRESS.
     */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            a.setAdminArea("浙江省");
            a.setLocality("杭州市");
            a.setSubLocality("西湖区");
            a.setAddressLine(0, ADDRESS);
            List<Address> out = new ArrayList<>();
            out.add(a);
            return out;
        }
    }

    /** The host's video decoder (Robolectric decodes no video): every video's frames are a plain 32x24 picture. */
    @Implements(MediaMetadataRetriever.class)
    public static class HostVideoDecoder {
        @Implementation
        protected void setDataSource(String path) {
        }

        @Implementation
        protected Bitmap getFrameAtTime() {
            Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xFF3366CC);
            return frame;
        }

        @Implementation
        protected void release() {
        }
    }

    /**
     * The phone as the publish screens need it: camera, storage, microphone and phone state allowed, a
     * subscriber id, and a GPS position. Screen frames are drawn only as the tests let time pass (the
     * camera screen's cursor blinks without end).
     */
    public static void phone() {
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppTest.setSubscriberId("460001234567890");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The phone no longer knows where it is (no position fix). */
    public static void noPosition() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
    }

    /** Logs the demo user in on the login screen of the start; returns the main screen it opens (with the home tab). */
    public static NewMainActivity login() {
        phone();
        Intent fromLaunch = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_KEY_FROM_LAUNCH, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromLaunch).setup().get();
        type(login, R.id.EditText_Mobile, AppTest.DEMO_MOBILE);
        type(login, R.id.EditText_Pwd, AppTest.DEMO_PASSWORD);
        login.findViewById(R.id.Button_Login).performClick();
        Intent main = next(NewMainActivity.class);
        return Robolectric.buildActivity(NewMainActivity.class, main).setup().get();
    }

    /**
     * Taps a view as a user does: xUtils drops a click that comes within 300 ms of the one before it
     * (on any @Event view), so some time passes first.
     */
    public static void tap(View view) {
        AppTest.idle(310);
        view.performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the next activity the app starts, which must be expected; returns its intent as the new activity gets it. */
    public static Intent next(Class<? extends Activity> expected) {
        AtomicReference<Intent> started = new AtomicReference<>();
        idleUntil(() -> {
            started.compareAndSet(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        assertEquals(expected.getName(), started.get().getComponent().getClassName());
        return parceled(started.get());
    }

    /**
     * Hands the result of callee (which has finished) back to caller, which started it for a result, as
     * the system does.
     */
    public static void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        Intent data = shadowOf(callee).getResultIntent();
        shadowOf(caller).receiveResult(new Intent(caller, callee.getClass()), shadowOf(callee).getResultCode(),
                data == null ? null : parceled(data));
    }

    /** A copy of intent as the system hands it on: its extras written to a parcel and read back. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** A photo (a small JPEG, its colour after its name) saved on the phone under DCIM/Camera; returns its path. */
    public static String photoOnPhone(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000 | name.hashCode());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    /** The signed-in user's own facts, newest first, as the mine tab lists them. */
    public static List<NewMainItemEntity> myFacts() {
        String url = ApiConstants.URL_MY_FACT_LIST.replace("{page}", "1").replace("{num}", "20")
                .replace(ApiConstants.USER_ID, DataManager.getInstance().getUserInfo().getUserid());
        AtomicReference<Object> got = new AtomicReference<>();
        HomepageApi.getNewMyBaoLiaoList(url, AppTest.listener(got));
        idleUntil(() -> got.get() != null);
        assertTrue(String.valueOf(got.get()), got.get() instanceof NewMainItemResponse);
        return ((NewMainItemResponse) got.get()).getData();
    }

    /** The signed-in user's reports (all states), newest first, as "my reports" lists them. */
    public static List<WaitDoRecordList.data> myReports() {
        String url = ApiConstants.URL_MORE_REPORT_LIST_ALL.replace("{page}", "1").replace("{num}", "20")
                .replace(ApiConstants.USER_ID, DataManager.getInstance().getUserInfo().getUserid());
        AtomicReference<Object> got = new AtomicReference<>();
        HomepageApi.getMoreReportListDaiBan(url, AppTest.listener(got));
        idleUntil(() -> got.get() != null);
        assertTrue(String.valueOf(got.get()), got.get() instanceof WaitDoRecordList);
        return ((WaitDoRecordList) got.get()).data;
    }

    /** The body that a GET of url answers (an uploaded file, a page). */
    public static byte[] fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(url, 200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the latest toast, or "". */
    public static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t;
    }

    /** Waits until a toast with this text shows. */
    public static void toastShows(String text) {
        idleUntil(() -> text.equals(toast()));
    }
}
