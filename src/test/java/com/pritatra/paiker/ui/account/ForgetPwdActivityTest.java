/*
 * Checks password reset by SMS code. One path goes from the login screen through ForgetPwdActivity
 * to ResetPwdActivity, after which loginReply shows the old password refused and the new one
 * accepted. The second test gives the first step a wrong code and an unregistered number. It also
 * builds ResetPwdActivity straight from an intent that carries the mobile and code, to check a
 * mismatched repeat and that a code works once. Before each test, setUp registers a fresh number
 * with the password old12345.
 */
package com.pritatra.paiker.ui.account;

import android.content.Intent;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.account.support.AccountSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.account.support.AccountSteps.click;
import static com.pritatra.paiker.ui.account.support.AccountSteps.loginReply;
import static com.pritatra.paiker.ui.account.support.AccountSteps.nextStarted;
import static com.pritatra.paiker.ui.account.support.AccountSteps.smsCode;
import static com.pritatra.paiker.ui.account.support.AccountSteps.target;
import static com.pritatra.paiker.ui.account.support.AccountSteps.toast;
import static com.pritatra.paiker.ui.account.support.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class ForgetPwdActivityTest {

    private String mobile;

    @Before
    public void setUp() {
        AccountSteps.noStoredUser();
        AccountSteps.allowLogin();
        mobile = AccountSteps.newMobile();
        AccountSteps.register(mobile, "old12345");
    }

    /** Login → forgot password: the SMS code, then the new password; both screens close and the new password logs in. */
    @Test
    public void resetsThePasswordWithAnSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.TextView_Forget_Pwd));
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, nextStarted(login)).setup().get();

        type(forget, R.id.EditText_Mobile, mobile);
        // The SMS record is cleared just before the request, so smsCode returns the code sent by
        // this click.
        AccountSteps.clearSms();
        click(forget.findViewById(R.id.Button_Get_Valid_Code));
        type(forget, R.id.EditText_Valid_Code, smsCode(mobile));
        // Waits until the code request has disabled the button for its resend countdown.
        idleUntil(() -> !forget.findViewById(R.id.Button_Get_Valid_Code).isEnabled()); // counting down to a resend
        click(forget.findViewById(R.id.Button_Next));
        Intent toReset = nextStarted(forget);
        assertEquals(ResetPwdActivity.class.getName(), target(toReset));

        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, toReset).setup().get();
        type(reset, R.id.EditText_Pwd, "new12345");
        type(reset, R.id.EditText_Pwd_Repeat, "new12345");
        click(reset.findViewById(R.id.Button_Reset_Pwd));
        idleUntil(reset::isFinishing);
        // A successful reset closes both the reset screen and the screen that started it.
        assertTrue(forget.isFinishing());

        assertEquals("密码错误", loginReply(mobile, "old12345"));
        assertEquals("成功", loginReply(mobile, "new12345"));
    }

    /** A wrong code or an unregistered number stops at the first step; a used code and a mismatched repeat stop at the second. */
    @Test
    public void refusesWrongCodeUnknownNumberUsedCodeAndMismatch() {
        String code = AccountSteps.requestCode(mobile);
        // Picks a code certain to differ from the real one: if the real code is 000000, 111111 is
        // used; otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // The wrong code and the unknown number both end in the same generic toast, so the
        // assertNull below is what shows neither got past the first step.
        assertEquals("网络异常，请稍后重试", next(forget, mobile, wrong));
        // 13700000002 is not the number registered in setUp.
        assertEquals("网络异常，请稍后重试", next(forget, "13700000002", code));
        assertNull(shadowOf(forget).getNextStartedActivity());

        // Supplies the mobile and code as extras directly, which skips the first screen while
        // still using the code from requestCode.
        Intent withCode = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)
                .putExtra(ResetPwdActivity.EXTRA_KEY_MOBILE, mobile).putExtra(ResetPwdActivity.EXTRA_KEY_VALID_CODE, code);
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, withCode).setup().get();
        ShadowToast.reset();
        type(reset, R.id.EditText_Pwd, "new12345");
        type(reset, R.id.EditText_Pwd_Repeat, "new54321");
        click(reset.findViewById(R.id.Button_Reset_Pwd));
        // A mismatched repeat is refused with its own message.
        assertEquals("两次输入的密码不一致", toast());

        // The code works once; a second reset with it is refused and the old password stays.
        type(reset, R.id.EditText_Pwd_Repeat, "new12345");
        click(reset.findViewById(R.id.Button_Reset_Pwd));
        idleUntil(reset::isFinishing);
        // Reuses the intent, and so the same code, after it has already reset the password once.
        ResetPwdActivity again = Robolectric.buildActivity(ResetPwdActivity.class, withCode).setup().get();
        ShadowToast.reset();
        type(again, R.id.EditText_Pwd, "other123");
        type(again, R.id.EditText_Pwd_Repeat, "other123");
        click(again.findViewById(R.id.Button_Reset_Pwd));
        idleUntil(() -> !toast().isEmpty());
        assertEquals("网络异常，请稍后重试", toast());
        // When refused, the screen stays open, and the password set by the first reset still logs
        // in.
        assertFalse(again.isFinishing());
        assertEquals("成功", loginReply(mobile, "new12345"));
    }

    /**
     * Clears toasts first so an earlier toast cannot end the wait. It then fills the mobile and
     * code fields, taps Next, waits for a toast and returns its text.
     */
    private static String next(ForgetPwdActivity forget, String mobile, String code) {
        ShadowToast.reset();
        type(forget, R.id.EditText_Mobile, mobile);
        type(forget, R.id.EditText_Valid_Code, code);
        click(forget.findViewById(R.id.Button_Next));
        idleUntil(() -> !toast().isEmpty());
        return toast();
    }
}
