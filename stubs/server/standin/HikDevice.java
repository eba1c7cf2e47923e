/*
 * Emulates a dash-cam in memory: start binds the JSON control socket on port 7878, an HTTP file
 * server on a free port and HikRtsp, and returns their two ports. Each connection gets a reader
 * thread and a writer thread. The reader cuts the stream into whole JSON objects by brace depth,
 * ignoring braces inside strings. The writer drains a queue with a fixed gap between writes.
 * handle checks the session token, then runs each command under the device's lock, which download
 * also takes. Notifications follow the reply to every session with a nonzero token.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Hikvision dash-cam (the code's 192.168.42.1): a plain device on this machine that
 * answers JSON over TCP port 7878, HTTP downloads under /SMCAR/DOWNLOAD/, and RTSP live view (HikRtsp).
 * <ul>
 * <li>Control: requests {"token","msg_id",...}, replies {"rval","msg_id",...} (rval 0 = done). A session
 * starts with msg_id 0x100001 and token 0; the reply's "param" is the session's token, which every later
 * request of that connection must carry (else rval -4). Refused requests answer rval -9. The device
 * notifies every session of new files and photos with {"msg_id":7,"type":...,"param":path}.
 * Each connection's messages go out one write at a time, a little apart, as a device answers one by one.</li>
 * <li>Files: video clips in /mnt/mmc01/DCIM (loop recording) and /mnt/mmc01/EVENT (event clips), photos in
 * /mnt/mmc01/PICTURE, named PREFIX_yyyyMMdd_HHmmss.ext by the device clock, each with a .thm thumbnail
 * beside it. Loop recording runs from power-on: msg 514 stops it and closes its clip into DCIM, 513
 * starts it again; msg 517 records an event clip and 769 takes a photo; msg 4 formats the card.</li>
 * <li>Settings (the keys of both the app's screens and the SDK's OptionType), the Wi-Fi parameters, the
 * time zone and the activation state: the device is "Nonactivated" until its Wi-Fi password is changed;
 * a factory reset (msg 12) restores the settings, the Wi-Fi password and the activation state.</li>
 * </ul>
 * Everything is kept in memory while it runs.
 */
public final class HikDevice {

    static final int CONTROL_PORT = 7878;

    static final String DCIM = "/mnt/mmc01/DCIM";
    static final String EVENT = "/mnt/mmc01/EVENT";
    static final String PICTURE = "/mnt/mmc01/PICTURE";

    private static final int GET_SETTING = 1;
    private static final int SET_SETTING = 2;
    private static final int GET_ALL_CURRENT_SETTINGS = 3;
    private static final int FORMAT = 4;
    private static final int NOTIFICATION = 7;
    private static final int GET_SINGLE_SETTING_OPTIONS = 9;
    private static final int GET_DEVICE_INFO = 11;
    private static final int RESET_DEFAULT = 12;
    private static final int GET_SD_INFO = 100;
    private static final int SET_TIMEZONE = 0x72;
    private static final int RECORD_START = 513;
    private static final int RECORD_STOP = 514;
    private static final int EVENT_RECORD_START = 517;
    private static final int TAKE_PHOTO = 769;
    private static final int GET_MEDIA_FILE_PATH = 1280;
    private static final int LIST_NORMAL = 1288;
    private static final int LIST_EVENT = 1289;
    private static final int LIST_IMG = 1290;
    private static final int WIFI_RESTART = 1537;
    private static final int SET_STA_PARAM = 1552;
    private static final int GET_STA_PARAM = 1553;
    private static final int SET_AP_PARAM = 1554;
    private static final int GET_AP_PARAM = 1555;
    private static final int GET_DEV_ACTIVE_STATUS = 1556;
    private static final int START_SESSION = 0x100001;
    private static final int STOP_SESSION = 0x100002;

    private static final int RVAL_OK = 0;
    private static final int RVAL_INVALID_TOKEN = -4;
    private static final int RVAL_REFUSED = -9;

    /** Files listed per request, from the index in "param". */
    private static final int PAGE_SIZE = 50;
    /** Gap between two messages written to one connection. */
    private static final long WRITE_GAP_MS = 40;
    private static final long CARD_TOTAL_MB = 30436;

    /** Setting key -> allowed values (empty: a free value, checked in valid()). */
    private static final Map<String, String[]> OPTIONS = new LinkedHashMap<>();
    private static final Map<String, String> DEFAULTS = new LinkedHashMap<>();
    private static final Set<String> READONLY = new HashSet<>(Arrays.asList("firmware_version", "sd_card_status"));
    /** Other names the app's screens use for a setting of the device. */
    private static final Map<String, String> ALIASES = new LinkedHashMap<>();

    static {
        setting("video_resolution", "1080P@30fps", "1296P@30fps", "1080P@60fps", "1080P@30fps", "720P@60fps", "720P@30fps");
        setting("video_quality", "fine", "sfine", "fine", "normal");
        setting("video_encodemode", "H264", "H264", "H265");
        setting("video_standard", "PAL", "PAL", "NTSC");
        setting("video_log_duration", "3minute", "1minute", "2minute", "3minute", "5minute");
        setting("video_aspectratio", "16:9", "4:3", "16:9");
        setting("g_sensor_sensitity", "mid", "off", "low", "mid", "hight");
        setting("poweroff_delay", "10second", "off", "10second", "30second", "60second");
        setting("wifi_auto_shutdown", "off", "off", "3minute", "10minute");
        setting("language", "chinese_simple", "english", "chinese_simple");
        setting("package_format", "MP4", "PS", "MP4");
        for (String key : new String[]{"gps", "sound_switch", "linkage_rec", "fatigue_driving_tip", "traffic_light_remind",
                "front_start_remind", "speed_limit_recognition", "intelligent_detec", "rec_cyclecover", "speaker_switch",
                "btn_press_tip"}) {
            setting(key, "on", "on", "off");
        }
        setting("horizonline", "60");
        setting("date_time", "");
        setting("firmware_version", "V1.0.0 build 180315");
        setting("sd_card_status", "normal", "no card", "normal", "full", "error");
        ALIASES.put("encode_mode", "video_encodemode");
        ALIASES.put("adas_mode", "intelligent_detec");
    }

    private static void setting(String key, String defaultValue, String... options) {
        DEFAULTS.put(key, defaultValue);
        OPTIONS.put(key, options);
    }

    private static HikDevice device;

    private final byte[] clipBytes;
    private final byte[] photoBytes;
    private final byte[] thumbBytes;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();

    // The device's state, guarded by this.
    private final Map<String, TreeMap<String, byte[]>> files = new LinkedHashMap<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private long clockOffsetMs;
    private String timeZone;
    private String apSsid;
    private String apPassword;
    private String staSsid;
    private String staPassword;
    private boolean activated;
    /** Loop recording runs from power-on; when it is stopped its clip is closed into DCIM. */
    private boolean recording = true;
    private long recordingSince = System.currentTimeMillis();

    private HikDevice() throws IOException {
        thumbBytes = jpeg(160, 90, new Color(0x2E7D32));
        photoBytes = jpeg(640, 360, new Color(0x1565C0));
        clipBytes = clip();
        files.put(DCIM, new TreeMap<String, byte[]>());
        files.put(EVENT, new TreeMap<String, byte[]>());
        files.put(PICTURE, new TreeMap<String, byte[]>());
        factoryDefaults();
        // What the card holds when the device is first switched on.
        addFile(DCIM, "NOR_20180315_080000.mp4", clipBytes);
        addFile(DCIM, "NOR_20180315_080300.mp4", clipBytes);
        addFile(DCIM, "NOR_20180316_090000.mp4", clipBytes);
        addFile(EVENT, "EVT_20180315_081512.mp4", clipBytes);
        addFile(EVENT, "EVT_20180316_091020.mp4", clipBytes);
        addFile(PICTURE, "PIC_20180315_081530.jpg", photoBytes);
        addFile(PICTURE, "PIC_20180316_091045.jpg", photoBytes);
    }

    /** Starts the device on ip; returns {HTTP port, RTSP port}. */
    public static synchronized int[] start(String ip) throws Exception {
        device = new HikDevice();
        InetAddress address = InetAddress.getByName(ip);
        final ServerSocket control = new ServerSocket(CONTROL_PORT, 50, address);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                device.accept(control);
            }
        }, "hik-control");
        accept.setDaemon(true);
        accept.start();

        HttpServer http = HttpServer.create(new InetSocketAddress(address, 0), 0);
        http.createContext("/SMCAR/DOWNLOAD/", exchange -> device.download(exchange));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hik-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();

        HikRtsp rtsp = new HikRtsp(address);
        return new int[]{http.getAddress().getPort(), rtsp.port()};
    }

    // ---------------------------------------------------------------- control

    private void accept(ServerSocket control) {
        while (true) {
            try {
                Socket socket = control.accept();
                Session session = new Session(socket);
                sessions.add(session);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client connection: reads the JSON objects it sends (back to back, no separator) and answers each. */
    private final class Session {
        final Socket socket;
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();
        volatile int token;
        volatile boolean closed;

        Session(Socket socket) {
            this.socket = socket;
        }

        void start() {
            Thread reader = new Thread(this::read, "hik-session-read");
            reader.setDaemon(true);
            reader.start();
            Thread writer = new Thread(this::write, "hik-session-write");
            writer.setDaemon(true);
            writer.start();
        }

        void send(JSONObject message) {
            if (!closed) {
                out.add(JSON.toJSONString(message));
            }
        }

        private void read() {
            StringBuilder current = new StringBuilder();
            int depth = 0;
            boolean inString = false;
            boolean escaped = false;
            try (Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)) {
                int c;
                while ((c = in.read()) >= 0) {
                    if (depth == 0 && c != '{') {
                        continue;
                    }
                    current.append((char) c);
                    if (inString) {
                        if (escaped) {
                            escaped = false;
                        } else if (c == '\\') {
                            escaped = true;
                        } else if (c == '"') {
                            inString = false;
                        }
                    } else if (c == '"') {
                        inString = true;
                    } else if (c == '{') {
                        depth++;
                    } else if (c == '}' && --depth == 0) {
                        String text = current.toString();
                        current.setLength(0);
                        JSONObject request;
                        try {
                            request = JSON.parseObject(text);
                        } catch (RuntimeException e) {
                            continue;
                        }
                        List<JSONObject> notifications = new ArrayList<>();
                        JSONObject reply = handle(this, request, notifications);
                        send(reply);
                        for (JSONObject notification : notifications) {
                            for (Session session : sessions) {
                                if (session.token != 0) {
                                    session.send(notification);
                                }
                            }
                        }
                        if (request.getIntValue("msg_id") == STOP_SESSION) {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                // the client went away
            }
            close();
        }

        private void write() {
            try {
                OutputStream os = socket.getOutputStream();
                while (true) {
                    String message = out.take();
                    if (closed && message.isEmpty()) {
                        return;
                    }
                    os.write(message.getBytes(StandardCharsets.UTF_8));
                    os.flush();
                    Thread.sleep(WRITE_GAP_MS);
                }
            } catch (IOException | InterruptedException e) {
                close();
            }
        }

        void close() {
            if (closed) {
                return;
            }
            // The pending replies go out before the connection is closed.
            closed = true;
            sessions.remove(this);
            out.add("");
            new Thread(() -> {
                try {
                    Thread.sleep(WRITE_GAP_MS * (out.size() + 1));
                    socket.close();
                } catch (IOException | InterruptedException e) {
                    // closed anyway
                }
            }).start();
        }
    }

    private static JSONObject reply(int msgId, int rval) {
        JSONObject reply = new JSONObject(true);
        reply.put("rval", rval);
        reply.put("msg_id", msgId);
        return reply;
    }

    /** Answers one request; notifications for every session, sent after the reply, go to notifications. */
    private JSONObject handle(Session session, JSONObject request, List<JSONObject> notifications) {
        int msgId = request.getIntValue("msg_id");
        if (msgId == START_SESSION) {
            session.token = ThreadLocalRandom.current().nextInt(1, 10000);
            JSONObject reply = reply(msgId, RVAL_OK);
            reply.put("param", session.token);
            reply.put("version", "1.0");
            return reply;
        }
        if (session.token == 0 || !Integer.valueOf(session.token).equals(request.getInteger("token"))) {
            return reply(msgId, RVAL_INVALID_TOKEN);
        }
        synchronized (this) {
            switch (msgId) {
                case STOP_SESSION:
                    session.token = 0;
                    return reply(msgId, RVAL_OK);
                case GET_SETTING:
                    return getSetting(request);
                case SET_SETTING:
                    return setSetting(request);
                case GET_ALL_CURRENT_SETTINGS:
                    return allSettings();
                case GET_SINGLE_SETTING_OPTIONS:
                    return settingOptions(request);
                case FORMAT:
                    return format(request);
                case GET_DEVICE_INFO:
                    return deviceInfo();
                case RESET_DEFAULT:
                    factoryDefaults();
                    return reply(msgId, RVAL_OK);
                case GET_SD_INFO:
                    return sdInfo();
                case SET_TIMEZONE:
                    return setTimeZone(request);
                case RECORD_START:
                    return startRecording(request, notifications);
                case RECORD_STOP:
                    return stopRecording(request, notifications);
                case EVENT_RECORD_START:
                    return record(request, EVENT, "EVT", ".mp4", clipBytes, "file_new", notifications);
                case TAKE_PHOTO:
                    return record(request, PICTURE, "PIC", ".jpg", photoBytes, "photo_taken", notifications);
                case GET_MEDIA_FILE_PATH:
                    return directories();
                case LIST_NORMAL:
                    return listing(msgId, DCIM, request);
                case LIST_EVENT:
                    return listing(msgId, EVENT, request);
                case LIST_IMG:
                    return listing(msgId, PICTURE, request);
                case WIFI_RESTART:
                    return reply(msgId, RVAL_OK);
                case SET_AP_PARAM:
                case SET_STA_PARAM:
                    return setWifi(msgId, request);
                case GET_AP_PARAM:
                case GET_STA_PARAM:
                    return getWifi(msgId);
                case GET_DEV_ACTIVE_STATUS: {
                    JSONObject reply = reply(msgId, RVAL_OK);
                    reply.put("type", "dev_active_status");
                    reply.put("param", activated ? "Activated" : "Nonactivated");
                    return reply;
                }
                default:
                    return reply(msgId, RVAL_REFUSED);
            }
        }
    }

    // ---------------------------------------------------------------- settings

    private void factoryDefaults() {
        settings.clear();
        settings.putAll(DEFAULTS);
        clockOffsetMs = 0;
        timeZone = "GMT+08:00";
        apSsid = "HIKVISION-0001";
        apPassword = "12345678";
        staSsid = "";
        staPassword = "";
        activated = false;
    }

    private static String key(String name) {
        String alias = ALIASES.get(name);
        return alias != null ? alias : name;
    }

    private String value(String key) {
        if ("date_time".equals(key)) {
            return timeFormat().format(new Date(System.currentTimeMillis() + clockOffsetMs));
        }
        return settings.get(key);
    }

    private static SimpleDateFormat timeFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setLenient(false);
        return format;
    }

    private JSONObject getSetting(JSONObject request) {
        String type = request.getString("type");
        String key = type == null ? null : key(type);
        if (key == null || !settings.containsKey(key)) {
            return reply(GET_SETTING, RVAL_REFUSED);
        }
        JSONObject reply = reply(GET_SETTING, RVAL_OK);
        echoChannel(request, reply);
        reply.put("type", type);
        reply.put("param", value(key));
        return reply;
    }

    private JSONObject setSetting(JSONObject request) {
        String type = request.getString("type");
        String value = request.getString("param");
        String key = type == null ? null : key(type);
        boolean ok = key != null && settings.containsKey(key) && !READONLY.contains(key) && valid(key, value);
        JSONObject reply = reply(SET_SETTING, ok ? RVAL_OK : RVAL_REFUSED);
        echoChannel(request, reply);
        reply.put("type", type);
        if (ok) {
            if ("date_time".equals(key)) {
                try {
                    clockOffsetMs = timeFormat().parse(value).getTime() - System.currentTimeMillis();
                } catch (ParseException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                settings.put(key, value);
            }
            reply.put("param", value(key));
        }
        return reply;
    }

    private static boolean valid(String key, String value) {
        if (value == null) {
            return false;
        }
        String[] options = OPTIONS.get(key);
        if (options.length > 0) {
            return Arrays.asList(options).contains(value);
        }
        switch (key) {
            case "date_time":
                try {
                    timeFormat().parse(value);
                    return value.length() == 19;
                } catch (ParseException e) {
                    return false;
                }
            case "horizonline":
                try {
                    int line = Integer.parseInt(value);
                    return line >= 45 && line <= 75;
                } catch (NumberFormatException e) {
                    return false;
                }
            default:
                return false;
        }
    }

    private JSONObject allSettings() {
        JSONArray param = new JSONArray();
        for (String key : settings.keySet()) {
            param.add(single(key, value(key)));
        }
        for (Map.Entry<String, String> alias : ALIASES.entrySet()) {
            param.add(single(alias.getKey(), value(alias.getValue())));
        }
        JSONObject reply = reply(GET_ALL_CURRENT_SETTINGS, RVAL_OK);
        reply.put("param", param);
        return reply;
    }

    private static JSONObject single(String key, String value) {
        JSONObject item = new JSONObject();
        item.put(key, value);
        return item;
    }

    private JSONObject settingOptions(JSONObject request) {
        String name = request.getString("param");
        String key = name == null ? null : key(name);
        if (key == null || !settings.containsKey(key)) {
            JSONObject reply = reply(GET_SINGLE_SETTING_OPTIONS, RVAL_REFUSED);
            reply.put("param", name);
            return reply;
        }
        JSONObject reply = reply(GET_SINGLE_SETTING_OPTIONS, RVAL_OK);
        echoChannel(request, reply);
        reply.put("param", name);
        reply.put("permission", READONLY.contains(key) ? "readonly" : "settable");
        reply.put("options", Arrays.asList(OPTIONS.get(key)));
        return reply;
    }

    private JSONObject setTimeZone(JSONObject request) {
        String zone = request.getString("time_zone");
        boolean ok = zone != null && zone.matches("GMT[+-]\\d{2}:\\d{2}");
        if (ok) {
            timeZone = zone;
        }
        return reply(SET_TIMEZONE, ok ? RVAL_OK : RVAL_REFUSED);
    }

    private JSONObject setWifi(int msgId, JSONObject request) {
        String ssid = request.getString("ssid");
        String password = request.getString("passwd");
        boolean ok = ssid != null && !ssid.trim().isEmpty() && password != null
                && password.length() >= 8 && password.length() <= 63 && !password.contains(" ");
        if (ok) {
            if (msgId == SET_AP_PARAM) {
                apSsid = ssid;
                apPassword = password;
                // A new Wi-Fi password activates the device.
                activated = true;
            } else {
                staSsid = ssid;
                staPassword = password;
            }
        }
        return reply(msgId, ok ? RVAL_OK : RVAL_REFUSED);
    }

    private JSONObject getWifi(int msgId) {
        JSONObject reply = reply(msgId, RVAL_OK);
        reply.put("ssid", msgId == GET_AP_PARAM ? apSsid : staSsid);
        reply.put("passwd", msgId == GET_AP_PARAM ? apPassword : staPassword);
        return reply;
    }

    private static void echoChannel(JSONObject request, JSONObject reply) {
        if (request.containsKey("chan_no")) {
            reply.put("chan_no", request.get("chan_no"));
        }
    }

    // ---------------------------------------------------------------- device and card

    private JSONObject deviceInfo() {
        JSONObject reply = reply(GET_DEVICE_INFO, RVAL_OK);
        reply.put("camera_type", "HIK-TACHOGRAPH-F1");
        reply.put("firm_ver", "V1.0.0");
        reply.put("firm_date", "2018-03-15");
        reply.put("param_version", "V1.0");
        reply.put("serial_num", "DS20180315000100");
        reply.put("verify_code", "HKVSNJ");
        return reply;
    }

    private JSONObject sdInfo() {
        long used = 0;
        for (TreeMap<String, byte[]> dir : files.values()) {
            for (byte[] data : dir.values()) {
                used += data.length;
            }
        }
        long usedMb = (used + (1 << 20) - 1) >> 20;
        JSONObject reply = reply(GET_SD_INFO, RVAL_OK);
        reply.put("total_space", CARD_TOTAL_MB);
        reply.put("used_space", usedMb);
        reply.put("free_space", CARD_TOTAL_MB - usedMb);
        reply.put("residual_life", 90);
        reply.put("health_status", "good");
        return reply;
    }

    private JSONObject format(JSONObject request) {
        if (!"D:".equals(request.getString("param"))) {
            return reply(FORMAT, RVAL_REFUSED);
        }
        for (TreeMap<String, byte[]> dir : files.values()) {
            dir.clear();
        }
        return reply(FORMAT, RVAL_OK);
    }

    private JSONObject directories() {
        JSONArray listing = new JSONArray();
        listing.add(directory(DCIM, "nor_video"));
        listing.add(directory(EVENT, "event_video"));
        listing.add(directory(PICTURE, "cap_img"));
        JSONObject reply = reply(GET_MEDIA_FILE_PATH, RVAL_OK);
        reply.put("listing", listing);
        return reply;
    }

    private static JSONObject directory(String path, String type) {
        JSONObject dir = new JSONObject(true);
        dir.put("path", path);
        dir.put("type", type);
        return dir;
    }

    /** The media files of dir (not their thumbnails), newest first, from the index in "param". */
    private JSONObject listing(int msgId, String dir, JSONObject request) {
        List<String> names = new ArrayList<>();
        for (String name : files.get(dir).descendingKeySet()) {
            if (!name.endsWith(".thm")) {
                names.add(name);
            }
        }
        int start;
        try {
            start = Math.max(0, Integer.parseInt(String.valueOf(request.getOrDefault("param", "0"))));
        } catch (NumberFormatException e) {
            return reply(msgId, RVAL_REFUSED);
        }
        JSONArray listing = new JSONArray();
        for (int i = start; i < names.size() && i < start + PAGE_SIZE; i++) {
            JSONObject file = new JSONObject();
            file.put("name", names.get(i));
            listing.add(file);
        }
        JSONObject reply = reply(msgId, RVAL_OK);
        reply.put("totalFileNum", names.size());
        reply.put("param", start);
        reply.put("listing", listing);
        return reply;
    }

    private JSONObject startRecording(JSONObject request, List<JSONObject> notifications) {
        if (recording) {
            return reply(RECORD_START, RVAL_REFUSED);
        }
        recording = true;
        recordingSince = System.currentTimeMillis();
        JSONObject reply = reply(RECORD_START, RVAL_OK);
        echoChannel(request, reply);
        notifications.add(notification("start_record", null));
        return reply;
    }

    private JSONObject stopRecording(JSONObject request, List<JSONObject> notifications) {
        if (!recording) {
            return reply(RECORD_STOP, RVAL_REFUSED);
        }
        recording = false;
        JSONObject reply = record(request, DCIM, "NOR", ".mp4", clipBytes, "file_new", notifications,
                recordingSince + clockOffsetMs);
        notifications.add(notification("stop_record", null));
        return reply;
    }

    private static JSONObject notification(String type, String param) {
        JSONObject notification = new JSONObject(true);
        notification.put("msg_id", NOTIFICATION);
        notification.put("type", type);
        if (param != null) {
            notification.put("param", param);
        }
        return notification;
    }

    /** Records a new file by the device clock; every session is told of it. */
    private JSONObject record(JSONObject request, String dir, String prefix, String extension, byte[] data,
                              String type, List<JSONObject> notifications) {
        return record(request, dir, prefix, extension, data, type, notifications,
                System.currentTimeMillis() + clockOffsetMs);
    }

    /** Stores a new file named by its start (device clock); every session is told of it. */
    private JSONObject record(JSONObject request, String dir, String prefix, String extension, byte[] data,
                              String type, List<JSONObject> notifications, long start) {
        long now = start;
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String name = prefix + "_" + stamp.format(new Date(now)) + extension;
        while (files.get(dir).containsKey(name)) {
            now += 1000;
            name = prefix + "_" + stamp.format(new Date(now)) + extension;
        }
        addFile(dir, name, data);
        JSONObject reply = reply(request.getIntValue("msg_id"), RVAL_OK);
        echoChannel(request, reply);
        notifications.add(notification(type, dir + "/" + name));
        return reply;
    }

    private void addFile(String dir, String name, byte[] data) {
        files.get(dir).put(name, data);
        files.get(dir).put(name.substring(0, name.lastIndexOf('.')) + ".thm", thumbBytes);
    }

    // ---------------------------------------------------------------- HTTP

    private void download(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/SMCAR/DOWNLOAD".length());
            int slash = path.lastIndexOf('/');
            byte[] data = null;
            if (slash > 0) {
                synchronized (this) {
                    TreeMap<String, byte[]> dir = files.get(path.substring(0, slash));
                    data = dir == null ? null : dir.get(path.substring(slash + 1));
                }
            }
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (data == null || !(head || "GET".equals(exchange.getRequestMethod()))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            int from = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.matches("bytes=\\d+-")) {
                from = (int) Math.min(data.length, Long.parseLong(range.substring(6, range.length() - 1)));
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            }
            String type = path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            int length = data.length - from;
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, head ? -1 : (length == 0 ? -1 : length));
            if (!head && length > 0) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(data, from, length);
                }
            }
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- media

    private static byte[] jpeg(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillRect(width / 4, height / 3, width / 2, height / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** An MP4 file's opening box followed by filler: what a download of a clip receives. */
    private static byte[] clip() {
        byte[] data = new byte[64 * 1024];
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, data, 0, ftyp.length);
        for (int i = ftyp.length; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        return data;
    }
}
