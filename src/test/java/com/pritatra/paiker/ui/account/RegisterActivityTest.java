/*
 * Tests registration through the screens, against the backend the app's AccountApi calls. SMS
 * codes are not taken from any screen. AccountSteps reads them from what the backend prints to the
 * console, so clearSms or requestCode must come before a code is awaited. The plate is entered
 * through the province and city picker screens, whose results are handed back by hand, and through
 * the app's own plate keyboard. Screens are found by walking the view tree for a cell's text.
 */
package com.pritatra.paiker.ui.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.db.database.UserInfoDao;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.broke.CarCardProActivity;
import com.pritatra.paiker.ui.mine.ServiceProvisionActivity;
import com.pritatra.paiker.ui.account.support.AccountSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandinRunner;

import static com.pritatra.paiker.ui.account.support.AccountSteps.click;
import static com.pritatra.paiker.ui.account.support.AccountSteps.nextStarted;
import static com.pritatra.paiker.ui.account.support.AccountSteps.smsCode;
import static com.pritatra.paiker.ui.account.support.AccountSteps.target;
import static com.pritatra.paiker.ui.account.support.AccountSteps.toast;
import static com.pritatra.paiker.ui.account.support.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class RegisterActivityTest {

    /**
     * Only the stored user is cleared. These tests neither grant permissions nor set a subscriber
     * id.
     */
    @Before
    public void setUp() {
        AccountSteps.noStoredUser();
    }

    /** Login → register: SMS code, plate from the pickers and the plate keyboard, terms; the new account is logged in and kept. */
    @Test
    public void registersWithSmsCodeAndPlateThenGoesToMain() {
        // The register screen is reached from the login screen's link, and built from the intent
        // that the link starts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.TextView_Register));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, nextStarted(login)).setup().get();

        // The terms link must open the service provision screen. The intent it started is taken
        // off the queue at this point, before later steps start more screens.
        click(register.findViewById(R.id.tv_service));
        assertEquals(ServiceProvisionActivity.class.getName(), target(nextStarted(register)));

        // A random 139 number, so that registering never collides with an account made by an
        // earlier run.
        String mobile = AccountSteps.newMobile();
        type(register, R.id.EditText_Mobile, mobile);
        // The console record is cleared before the button is pressed, so smsCode can only match a
        // code printed for this request.
        AccountSteps.clearSms();
        click(register.findViewById(R.id.Button_Get_Valid_Code));
        String code = smsCode(mobile);
        // The code is known from the console before the screen confirms that it was sent. The test
        // waits for both.
        AppTest.idleUntil(() -> toast().equals("已发送验证码"));

        pickPlate(register, R.id.tv_select_pro, "粤");
        pickPlate(register, R.id.tv_select_cit, "B");
        // The keys enter 88A66 into the plate field; the province and city come from the two
        // pickers.
        plateKeys(register, "8", "8", "A", "6", "6", "完成");
        assertEquals("粤", text(register, R.id.tv_select_pro));
        assertEquals("B", text(register, R.id.tv_select_cit));
        assertEquals("88A66", text(register, R.id.et_car_number));

        type(register, R.id.EditText_Valid_Code, code);
        type(register, R.id.EditText_Pwd, "pass1234");
        type(register, R.id.EditText_Pwd_Repeat, "pass1234");
        click(register.findViewById(R.id.Button_Register));

        // While the request runs, the latest dialog is a ProgressDialog. When it is replaced, the
        // result dialog is showing, and its negative button leads to the main screen.
        AppTest.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        UserInfo saved = new UserInfoDao(RuntimeEnvironment.getApplication()).getUserInfo();
        // The new account's nickname is the fixed prefix plus the last four digits of the 11-digit
        // mobile. For example, 13900001234 gives substring(7) = "1234".
        assertEquals("拍客" + mobile.substring(7), saved.getNickname());
        assertEquals(saved.getUserid(), DataManager.getInstance().getUserInfo().getUserid());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(NewMainActivity.class.getName(), target(nextStarted(register)));
        assertTrue(register.isFinishing());

        // The account is kept: it logs in with its password.
        assertEquals(saved.getUserid(), AppTest.login(mobile, "pass1234").getUserid());
    }

    /** A wrong code and a number already registered are refused with the backend's words; the app itself refuses a mismatched repeat and a second code within 60 s. */
    @Test
    public void refusesWrongCodeExistingUserMismatchAndQuickResend() {
        // Built without an intent, as in the login tests.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String mobile = AccountSteps.newMobile();
        // Asks for the code through AccountApi, not the screen's button, so the screen's own
        // 60-second wait has not started yet.
        String code = AccountSteps.requestCode(mobile);
        // Picks a six-digit code that is sure to differ from the real one: "000000" unless the
        // real code is "000000", then "111111".
        String wrong = code.equals("000000") ? "111111" : "000000";

        assertEquals("验证码错误", attempt(register, mobile, wrong, "pass1234", "pass1234", true));
        // A mismatched repeat is refused on the device before any request is sent, so no wait is
        // needed.
        assertEquals("两次输入的密码不一致", attempt(register, mobile, code, "pass1234", "pass4321", false));
        // A valid code is fetched for the demo number, so the refusal that follows can only come
        // from the number being taken.
        String demoCode = AccountSteps.requestCode(AppTest.DEMO_MOBILE);
        assertEquals("该手机号已注册", attempt(register, AppTest.DEMO_MOBILE, demoCode, "pass1234", "pass1234", true));
        assertFalse(DataManager.getInstance().isLogin());
        assertFalse(register.isFinishing());

        type(register, R.id.EditText_Mobile, mobile);
        click(register.findViewById(R.id.Button_Get_Valid_Code));
        AppTest.idleUntil(() -> toast().equals("已发送验证码"));
        // Pressed again right after the first code was sent, within the 60-second window.
        click(register.findViewById(R.id.Button_Get_Valid_Code));
        assertEquals("请在上次获取的60秒后再次获取", toast());
    }

    /**
     * Like the login attempt: it resets the toasts, fills all four fields and clicks register. It
     * waits for a toast only when the backend must answer.
     */
    private static String attempt(RegisterActivity register, String mobile, String code, String pwd, String repeat, boolean waitForReply) {
        ShadowToast.reset();
        type(register, R.id.EditText_Mobile, mobile);
        type(register, R.id.EditText_Valid_Code, code);
        type(register, R.id.EditText_Pwd, pwd);
        type(register, R.id.EditText_Pwd_Repeat, repeat);
        click(register.findViewById(R.id.Button_Register));
        if (waitForReply) {
            AppTest.idleUntil(() -> !toast().isEmpty());
        }
        return toast();
    }

    /** Opens the plate picker from the register screen, taps the cell with text, and hands the pick back. */
    private static void pickPlate(RegisterActivity register, int pickerId, String text) {
        // Opens the picker screen, builds it from the intent the field sent, and keeps that intent
        // to answer with.
        click(register.findViewById(pickerId));
        Intent request = nextStarted(register);
        CarCardProActivity picker = Robolectric.buildActivity(CarCardProActivity.class, request).setup().get();
        GridView grid = picker.findViewById(R.id.gv_pro);
        // Until it is measured and laid out, the GridView has no child cells for findText to find.
        // The 1080 px width is exact and the height at most 4000 px.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 4000);
        findText(grid, text).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not return a result on its own, so the picker's result code and intent
        // are delivered to the register screen as an activity result.
        shadowOf(register).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Touches the plate field, which opens the app's plate keyboard, and taps the keys. */
    private static void plateKeys(RegisterActivity register, String... keys) {
        View field = register.findViewById(R.id.et_car_number);
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (1,1) on the field is the touch that brings up the plate keyboard.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ViewGroup content = register.findViewById(android.R.id.content);
        // The keyboard is looked up by its tag under the content root, not by id.
        View keyboard = content.findViewWithTag("plate_keyboard");
        for (String key : keys) {
            findText(keyboard, key).performClick();
        }
    }

    /**
     * Depth-first search for the first TextView (Buttons included) whose text equals text.
     * contentEquals also compares styled text. It returns null when nothing matches.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(RegisterActivity register, int id) {
        return ((TextView) register.findViewById(id)).getText().toString();
    }
}
