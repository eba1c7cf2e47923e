/*
 * Drives the app under Robolectric. hostState gives the phone a subscriber id, the permissions, a
 * GPS fix, a mounted memory card and a bindable TCPCommService. run then launches the launcher
 * activity and, for RUN_SECONDS (system property run.seconds, default 20), idles the main looper.
 * It opens each activity the app starts and prints the visible TextView texts of the current
 * screen whenever they change.
 */
package standin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.pritatra.paiker.utils.TCPCommService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program: starts the stand-ins, launches the launcher activity under Robolectric (the host
 * here), lets the app go on by itself (each activity it starts is started in turn) and prints every
 * screen it shows, with its visible texts. Started by the README's run command, not by the test run.
 */
@RunWith(StandinRunner.class)
public class ProgramRun {

    private static final long RUN_SECONDS = Long.getLong("run.seconds", 20);

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        hostState(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = show(launch);
        long end = System.currentTimeMillis() + RUN_SECONDS * 1000;
        String last = "";
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = show(next);
                last = "";
            } else if (current != null) {
                String texts = texts(current);
                if (!texts.equals(last)) {
                    last = texts;
                    System.out.println("  texts: " + texts);
                }
            }
        }
    }

    /**
     * The host phone: a SIM (login sends its subscriber id), a location fix, a mounted memory card, and
     * bindService handing out the app's own TCPCommService as Android would.
     */
    private static void hostState(Application app) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent tcp = new Intent(app, TCPCommService.class);
        TCPCommService service = Robolectric.buildService(TCPCommService.class, tcp).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(tcp, new ComponentName(app, TCPCommService.class), service.onBind(tcp));
    }

    private Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== screen: " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
