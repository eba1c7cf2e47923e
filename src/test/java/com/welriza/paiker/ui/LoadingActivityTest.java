/*
 * Follows a first start of LoadingActivity through the three guide pages, then the login screen's
 * input checks, then HomeActivity's home tab with its lists loaded. It ends with a second start,
 * which must skip the guide once a login has been saved. Every screen is built from the intent
 * OlderSteps.next finds, so each step checks what the one before it started.
 */
package com.welriza.paiker.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.ui.support.OlderSteps;
import com.welriza.paiker.util.PreferencesUtil;
import com.welriza.paiker.widget.BannerPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The older version (com.welriza.paiker) from its own launcher: guide pages, login, the main screen. */
@RunWith(StandinRunner.class)
public class LoadingActivityTest {

    /** First start: splash, the three guide pages, login (refusing bad input), then the main screen's home tab. */
    @Test
    public void firstStartGuidesThroughLoginToHome() {
        // A fresh account, so the right password logs in and the wrong one is refused.
        String mobile = OlderSteps.newAccount();
        // Only the intent it starts matters, so the activity itself is not kept.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent help = OlderSteps.next(HelpActivity.class);
        HelpActivity guide = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        BannerPager pages = guide.findViewById(R.id.help_photo_viewpage);
        assertEquals(3, pages.getAdapter().getCount());
        // Index 2 is the last of the three pages.
        pages.setCurrentItem(2);
        idle(100);
        // The last attached child is clicked as the last page's view.
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        Intent login = OlderSteps.next(LoginActivity.class);
        // The login intent carries "1" in "data".
        assertEquals("1", login.getStringExtra("data"));

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        EditText account = screen.findViewById(R.id.et_account);
        EditText password = screen.findViewById(R.id.et_psw);
        // With empty fields the check is local, so the toast is read without waiting.
        screen.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        account.setText(mobile);
        password.setText("wrong-password");
        screen.findViewById(R.id.tv_login).performClick();
        // The wrong password is refused by the server, so the toast is awaited.
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        password.setText(OlderSteps.PASSWORD);
        screen.findViewById(R.id.tv_login).performClick();
        // The success toast is read only after the main screen has been started.
        Intent home = OlderSteps.next(HomeActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The login is saved under "user" with auto-login on; the second start depends on it.
        UserObj user = (UserObj) PreferencesUtil.getPreferences(RuntimeEnvironment.getApplication(), "user");
        assertNotNull(user);
        assertTrue(user.isAuto());

        HomeActivity main = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // The home tab is selected without any click.
        assertTrue(main.findViewById(R.id.ll_home).isSelected());
        PullToRefreshGridView ranks = main.findViewById(R.id.gv_content);
        GridView grid = ranks.getRefreshableView();
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        BannerPager banner = main.findViewById(R.id.bp_home);
        idleUntil(() -> banner.getAdapter().getCount() > 0);

        // The next start goes straight to the main screen.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // next returns only once a HomeActivity intent is started, which shows the guide was
        // skipped.
        OlderSteps.next(HomeActivity.class);
    }

}
