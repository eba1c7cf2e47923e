package com.pritatra.paiker.ui.account.support;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.data.db.database.UserInfoDao;
import com.pritatra.paiker.data.entity.account.UserIdResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.account.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the phone's state for login, the SMS codes the backend prints, new accounts. */
public final class AccountSteps {

    /** What the backend replacement prints to its console since clearSms. */
    private static final ByteArrayOutputStream CONSOLE = new ByteArrayOutputStream();

    /** The console as this class reads along, once installed. */
    private static PrintStream tee;

    /** Reads along with the console from now on (again, if the console was replaced since). */
    private static synchronized void readConsole() {
        if (System.out == tee) {
            return;
        }
        final PrintStream out = System.out;
        tee = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (CONSOLE) {
                    CONSOLE.write(b);
                }
            }

            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                synchronized (CONSOLE) {
                    CONSOLE.write(b, off, len);
                }
            }
        }, true);
        System.setOut(tee);
    }

    private static long lastClick;
    private static Object lastClickApp;

    private AccountSteps() {
    }

    /** A mobile number that no account has yet. */
    public static String newMobile() {
        return "139" + String.format("%08d", ThreadLocalRandom.current().nextInt(100000000));
    }

    /** The phone as login needs it: the permission granted and a subscriber id. */
    public static void allowLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        AppTest.setSubscriberId("460001234567890");
    }

    /**
     * A phone on which nobody has logged in yet. ORMLite keeps its database helper from test to test
     * (OpenHelperManager holds it statically), and DataManager is a singleton, so a user of an earlier
     * test would still be there.
     */
    public static void noStoredUser() {
        new UserInfoDao(RuntimeEnvironment.getApplication()).deleteAllUserInfo();
        DataManager.getInstance().setUserInfo(null);
        DataManager.getInstance().setUserIdInfo(null);
    }

    /** Forgets the codes printed so far, so that smsCode waits for a new one; call it before asking for one. */
    public static void clearSms() {
        readConsole();
        synchronized (CONSOLE) {
            CONSOLE.reset();
        }
    }

    /** The SMS code that the backend printed for mobile (the newest one); waits for it. */
    public static String smsCode(String mobile) {
        Pattern p = Pattern.compile("\\[sms\\] 发送到 " + mobile + " 的验证码: (\\d{6})");
        AtomicReference<String> code = new AtomicReference<>();
        idleUntil(() -> {
            String text;
            synchronized (CONSOLE) {
                text = new String(CONSOLE.toByteArray(), StandardCharsets.UTF_8);
            }
            Matcher m = p.matcher(text);
            while (m.find()) {
                code.set(m.group(1));
            }
            return code.get() != null;
        });
        return code.get();
    }

    /** Asks the backend for an SMS code for mobile, through the app's AccountApi, and returns it. */
    public static String requestCode(String mobile) {
        clearSms();
        AtomicReference<Object> got = new AtomicReference<>();
        AccountApi.getValidCode(mobile, listener(got));
        idleUntil(() -> got.get() != null);
        assertTrue(String.valueOf(got.get()), ((BaseHttpResponse) got.get()).isSuccessfull());
        return smsCode(mobile);
    }

    /** Registers a new account through the app's AccountApi (as RegisterActivity does), without a plate. */
    public static void register(String mobile, String password) {
        String code = requestCode(mobile);
        AtomicReference<Object> got = new AtomicReference<>();
        AccountApi.doRegister(mobile, code, password, password, "", "", "", listener(got));
        idleUntil(() -> got.get() != null);
        UserIdResponse response = (UserIdResponse) got.get();
        assertTrue(response.getMsg(), response.isSuccessfull());
    }

    /** What the backend answers (its msg) to a login with this password, through the app's AccountApi. */
    public static String loginReply(String mobile, String password) {
        AtomicReference<Object> got = new AtomicReference<>();
        AccountApi.doLogin(mobile, password, "460001234567890", listener(got));
        idleUntil(() -> got.get() != null);
        return ((UserIdResponse) got.get()).getMsg();
    }

    /**
     * Logs in on the login screen as opened from the start (the phone allowed to), and returns the
     * intent of the main screen that it opens.
     */
    public static Intent loginOnScreen(String mobile, String password) {
        allowLogin();
        Intent fromLaunch = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_KEY_FROM_LAUNCH, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromLaunch).setup().get();
        type(login, R.id.EditText_Mobile, mobile);
        type(login, R.id.EditText_Pwd, password);
        click(login.findViewById(R.id.Button_Login));
        Intent main = nextStarted(login);
        assertTrue(DataManager.getInstance().isLogin());
        return main;
    }

    /** Waits for the next activity that from (or the application) starts, and returns its intent. */
    public static Intent nextStarted(Activity from) {
        AtomicReference<Intent> next = new AtomicReference<>();
        idleUntil(() -> {
            while (next.get() == null) {
                Intent started = shadowOf(from).getNextStartedActivity();
                if (started == null) {
                    started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                if (started == null) {
                    break;
                }
                if (started.getComponent() != null) { // not the host's permission dialog
                    next.set(started);
                }
            }
            return next.get() != null;
        });
        return next.get();
    }

    /**
     * Clicks view as a user does: xUtils' @Event handlers drop a click that comes within 300 ms (real
     * time) of the one before, in any screen, so clicks are spaced that far apart (the first one in a
     * test too, as an earlier test may have clicked just before).
     */
    public static void click(View view) {
        boolean sameTest = lastClickApp == RuntimeEnvironment.getApplication();
        long wait = (sameTest ? lastClick : System.currentTimeMillis()) + 320 - System.currentTimeMillis();
        if (wait > 0) {
            AppTest.idle(wait);
        }
        lastClick = System.currentTimeMillis();
        lastClickApp = RuntimeEnvironment.getApplication();
        assertTrue("not clickable: " + view, view.performClick());
    }

    /** Enters text into the activity's field id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The class of the activity that intent starts. */
    public static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The text of the latest toast, or "" when none was shown. */
    public static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t;
    }

    /** Waits until the activity finishes. */
    public static void finished(Activity activity) {
        idleUntil(activity::isFinishing);
    }
}
