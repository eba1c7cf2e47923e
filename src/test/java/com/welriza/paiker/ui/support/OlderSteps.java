package com.welriza.paiker.ui.support;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welriza.paiker.R;
import com.welriza.paiker.finals.OtherFinals;
import com.welriza.paiker.net.HttpUtil;
import com.welriza.paiker.ui.HomeActivity;
import com.welriza.paiker.ui.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the older version's tests share: the SMS codes the backend prints, new accounts, login, the next screen. */
public final class OlderSteps {

    public static final String PASSWORD = "pass1234";

    /** What the backend replacement prints to its console, since this class was loaded. */
    private static final ByteArrayOutputStream CONSOLE = new ByteArrayOutputStream();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (CONSOLE) {
                    CONSOLE.write(b);
                }
            }
        }, true));
    }

    private OlderSteps() {
    }

    /** The last SMS code the backend replacement sent to mobile, or null. */
    public static String lastCode(String mobile) {
        String text;
        synchronized (CONSOLE) {
            text = new String(CONSOLE.toByteArray(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("发送到 " + mobile + " 的验证码: (\\d{6})").matcher(text);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    public static String newMobile() {
        return "137" + (10000000 + ThreadLocalRandom.current().nextInt(89999999));
    }

    /** Registers a new account through the older server, as the register screen does; returns its mobile. */
    public static String newAccount() {
        String mobile = newMobile();
        HashMap<String, String> code = new HashMap<>();
        code.put("beanName", "appuserinfohttpservice");
        code.put("methodName", "sendMobileVerificationCode");
        code.put("mobile", mobile);
        code.put("requesttype", "1");
        assertTrue(HttpUtil.httpPost(OtherFinals.URL_HEAD, code).contains("\"success\":\"t\""));
        HashMap<String, String> reg = new HashMap<>();
        reg.put("beanName", "appuserinfohttpservice");
        reg.put("methodName", "userRegister");
        reg.put("username", mobile);
        reg.put("userpswd", PASSWORD);
        reg.put("userpswd1", PASSWORD);
        reg.put("verificationcode", lastCode(mobile));
        assertTrue(HttpUtil.httpPost(OtherFinals.URL_HEAD, reg).contains("\"success\":\"t\""));
        return mobile;
    }

    /** Logs in through the older login screen; returns the intent of the main screen it starts. */
    public static Intent login(String mobile, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText(mobile);
        ((EditText) screen.findViewById(R.id.et_psw)).setText(password);
        screen.findViewById(R.id.tv_login).performClick();
        return next(HomeActivity.class);
    }

    /** Waits for the next screen the app starts, which must be expected. */
    public static Intent next(Class<? extends Activity> expected) {
        AtomicReference<Intent> started = new AtomicReference<>();
        idleUntil(() -> {
            started.compareAndSet(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        assertNotNull(started.get());
        assertEquals(expected.getName(), started.get().getComponent().getClassName());
        return started.get();
    }
}
