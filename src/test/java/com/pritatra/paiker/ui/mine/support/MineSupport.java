package com.pritatra.paiker.ui.mine.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.account.UserIdInfo;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.account.support.AccountSteps;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the mine tab's tests share: users logged in as LoginActivity leaves them, new accounts, the next started screen, list rows, pictures, the last toast. */
public final class MineSupport {

    private MineSupport() {
    }

    /** Logs the demo user (who has earlier reports, awards and points) in. */
    public static UserInfo login() {
        return login(AppTest.DEMO_MOBILE, AppTest.DEMO_PASSWORD);
    }

    /** The password of the accounts that newAccount registers. */
    public static final String PASSWORD = "123456";

    /** Registers a new account (as RegisterActivity does) and logs it in, for a test that changes what a user has. */
    public static UserInfo newUser() {
        return login(newAccount(), PASSWORD);
    }

    /** Registers a new account and returns its mobile number. */
    public static String newAccount() {
        String mobile = AccountSteps.newMobile();
        AccountSteps.register(mobile, PASSWORD);
        return mobile;
    }

    /** Logs the user in and keeps what LoginActivity keeps: the token in CommSp and the login reply as UserIdInfo. */
    public static UserInfo login(String mobile, String password) {
        UserInfo user = AppTest.login(mobile, password);
        CommSp.setToken(RuntimeEnvironment.getApplication(), user.getToken());
        UserIdInfo idInfo = new UserIdInfo();
        idInfo.setUid(user.getUserid());
        idInfo.setToken(user.getToken());
        idInfo.setNickname(user.getNickname());
        idInfo.setHeader_image(user.getHeader_image());
        idInfo.setIs_authenticated(user.getIs_authenticated());
        idInfo.setProvinceid(user.getProvinceid());
        idInfo.setCityid(user.getCityid());
        DataManager.getInstance().setUserIdInfo(idInfo);
        return user;
    }

    /** Waits for the next screen the app starts, and checks that it is the expected one. */
    public static Intent next(Class<? extends Activity> expected) {
        AtomicReference<Intent> started = new AtomicReference<>();
        idleUntil(() -> {
            started.compareAndSet(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return started.get() != null;
        });
        assertEquals(expected.getName(), started.get().getComponent().getClassName());
        return started.get();
    }

    /** Clicks a view; xUtils drops an @Event onClick that comes within 300 ms of the one before, so a user's pace is kept. */
    public static void tap(View view) {
        idle(310);
        view.performClick();
    }

    /** The rows of a list that hold a view with this id, after laying the list out tall enough for all of them. */
    public static List<View> rows(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A small JPEG picture at f, as a camera or the gallery leaves one. */
    public static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Waits until the app shows this toast. */
    public static void toast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
