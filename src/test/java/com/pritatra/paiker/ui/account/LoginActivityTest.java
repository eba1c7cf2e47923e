/*
 * Drives the login screens under Robolectric from end to end. Each test builds activities with
 * buildActivity(...).setup(), fills fields and clicks through AccountSteps. Where a screen opens
 * another, the test takes the started intent from nextStarted and builds the next screen from it.
 * The state checked across screens also outlives a single test: the user row in UserInfoDao, the
 * DataManager singleton, the CommSp preferences (token, auto-login, first open) and the static
 * JPush alias. That is why setUp resets it first. Refusals are read back as the text of the latest
 * toast.
 */
package com.pritatra.paiker.ui.account;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.db.database.UserInfoDao;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.account.support.AccountSteps;
import com.pritatra.paiker.ui.LaunchActivity;
import com.pritatra.paiker.ui.NewMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;
import standin.StandinRunner;

import static com.pritatra.paiker.ui.account.support.AccountSteps.click;
import static com.pritatra.paiker.ui.account.support.AccountSteps.nextStarted;
import static com.pritatra.paiker.ui.account.support.AccountSteps.target;
import static com.pritatra.paiker.ui.account.support.AccountSteps.toast;
import static com.pritatra.paiker.ui.account.support.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(StandinRunner.class)
public class LoginActivityTest {

    /**
     * The application shared by UserInfoDao and CommSp. JUnit makes a new test instance for each
     * test method, so the field is read again for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The database helper and DataManager both outlive a test, so a user stored by an earlier
        // test is removed before any screen is built.
        AccountSteps.noStoredUser();
        // Grants the permissions and sets a subscriber id. The last test shows that, without the
        // id, the login screen refuses and closes.
        AccountSteps.allowLogin();
        // Clears the first-open flag, so every test starts from a phone that has already opened
        // the app.
        CommSp.setFirstOpen(app, false);
    }

    /** From the start: splash → login → main; the user, token, auto-login and push alias are kept; the next start goes straight to main. */
    @Test
    public void logsInFromTheStartAndIsLoggedInOnTheNextStart() throws Exception {
        // setup() runs the whole create/start/resume cycle. With nobody stored, the launch
        // screen's next activity must be the login screen.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // nextStarted idles until the launch screen or the application has started an activity
        // with a component, so a delayed start is still caught.
        Intent toLogin = nextStarted(launch);
        assertEquals(LoginActivity.class.getName(), target(toLogin));

        // Builds the login screen from the very intent the launch screen sent, so it sees the same
        // extras a real start would give it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.EditText_Mobile, AppTest.DEMO_MOBILE);
        type(login, R.id.EditText_Pwd, AppTest.DEMO_PASSWORD);
        // click waits until 320 ms have passed since the last click, because the app's click
        // handlers drop clicks that come closer together.
        click(login.findViewById(R.id.Button_Login));

        // Waits for the backend's reply. The only sign of success is that the login screen starts
        // the main screen and finishes.
        assertEquals(NewMainActivity.class.getName(), target(nextStarted(login)));
        assertTrue(login.isFinishing());
        UserInfo saved = new UserInfoDao(app).getUserInfo();
        assertNotNull(saved);
        assertEquals("拍客用户", saved.getNickname());
        // The token saved in the preferences and the one stored with the user must be the same
        // value.
        assertEquals(CommSp.getToken(app), saved.getToken());
        assertTrue(CommSp.isAutoLogin(app));
        assertEquals(saved.getUserid(), DataManager.getInstance().getUserInfo().getUserid());
        // The push alias is read only after a short idle, so the assertion does not depend on the
        // alias being set in the same pass as the login.
        AppTest.idle(50);
        assertEquals(saved.getUserid(), jpushAlias());

        // The next start: auto-login goes straight to the main screen.
        LaunchActivity next = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Nothing is cleared between the two launches, so the stored user and the auto-login flag
        // take this launch past the login screen.
        assertEquals(NewMainActivity.class.getName(), target(nextStarted(next)));
    }

    /** Tourist mode: the launch login offers it, and it opens the main screen with nobody logged in. */
    @Test
    public void touristOpensTheMainScreenWithoutLogin() {
        // The tourist button is checked on the screen as the launch screen opens it, with the
        // from-launch extra set to true.
        Intent fromLaunch = new Intent(app, LoginActivity.class).putExtra(LoginActivity.EXTRA_KEY_FROM_LAUNCH, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromLaunch).setup().get();
        click(login.findViewById(R.id.Button_Tourist));

        assertEquals(NewMainActivity.class.getName(), target(nextStarted(login)));
        // A tourist reaches the main screen, but neither the session nor the auto-login flag is
        // set.
        assertFalse(DataManager.getInstance().isLogin());
        assertFalse(CommSp.isAutoLogin(app));
    }

    /** A page's login (LaunchLoginActivity, opened by the H5 bridge) logs in and closes; back on the main screen the mine tab shows the user. */
    @Test
    public void pageLoginLogsInAndTheMineTabShowsTheUser() {
        // The main screen is built first, as a tourist, so the mine tab must pick up a login that
        // happens after the screen was created.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get(); // a tourist
        // From-launch is false here, which marks the login as opened from a page rather than from
        // the start.
        Intent fromPage = new Intent(app, LaunchLoginActivity.class).putExtra(LaunchLoginActivity.EXTRA_KEY_FROM_LAUNCH, false);
        LaunchLoginActivity login = Robolectric.buildActivity(LaunchLoginActivity.class, fromPage).setup().get();
        type(login, R.id.EditText_Mobile, AppTest.DEMO_MOBILE);
        type(login, R.id.EditText_Pwd, AppTest.DEMO_PASSWORD);
        click(login.findViewById(R.id.Button_Login));
        // Finishing is the only sign that this screen has logged in, so the test idles until it
        // happens.
        AppTest.idleUntil(login::isFinishing);
        assertTrue(DataManager.getInstance().isLogin());
        assertEquals("登录成功", toast());

        // Opening the mine tab after the login is what should make it show the new user's
        // nickname. The idle gives the tab time to fill.
        main.findViewById(R.id.ll_tab_menu_mine).performClick();
        AppTest.idle(100);
        assertEquals("拍客用户", ((TextView) main.findViewById(R.id.TextView_Nickname)).getText().toString());
    }

    /** Wrong password, unknown number, bad input and a phone without a subscriber id are refused, nobody logged in. */
    @Test
    public void refusesWrongPasswordUnknownNumberAndBadInput() {
        // Built without an intent, so the screen has no from-launch extra.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both input checks are made on the device before any request is sent, so the toast is
        // already there after the click and no wait is needed.
        assertEquals("请输入11位手机号", attempt(login, "1380000", "123456", false));
        assertEquals("密码不能少于6位", attempt(login, AppTest.DEMO_MOBILE, "123", false));
        // A wrong password and an unknown number are only refused by the backend, so these calls
        // wait for a toast.
        assertEquals("密码错误", attempt(login, AppTest.DEMO_MOBILE, "654321", true));
        assertEquals("该手机号尚未注册", attempt(login, "13700000001", "123456", true));
        // After all four refusals the screen stays open, and neither the database nor DataManager
        // holds a user.
        assertFalse(login.isFinishing());
        assertNull(new UserInfoDao(app).getUserInfo());
        assertFalse(DataManager.getInstance().isLogin());

        // Without the phone's subscriber id the screen cannot log in and closes.
        AppTest.setSubscriberId(null);
        LoginActivity noId = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("无法获取本机识别码，请检查权限是否开启", attempt(noId, AppTest.DEMO_MOBILE, AppTest.DEMO_PASSWORD, false));
        // Unlike the refusals above, this one also closes the screen.
        assertTrue(noId.isFinishing());
    }

    /**
     * Resets the toast record, so toast() returns "" until a new toast appears, then fills both
     * fields and clicks login. For a check made on the device, the toast already exists after the
     * click. When waitForReply is true, it idles until any toast appears. It returns the latest
     * toast text; for example, mobile "1380000" returns the 11-digit message at once.
     */
    private static String attempt(LoginActivity login, String mobile, String pwd, boolean waitForReply) {
        org.robolectric.shadows.ShadowToast.reset();
        type(login, R.id.EditText_Mobile, mobile);
        type(login, R.id.EditText_Pwd, pwd);
        click(login.findViewById(R.id.Button_Login));
        if (waitForReply) {
            AppTest.idleUntil(() -> !toast().isEmpty());
        }
        return toast();
    }

    /**
     * The alias is kept in a static field named alias on JPushInterface. It is read by reflection:
     * setAccessible lifts the access check, and get(null) is used because the field is static.
     */
    private static String jpushAlias() throws Exception {
        Field f = JPushInterface.class.getDeclaredField("alias");
        f.setAccessible(true);
        return (String) f.get(null);
    }
}
