package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
