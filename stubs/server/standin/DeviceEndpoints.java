package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend replacement's endpoints for dash-cam binding: device status and the user's devices.
 *
 * GET /v10/UserDeviceStatus answers the platform's binding check in msg: "开启" when only devices bound to
 * the account may be used (the app then compares the dash-cam's Wi-Fi BSSID with the account's devices),
 * "关闭" when any dash-cam may be used. GET /v10/UserDevice/{uid} lists the devices bound to the signed-in
 * user: {device_id (the device's Wi-Fi MAC), device_origin (its serial number), remark}.
 */
final class DeviceEndpoints {

    /** The binding check the platform has switched on. */
    static final String CHECK_ON = "开启";

    private DeviceEndpoints() {
    }

    static void register(BackendServer s, Store store) {
        // Devices bound to each account, by user id.
        Map<String, List<JSONObject>> bound = new ConcurrentHashMap<>();
        JSONObject demo = store.userByMobile(AccountEndpoints.DEMO_MOBILE);
        if (demo != null) {
            bound.computeIfAbsent(demo.getString("userid"), k -> new CopyOnWriteArrayList<>())
                    .add(device(RecorderDevice.MAC, RecorderDevice.SERIAL, "我的记录仪"));
        }

        s.route("GET", "/v10/UserDeviceStatus", c -> BackendServer.envelope("200", CHECK_ON, null));
        s.route("GET", "/v10/UserDevice/(\\d+)", c -> {
            JSONObject u = store.requireUser(c, c.arg(1));
            return bound.getOrDefault(u.getString("userid"), new CopyOnWriteArrayList<>());
        });
    }

    private static JSONObject device(String mac, String serial, String remark) {
        JSONObject d = new JSONObject(true);
        d.put("device_id", mac);
        d.put("device_origin", serial);
        d.put("remark", remark);
        return d;
    }
}
