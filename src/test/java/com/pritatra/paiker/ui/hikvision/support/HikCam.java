package com.pritatra.paiker.ui.hikvision.support;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.support.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the Hikvision dash-cam tests share: the host's Wi-Fi joined to the dash-cam's hot spot, and the
 * device itself, asked over its own JSON control port as a second client would (to record an event
 * clip, read its state, or restore it).
 */
public final class HikCam {

    /** The dash-cam's hot spot. */
    public static final String SSID = "HIKVISION-0001";

    private HikCam() {
    }

    /**
     * Gives the app a fresh EventBus, as a new start of the program has. The one an earlier test left
     * may still wait for a delivery to the main thread that Robolectric dropped with that test's
     * looper, and then it delivers nothing to the main thread any more.
     */
    public static void freshEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Connects the host's Wi-Fi to the dash-cam's hot spot and announces it as Android does. */
    public static void joinWifi() {
        Application app = RuntimeEnvironment.getApplication();
        AppTest.setWifiSsid(SSID);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTest.idle(50);
    }

    /**
     * Sends one request in a session of its own and returns the device's reply (its notifications are
     * skipped). keyValues are the request's fields besides token and msg_id.
     */
    public static JSONObject ask(int msgId, Object... keyValues) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(HostConfig.HIK_IP, 7878), 3000);
            socket.setSoTimeout(5000);
            JSONObject start = new JSONObject();
            start.put("token", 0);
            start.put("msg_id", 0x100001);
            JSONObject session = exchange(socket, start);
            JSONObject request = new JSONObject();
            request.put("token", session.getIntValue("param"));
            request.put("msg_id", msgId);
            for (int i = 0; i < keyValues.length; i += 2) {
                request.put((String) keyValues[i], keyValues[i + 1]);
            }
            return exchange(socket, request);
        } catch (IOException e) {
            throw new AssertionError("dash-cam not reached", e);
        }
    }

    /** A setting's current value on the device. */
    public static String setting(String key) {
        return ask(1, "type", key).getString("param");
    }

    /** The names the device lists for msg_id (1288 loop clips, 1289 event clips, 1290 photos), newest first. */
    public static java.util.List<String> files(int msgId) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Object file : ask(msgId, "param", 0).getJSONArray("listing")) {
            names.add(((JSONObject) file).getString("name"));
        }
        return names;
    }

    private static JSONObject exchange(Socket socket, JSONObject request) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(JSON.toJSONString(request).getBytes(StandardCharsets.UTF_8));
        out.flush();
        InputStream in = socket.getInputStream();
        StringBuilder text = new StringBuilder();
        int depth = 0;
        int c;
        while ((c = in.read()) >= 0) {
            if (depth == 0 && c != '{') {
                continue;
            }
            text.append((char) c);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                JSONObject message = JSON.parseObject(text.toString());
                text.setLength(0);
                if (message.getIntValue("msg_id") == request.getIntValue("msg_id")) {
                    return message;
                }
            }
        }
        throw new IOException("connection closed");
    }
}
