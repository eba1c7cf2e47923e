package standin;

import java.util.Map;

/**
 * The backend replacement's endpoints (see BackendServer), with the data they keep while it runs.
 */
public final class Backend {

    /** The newest app version, and the oldest one that may still be used without updating. */
    static final String LATEST_VERSION = "3.0.8";
    static final String OLDEST_SUPPORTED = "3.0.0";

    private Backend() {
    }

    public static BackendServer create() {
        BackendServer s = new BackendServer();
        Store store = new Store();
        AccountEndpoints.register(s, store);
        FeedEndpoints.register(s, store);
        PublishEndpoints.register(s, store);
        MessageEndpoints.register(s, store);
        MineEndpoints.register(s, store);
        DeviceEndpoints.register(s, store);
        OlderEndpoints.register(s, store);
        // Version check: code "1" up to date, "2" an update is offered, "3" the update is required.
        s.route("GET", "/Version/android/([^/]+)", c -> {
            String v = c.arg(1);
            Map<String, Object> out = BackendServer.envelope("200", "成功", null);
            String code = compareVersions(v, LATEST_VERSION) >= 0 ? "1"
                    : compareVersions(v, OLDEST_SUPPORTED) >= 0 ? "2" : "3";
            out.put("code", code);
            out.put("content", code.equals("1") ? "已是最新版本" : "新版本 " + LATEST_VERSION + "\\n修复了一些问题");
            return out;
        });
        return s;
    }

    /** Compares dotted version names part by part as numbers ("3.0.10" is after "3.0.8"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
