package com.pritatra.paiker.global;

/**
 * Every host and fixed IP address that the app names, in one place. Each is a setting: the system
 * property "paiker.host.NAME" replaces the code's value (the default below), so that runs and tests
 * point the app at the stand-ins on this machine. Values are read once, when the class initialises.
 */
public final class HostConfig {

    /** The app's backend (api, version check, start ad). */
    public static final String API = get("api", "https://api.example-host.example");
    /** Older backend host of the weather service and the apk download. */
    public static final String APP_HOST = get("apphost", "https://api.app-host.example");
    /** Image hosts of the posts and of the avatars. */
    public static final String FACT_SOURCE = get("factsource", "http://factsource.example-host.example");
    public static final String USER_SOURCE = get("usersource", "http://usersource.example-host.example");
    /** Qiniu's upload host. */
    public static final String QINIU_UPLOAD = get("qiniu", "http://upload.qiniu.com");
    /** H5 pages: activities and banners, the shop, the share pages, the VIP page, the clue/evidence notices. */
    public static final String H5 = get("h5", "http://h5.example");
    public static final String SHOP = get("shop", "http://shop.example");
    public static final String SHARE = get("share", "http://share.site.example");
    public static final String WEIXIN = get("weixin", "http://weixin.example-host.example");
    /** Share pages of the posts and photos, and the host of the apk download. */
    public static final String SHARE_PAGE = get("sharepage", "http://share.example");
    public static final String SHARE_PHOTO = get("sharephoto", "http://share.photosite.example");
    public static final String APK = get("apk", "https://api.example");
    public static final String NOTICE = get("notice", "http://203.0.113.10:90");
    /** The older version (com.welriza.paiker): its server (test, live, site), image/file hosts, notice pages. */
    public static final String OLD_API_TEST = get("old.api.test", "http://www.app-server.example:8000");
    public static final String OLD_API = get("old.api", "http://www.app-server.example:8080");
    public static final String OLD_SITE = get("old.site", "http://www.app-server.example");
    public static final String OLD_SERVER = get("old.server", "http://www.server.example:8080");
    public static final String OLD_MEDIA = get("old.media", "http://media.example:8080");
    public static final String OLD_PAIKE_APP = get("old.paikeapp", "http://www.paike-app.example:8080");
    public static final String OLD_MEDIA_HOST = get("old.mediahost", "http://www.media-host.example:8080");
    public static final String OLD_IMAGES = get("old.images", "http://www.images.example:8080");
    public static final String OLD_FILES = get("old.files", "http://www.files-server.example:8080");
    public static final String OLD_FILES_SITE = get("old.files.site", "www.files-server.example");
    public static final String OLD_VIDEO = get("old.video", "http://www.video-host.example:8080");
    public static final String OLD_SHARE = get("old.share", "http://www.share-server.example:8080");
    public static final String OLD_PAIKER = get("old.paiker", "http://www.paiker.example:8080");
    public static final String OLD_TRAFFIC_REPORT = get("old.trafficreport", "http://www.traffic-report.example");
    public static final String OLD_REPORTING = get("old.reporting", "http://www.reporting.example");
    /** The generic dash-cam: its address (TCP control on port 10080) and its HTTP root. */
    public static final String RECORDER_IP = get("recorder", "192.168.1.1");
    public static final String RECORDER_HTTP = get("recorder.http", "http://" + RECORDER_IP);
    /** The Hikvision dash-cam: its address (JSON over TCP port 7878), HTTP root and RTSP root. */
    public static final String HIK_IP = get("hik", "192.168.42.1");
    public static final String HIK_HTTP = get("hik.http", "http://" + HIK_IP);
    public static final String HIK_RTSP = get("hik.rtsp", "rtsp://" + HIK_IP);

    private HostConfig() {
    }

    private static String get(String name, String codeValue) {
        return System.getProperty("paiker.host." + name, codeValue);
    }
}
