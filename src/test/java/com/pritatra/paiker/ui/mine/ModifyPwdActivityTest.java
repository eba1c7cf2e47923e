/*
 * Tests the password change in ModifyPwdActivity for a freshly registered mobile that is logged in
 * on screen. Results are judged by the latest toast and by logging in again with loginReply. The
 * new password goes into EditText_Mobile and its repeat into EditText_Pwd.
 */
package com.pritatra.paiker.ui.mine;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.account.support.AccountSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.account.support.AccountSteps.loginReply;
import static com.pritatra.paiker.ui.account.support.AccountSteps.nextStarted;
import static com.pritatra.paiker.ui.account.support.AccountSteps.toast;
import static com.pritatra.paiker.ui.account.support.AccountSteps.type;
import static org.junit.Assert.assertEquals;

@RunWith(StandinRunner.class)
public class ModifyPwdActivityTest {

    /**
     * Set in setUp before each test, so every test works on its own account, whose password starts
     * as old12345.
     */
    private String mobile;

    @Before
    public void setUp() {
        AccountSteps.noStoredUser();
        mobile = AccountSteps.newMobile();
        AccountSteps.register(mobile, "old12345");
        AccountSteps.loginOnScreen(mobile, "old12345");
    }

    /** Settings → change password: the new password is taken and the old one no longer logs in. */
    @Test
    public void changesThePasswordFromSettings() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.Option_ModifyPWD).performClick();
        // The change screen is built from the intent that Settings started, so it receives
        // whatever extras Settings passed.
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, nextStarted(setting)).setup().get();

        // Resetting here means toast() can only return what this screen shows.
        ShadowToast.reset();
        type(modify, R.id.EditText_Mobile, "new12345");
        type(modify, R.id.EditText_Pwd, "new12345");
        modify.findViewById(R.id.Button_modify_psw).performClick();
        // Waits for the screen to finish before the toast is read.
        idleUntil(modify::isFinishing);
        assertEquals("密码修改成功", toast());

        // Only the new password logs in; the old one gets the wrong-password reply.
        assertEquals("成功", loginReply(mobile, "new12345"));
        assertEquals("密码错误", loginReply(mobile, "old12345"));
    }

    /** A mismatched repeat or a too short password is refused: no success shown, the old password stays. */
    @Test
    public void refusesMismatchAndShortPassword() {
        // An empty result means no toast came after the reset, so neither refused change showed
        // success. A login with the old password still works afterwards.
        assertEquals("", change("new12345", "new54321"));
        assertEquals("", change("abc", "abc"));
        assertEquals("成功", loginReply(mobile, "old12345"));
    }

    /**
     * Opens the screen without an intent, fills both fields and submits. It waits until the screen
     * finishes, then returns toast()'s text.
     */
    private static String change(String password, String repeat) {
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        ShadowToast.reset();
        type(modify, R.id.EditText_Mobile, password);
        type(modify, R.id.EditText_Pwd, repeat);
        modify.findViewById(R.id.Button_modify_psw).performClick();
        idleUntil(modify::isFinishing); // the screen closes on the backend's reply
        return toast();
    }
}
