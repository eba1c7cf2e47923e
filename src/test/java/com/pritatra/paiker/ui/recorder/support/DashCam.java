package com.pritatra.paiker.ui.recorder.support;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.domain.BigPhoto;
import com.pritatra.paiker.domain.LinkVideo;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.utils.SocketUtils;
import com.pritatra.paiker.utils.TCPCommService;
import com.pritatra.paiker.utils.TCPCommand;
import com.pritatra.paiker.utils.TCPCommandConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the dash-cam tests share: the host's Wi-Fi joined to (or left from) a dash-cam's hot spot, the
 * app's TCP service run for real behind bindService, and the device's lists read through the app's own
 * requests.
 */
public final class DashCam {

    /** The hot spot of the generic dash-cam stand-in, and its BSSID (bound to the starting account). */
    public static final String SSID = "P-PAIKER-517E";
    public static final String BSSID = "0c:8c:24:3a:51:7e";

    private DashCam() {
    }

    /**
     * Connects the host's Wi-Fi to the network and announces it as Android does; the app's receiver
     * (BaseApplication) then decides from the SSID whether a dash-cam is connected.
     */
    public static void joinWifi(String ssid, String bssid) {
        Application app = RuntimeEnvironment.getApplication();
        AppTest.setWifiSsid(ssid);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm.getConnectionInfo()).setBSSID(bssid);
        announce(NetworkInfo.DetailedState.CONNECTED, true);
    }

    /** Puts a memory card in the host, where the app keeps its downloads. */
    public static void mountSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Drops the Wi-Fi connection and announces it. */
    public static void leaveWifi() {
        announce(NetworkInfo.DetailedState.DISCONNECTED, false);
    }

    private static void announce(NetworkInfo.DetailedState state, boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, connected));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTest.idle(50);
    }

    /**
     * Creates the app's TCP service and hands its binder to every bindService for it (Robolectric itself
     * would hand a null binder). Destroy the controller at the end of the test.
     */
    public static ServiceController<TCPCommService> runTcpService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TCPCommService.class);
        ServiceController<TCPCommService> service = Robolectric.buildService(TCPCommService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, TCPCommService.class), service.get().onBind(intent));
        return service;
    }

    /** Takes a snapshot on the device as the live view's button does (with its linked event clip). */
    public static void snapshot() {
        int before = photos().jpgdata.size();
        SocketUtils.connectServerWithTCPSocket(TCPCommandConstant.CMD_CARCAM_SHAPSHOT, null, new TCPCommand());
        idleUntil(() -> photos().jpgdata.size() == before + 1);
    }

    /** The device's snapshots, as the app reads them. */
    public static BigPhoto photos() {
        AtomicReference<Object> got = new AtomicReference<>();
        AccountApi.getBigPhoto(AppTest.listener(got));
        idleUntil(() -> got.get() != null);
        assertTrue(String.valueOf(got.get()), got.get() instanceof BigPhoto);
        return (BigPhoto) got.get();
    }

    /** The device's settings as it serves them now (its ini config page). */
    public static Properties deviceIni() {
        Properties ini = new Properties();
        try (InputStream in = new URL(HostConfig.RECORDER_HTTP + "/ini.htm?cmd=getiniconfig").openStream()) {
            ini.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ini;
    }

    /** Waits until the device has taken the setting (the app sends each one on a connection of its own). */
    public static void awaitSetting(String key, String value) {
        idleUntil(() -> value.equals(deviceIni().getProperty(key)));
    }

    /** The device's event clips, as the app reads them. */
    public static LinkVideo events() {
        AtomicReference<Object> got = new AtomicReference<>();
        AccountApi.getLinkVideo(AppTest.listener(got));
        idleUntil(() -> got.get() != null);
        assertTrue(String.valueOf(got.get()), got.get() instanceof LinkVideo);
        return (LinkVideo) got.get();
    }

    /** The device's loop recordings, as the app reads them. */
    public static LinkVideo loops() {
        AtomicReference<Object> got = new AtomicReference<>();
        AccountApi.getLongVideoData(AppTest.listener(got));
        idleUntil(() -> got.get() != null);
        assertTrue(String.valueOf(got.get()), got.get() instanceof LinkVideo);
        return (LinkVideo) got.get();
    }
}
