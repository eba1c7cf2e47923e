package com.pritatra.paiker.ui.mine;

import android.app.Application;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.db.database.UserInfoDao;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.LaunchActivity;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.account.LoginActivity;
import com.pritatra.paiker.ui.account.support.AccountSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.account.support.AccountSteps.nextStarted;
import static com.pritatra.paiker.ui.account.support.AccountSteps.target;
import static com.pritatra.paiker.ui.account.support.AccountSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(StandinRunner.class)
public class LogoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AccountSteps.noStoredUser();
        CommSp.setFirstOpen(app, false);
    }

    /** Settings → log out: the stored user and auto-login are gone, the app restarts at the launch screen and then asks to log in. */
    @Test
    public void logsOutFromSettings() {
        AccountSteps.loginOnScreen(AppTest.DEMO_MOBILE, AppTest.DEMO_PASSWORD);
        assertTrue(CommSp.isAutoLogin(app));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.Option_Exit).performClick();

        assertEquals(LaunchActivity.class.getName(), target(nextStarted(setting)));
        assertTrue(setting.isFinishing());
        assertNull(new UserInfoDao(app).getUserInfo());
        assertFalse(DataManager.getInstance().isLogin());
        assertFalse(CommSp.isAutoLogin(app));

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), target(nextStarted(launch)));
    }

    /** Logged in on another phone since: when the mine tab comes back, its sign check answers 405 and the app logs out with the backend's words. */
    @Test
    public void signInElsewhereForcesLogoutOnTheMineTab() {
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class,
                AccountSteps.loginOnScreen(AppTest.DEMO_MOBILE, AppTest.DEMO_PASSWORD)).setup();
        NewMainActivity main = controller.get();
        // This phone's sign-in is the current one: the mine tab opens and nothing happens.
        main.findViewById(R.id.ll_tab_menu_mine).performClick();
        AppTest.idle(500);
        assertTrue(DataManager.getInstance().isLogin());

        assertEquals("成功", AccountSteps.loginReply(AppTest.DEMO_MOBILE, AppTest.DEMO_PASSWORD)); // another phone
        controller.pause().resume(); // back on the mine tab from another screen
        idleUntil(() -> toast().startsWith("登录已失效"));
        assertEquals(LaunchActivity.class.getName(), target(nextStarted(main)));
        assertFalse(DataManager.getInstance().isLogin());
        assertNull(new UserInfoDao(app).getUserInfo());
        assertFalse(CommSp.isAutoLogin(app));
    }
}
