package standin;

/**
 * Starts the stand-ins on this machine once per JVM and points the app's host settings
 * (global.HostConfig, system properties "paiker.host.*") at them. Safe to call from every test.
 */
public final class Stands {

    private static final String[] WEB_HOSTS = {
            "api", "apphost", "factsource", "usersource", "qiniu", "h5", "shop", "share", "weixin", "notice"};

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
    }
}
