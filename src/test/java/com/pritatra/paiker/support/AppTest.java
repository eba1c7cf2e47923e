package com.pritatra.paiker.support;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.account.UserIdResponse;
import com.pritatra.paiker.data.entity.account.UserResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for the app's asynchronous work, the host's phone and Wi-Fi state, a login. */
public final class AppTest {

    /** The account that the backend replacement starts with. */
    public static final String DEMO_MOBILE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    private AppTest() {
    }

    /** Runs the main looper (and lets background work go on) until cond holds; fails after 30 s. */
    public static void idleUntil(BooleanSupplier cond) {
        for (int i = 0; i < 600 && !cond.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue("timed out waiting", cond.getAsBoolean());
    }

    /** Lets ms of time pass on the main looper and in the real world (for network replies). */
    public static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The phone's subscriber id, which login sends as the device code. */
    public static void setSubscriberId(String id) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(id);
    }

    /** Connects the host's Wi-Fi to the named network. */
    public static void setWifiSsid(String ssid) {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
    }

    /** Logs in through the app's AccountApi as LoginActivity does, and makes the user the app's current one. */
    public static UserInfo login(String mobile, String password) {
        AtomicReference<Object> id = new AtomicReference<>();
        AccountApi.doLogin(mobile, password, "460001234567890", listener(id));
        idleUntil(() -> id.get() != null);
        UserIdResponse idResponse = (UserIdResponse) id.get();
        assertTrue(idResponse.getMsg(), idResponse.isSuccessfull());
        AtomicReference<Object> info = new AtomicReference<>();
        DataManager.getInstance().setUserInfo(new UserInfo());
        DataManager.getInstance().getUserInfo().setUserid(idResponse.getData().getUid());
        DataManager.getInstance().getUserInfo().setToken(idResponse.getData().getToken());
        AccountApi.getUserInfo(idResponse.getData().getUid(), listener(info));
        idleUntil(() -> info.get() != null);
        UserInfo user = ((UserResponse) info.get()).getData();
        assertNotNull(user);
        user.setToken(idResponse.getData().getToken());
        DataManager.getInstance().setUserInfo(user);
        return user;
    }

    public static UserInfo loginDemo() {
        return login(DEMO_MOBILE, DEMO_PASSWORD);
    }

    /** A listener that keeps the reply, or the error as a String. */
    public static <T> OnResponseListener<T> listener(AtomicReference<Object> into) {
        return new OnResponseListener<T>() {
            @Override
            public void onSuccess(T data) {
                into.set(data);
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                into.set(errorType + ": " + errorMessage);
            }
        };
    }
}
