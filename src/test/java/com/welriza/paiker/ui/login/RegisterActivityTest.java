/*
 * Registers a new number through RegisterActivity, reading the sent code back with
 * OlderSteps.lastCode. Before the right code is used, it tries mismatched passwords and a wrong
 * code, and the screen must stay open after the wrong code. It then checks the saved user and that
 * the same number is refused a second code.
 */
package com.welriza.paiker.ui.login;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.ui.support.OlderSteps;
import com.welriza.paiker.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering in the older version: an SMS code from the backend replacement, checked with the passwords. */
@RunWith(StandinRunner.class)
public class RegisterActivityTest {

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Only the code and password fields are refilled; the number typed first stays.
     */
    private static void register(RegisterActivity screen, String code, String password, String again) {
        fill(screen, R.id.et_vertify, code);
        fill(screen, R.id.et_psw, password);
        fill(screen, R.id.et_psw_again, again);
        screen.findViewById(R.id.tv_register).performClick();
    }

    /** A new number gets a code and an account; a wrong code, different passwords and a taken number are refused. */
    @Test
    public void registersWithTheSmsCode() {
        // A number not yet registered, so the send is accepted.
        String mobile = OlderSteps.newMobile();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(screen, R.id.et_account, mobile);
        TextView send = screen.findViewById(R.id.tv_vertify);
        send.performClick();
        idleUntil(() -> "验证码已发出，请稍等".equals(ShadowToast.getTextOfLatestToast()));
        // The send button turns into a resend countdown.
        assertTrue(send.getText().toString().startsWith("重发验证码("));
        String code = OlderSteps.lastCode(mobile);

        // The mismatch is caught locally, so the toast is read at once.
        register(screen, code, "pass1234", "pass4321");
        assertEquals("两次密码输入不一致，请检查", ShadowToast.getTextOfLatestToast());
        // A code sure to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        register(screen, code.equals("000000") ? "111111" : "000000", "pass1234", "pass1234");
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        register(screen, code, "pass1234", "pass1234");
        idleUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        // On success the screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        UserObj user = (UserObj) PreferencesUtil.getPreferences(RuntimeEnvironment.getApplication(), "user");
        // Default nickname: for 13912345678 it is the prefix plus "5678".
        assertEquals("拍客" + mobile.substring(7), user.getNickname());
        // Registration saves the user with auto-login off.
        assertFalse(user.isAuto());

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(again, R.id.et_account, mobile);
        again.findViewById(R.id.tv_vertify).performClick();
        // A new screen with the same number is refused a code.
        idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }
}
