package standin;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Starts the stand-ins on this machine once per JVM and points the app's host settings
 * (global.HostConfig, system properties "paiker.host.*") at them. Safe to call from every test.
 * Each dash-cam stand-in gets its own loopback address (127.x.y.z), so that runs side by side do not
 * meet on the fixed control ports that the code names.
 */
public final class Stands {

    private static final String[] WEB_HOSTS = {
            "api", "apphost", "sharepage", "sharephoto", "apk", "factsource", "usersource", "qiniu", "h5", "shop", "share", "weixin", "notice",
            // the older version's hosts (com.welriza.paiker)
            "old.api.test", "old.api", "old.site", "old.server", "old.media", "old.paikeapp", "old.mediahost", "old.images",
            "old.files", "old.files.site", "old.video", "old.share", "old.paiker", "old.trafficreport", "old.reporting"};

    private Stands() {
    }

    public static synchronized void start() throws Exception {
        if (System.getProperty("paiker.host.api") != null) {
            return; // already started in this JVM (perhaps from another class loader)
        }
        BackendServer backend = Backend.create();
        int port = backend.start(0);
        String base = "http://127.0.0.1:" + port;
        for (String host : WEB_HOSTS) {
            System.setProperty("paiker.host." + host, base);
        }
        System.out.println("[stands] backend replacement on " + base);

        String recorder = loopbackAddress();
        int recorderHttp = RecorderDevice.start(recorder);
        System.setProperty("paiker.host.recorder", recorder);
        System.setProperty("paiker.host.recorder.http", "http://" + recorder + ":" + recorderHttp);
        System.out.println("[stands] generic dash-cam on " + recorder);

        String hik = loopbackAddress();
        int[] hikPorts = HikDevice.start(hik);
        System.setProperty("paiker.host.hik", hik);
        System.setProperty("paiker.host.hik.http", "http://" + hik + ":" + hikPorts[0]);
        System.setProperty("paiker.host.hik.rtsp", "rtsp://" + hik + ":" + hikPorts[1]);
        System.out.println("[stands] Hikvision dash-cam on " + hik);
    }

    private static String loopbackAddress() {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        return "127." + r.nextInt(1, 255) + "." + r.nextInt(0, 256) + "." + r.nextInt(1, 255);
    }
}
